// Stand-in for the Kingdee Cosmic platform: turns each row of a condition into a QFilter
// (compareType "in" takes the whole value list, any other its first value).
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {

	private final FilterCondition filterCondition;

	private final List<QFilter> qFilters = new ArrayList<>(16);

	public FilterBuilder(MainEntityType entityType, FilterCondition filterCondition) {
		this.filterCondition = filterCondition;
	}

	public void buildFilter() {
		for (Map<String, Object> row : filterCondition.getFilterRow()) {
			String compareType = (String) row.get("compareType");
			List<?> value = (List<?>) row.get("value");
			qFilters.add(new QFilter((String) row.get("fieldName"), compareType, QCP.in.equals(compareType) ? value : value.get(0)));
		}
	}

	public List<QFilter> getQFilters() {
		return qFilters;
	}
}
