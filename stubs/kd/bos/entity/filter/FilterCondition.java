// Stand-in for the Kingdee Cosmic platform: the rows of a condition, each with fieldName, compareType and value (a list).
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterCondition {

	private List<Map<String, Object>> filterRow = new ArrayList<>(16);

	public List<Map<String, Object>> getFilterRow() {
		return filterRow;
	}

	public void setFilterRow(List<Map<String, Object>> filterRow) {
		this.filterRow = filterRow;
	}
}
