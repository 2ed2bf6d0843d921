// Stand-in for the Kingdee Cosmic platform: the database route, plain (there is one database).
package kd.bos.db;

public class DBRoute {

	/**
	 * The route key is ignored here; the platform picks the database by it.
	 */
	public static DBRoute of(String routeKey) {
		return new DBRoute();
	}
}
