// Stand-in for the Kingdee Cosmic platform: a trace span, plain.
package kd.bos.trace;

public class TraceSpan implements AutoCloseable {

	@Override
	public void close() {
	}
}
