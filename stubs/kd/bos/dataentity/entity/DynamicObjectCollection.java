// Stand-in for the Kingdee Cosmic platform: the rows of an entry.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	public DynamicObject addNew() {
		DynamicObject row = new DynamicObject(null);
		row.set("id", 0L);
		add(row);
		return row;
	}
}
