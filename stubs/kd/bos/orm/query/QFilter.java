// Stand-in for the Kingdee Cosmic platform: a filter that builds SQL on the entity's table
// (alias m) and its entry table t_X_e (alias e, for "entry.x"); "match" tests membership in a
// multi-select value stored as ",a,b,"; "in" on an empty collection matches nothing. Property
// names and compare operators go into the SQL as they are, so only plain names and known operators are taken.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter implements Serializable {

	private static final List<String> OPERATORS = List.of("=", "<>", "!=", "<", "<=", ">", ">=", "like");

	private String sql;

	private final List<Object> params = new ArrayList<>(16);

	private boolean entry;

	public QFilter(String property, String cp, Object value) {
		entry = property.startsWith("entry.");
		String column = column(property);
		if (QCP.in.equals(cp)) {
			Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
			sql = values.isEmpty() ? "1=0" : column + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
			params.addAll(values);
		} else if ("match".equals(cp)) {
			sql = column + " like ?";
			params.add("%," + value + ",%");
		} else if (OPERATORS.contains(cp)) {
			sql = column + " " + cp + " ?";
			params.add(value);
		} else {
			throw new IllegalArgumentException("unknown compare type: " + cp);
		}
	}

	private QFilter(String sql) {
		this.sql = sql;
	}

	public static QFilter of(String sql) {
		return new QFilter(sql);
	}

	public QFilter and(QFilter filter) {
		return join("and", filter);
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter or(String property, String cp, Object value) {
		return join("or", new QFilter(property, cp, value));
	}

	private QFilter join(String operator, QFilter filter) {
		sql = "(" + sql + ") " + operator + " (" + filter.sql + ")";
		params.addAll(filter.params);
		entry |= filter.entry;
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[]{this};
	}

	/**
	 * the column of a property: id is m.fid, p is m.fp, entry.p is e.fp
	 */
	public static String column(String property) {
		if (!property.matches("(entry\\.)?\\w+")) {
			throw new IllegalArgumentException("not a property: " + property);
		}
		return property.startsWith("entry.") ? "e.f" + property.substring(6) : "m.f" + property;
	}

	/**
	 * the from and where part of a query of the entity, its entry joined when asked or filtered on
	 */
	public static String from(String entityName, QFilter[] filters, boolean entry, List<Object> params) {
		StringBuilder where = new StringBuilder(" where 1=1");
		for (QFilter filter : filters == null ? new QFilter[0] : filters) {
			if (filter != null) {
				where.append(" and (").append(filter.sql).append(')');
				params.addAll(filter.params);
				entry |= filter.entry;
			}
		}
		String table = "t_" + entityName;
		return " from " + table + " m" + (entry ? " left join " + table + "_e e on e.fid = m.fid" : "") + where;
	}
}
