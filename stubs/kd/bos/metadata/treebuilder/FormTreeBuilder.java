// Stand-in for the Kingdee Cosmic platform: the tree of an entity's properties
// of the matched property's kind (every property is a physical field here).
package kd.bos.metadata.treebuilder;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {

	public static TreeNode buildDynamicPropertyTree(MainEntityType entityType, PropTreeBuildOption option) {
		TreeNode root = new TreeNode("", entityType.getName(), entityType.getName());
		IDataEntityProperty matched = option.getMatchedProperty();
		for (IDataEntityProperty property : entityType.getProperties()) {
			if (matched == null || matched.getClass().isInstance(property)) {
				root.addChild(new TreeNode(root.getId(), property.getName(), property.getName()));
			}
		}
		return root;
	}
}
