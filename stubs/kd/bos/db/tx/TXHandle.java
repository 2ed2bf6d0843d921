// Stand-in for the Kingdee Cosmic platform: a transaction handle, plain.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

	public void markRollback() {
	}

	@Override
	public void close() {
	}
}
