// Stand-in for the Kingdee Cosmic platform: the database route, plain (there is one database).
package kd.bos.db;

public class DBRoute {

	private final String routeKey;

	private DBRoute(String routeKey) {
		this.routeKey = routeKey;
	}

	public static DBRoute of(String routeKey) {
		return new DBRoute(routeKey);
	}
}
