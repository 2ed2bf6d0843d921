// Stand-in for the Kingdee Cosmic platform: queries of an entity; selectFields are
// "property [alias]" separated by commas, orderBy "property [asc|desc]" (nothing else is taken).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
		return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1);
	}

	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
		List<String> columns = new ArrayList<>(16);
		for (String field : selectFields.split(",")) {
			String[] parts = field.trim().split("\\s+");
			columns.add(QFilter.column(parts[0]) + " \"" + parts[parts.length - 1] + "\"");
		}
		StringBuilder sql = new StringBuilder("select ").append(String.join(", ", columns));
		List<Object> params = new ArrayList<>(16);
		sql.append(QFilter.from(entityName, filters, selectFields.contains("entry."), params));
		if (orderBys != null) {
			List<String> orders = new ArrayList<>(4);
			for (String order : orderBys.split(",")) {
				String[] parts = order.trim().split("\\s+");
				if (parts.length > 2 || parts.length == 2 && !parts[1].matches("(?i)asc|desc")) {
					throw new IllegalArgumentException("not an order: " + order);
				}
				orders.add(QFilter.column(parts[0]) + (parts.length > 1 ? " " + parts[1] : ""));
			}
			sql.append(" order by ").append(String.join(", ", orders));
		}
		if (top >= 0) {
			sql.append(" limit ").append(top);
		}
		return DB.queryDataSet(algoKey, DBRoute.of("query"), sql.toString(), params.toArray());
	}

	public static boolean exists(String entityName, QFilter[] filters) {
		return ORM.create().count(QueryServiceHelper.class.getName(), entityName, filters) > 0;
	}
}
