// Stand-in for the Kingdee Cosmic platform: transactions, plain (each statement commits on its own).
package kd.bos.db.tx;

public class TX {

	public static TXHandle requiresNew(String name) {
		return new TXHandle();
	}
}
