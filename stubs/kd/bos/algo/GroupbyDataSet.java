// Stand-in for the Kingdee Cosmic platform: grouping of a DataSet with a count per group.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

	private final List<Row> rows;

	private final String[] groupFields;

	private String countField;

	GroupbyDataSet(List<Row> rows, String[] groupFields) {
		this.rows = rows;
		this.groupFields = groupFields;
	}

	public GroupbyDataSet count(String field) {
		this.countField = field;
		return this;
	}

	public DataSet finish() {
		Map<List<Object>, Integer> counts = new LinkedHashMap<>(16);
		for (Row row : rows) {
			List<Object> key = new ArrayList<>(groupFields.length);
			for (String field : groupFields) {
				key.add(row.get(field));
			}
			counts.merge(key, 1, Integer::sum);
		}
		List<Row> groups = new ArrayList<>(counts.size());
		counts.forEach((key, count) -> {
			Map<String, Object> values = new HashMap<>(16);
			for (int i = 0; i < groupFields.length; i++) {
				values.put(groupFields[i], key.get(i));
			}
			values.put(countField, count);
			groups.add(new Row(values));
		});
		return new DataSet(groups);
	}
}
