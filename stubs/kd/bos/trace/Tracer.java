// Stand-in for the Kingdee Cosmic platform: tracing, plain.
package kd.bos.trace;

public class Tracer {

	public static TraceSpan create(String type, String name) {
		return new TraceSpan();
	}
}
