// Stand-in for the Kingdee Cosmic platform: a condition as JSON, in the stand-in's own plain shape:
// {"exprDesc":"level = error","filterCondition":{"filterRow":[{"fieldName":"level","compareType":"=","value":["error"]}]}}
package kd.bos.entity.botp;

import kd.bos.entity.filter.FilterCondition;

public class CRCondition {

	private String exprDesc;

	private FilterCondition filterCondition;

	public String getExprDesc() {
		return exprDesc;
	}

	public void setExprDesc(String exprDesc) {
		this.exprDesc = exprDesc;
	}

	public FilterCondition getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(FilterCondition filterCondition) {
		this.filterCondition = filterCondition;
	}
}
