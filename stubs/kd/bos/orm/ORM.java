// Stand-in for the Kingdee Cosmic platform: the ORM, counting.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class ORM {

	public static ORM create() {
		return new ORM();
	}

	public int count(String algoKey, String entityName, QFilter[] filters) {
		List<Object> params = new ArrayList<>(16);
		String sql = "select count(distinct m.fid) \"count\"" + QFilter.from(entityName, filters, false, params);
		try (DataSet rows = DB.queryDataSet(algoKey, DBRoute.of("orm"), sql, params.toArray())) {
			return rows.iterator().next().getInteger("count");
		}
	}
}
