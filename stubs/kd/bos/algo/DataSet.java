// Stand-in for the Kingdee Cosmic platform: a query result, held in memory.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, AutoCloseable {

	private final List<Row> rows;

	public DataSet(List<Row> rows) {
		this.rows = rows;
	}

	@Override
	public Iterator<Row> iterator() {
		return rows.iterator();
	}

	public DataSet copy() {
		return new DataSet(new ArrayList<>(rows));
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public GroupbyDataSet groupBy(String[] groupFields) {
		return new GroupbyDataSet(rows, groupFields);
	}

	/**
	 * Does nothing here, unlike the platform's DataSet, whose close releases the query's
	 * resources.
	 */
	@Override
	public void close() {
	}
}
