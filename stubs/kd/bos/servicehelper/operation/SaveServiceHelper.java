// Stand-in for the Kingdee Cosmic platform: saves data entities to their tables
// (a new primary key when it is 0, base data as the referenced id, the entry rows anew), and runs
// the save operation as the platform does: the operation plug-in's validators, then the save.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.DBServiceHelper;

public class SaveServiceHelper {

	public static DynamicObject[] save(DynamicObject[] dataEntities) {
		for (DynamicObject dataEntity : dataEntities) {
			MainEntityType type = dataEntity.getDataEntityType();
			Object pk = newPk(dataEntity, type.getName());
			List<String> columns = new ArrayList<>(16);
			List<Object> values = new ArrayList<>(16);
			for (IDataEntityProperty property : type.getProperties()) {
				String name = property.getName();
				if (dataEntity.containsProperty(name)) {
					Object value = dataEntity.get(name);
					columns.add("f" + name);
					values.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
				}
			}
			merge(type.getAlias(), "fid", columns, values);
			if (!type.getEntryProperties().isEmpty()) {
				saveEntry(type, dataEntity, pk);
			}
		}
		return dataEntities;
	}

	/**
	 * the save operation: the validators that the operation plug-in adds, then the save when none reports
	 *
	 * @return the validators' messages
	 */
	public static List<String> saveOperate(DynamicObject[] dataEntities, AbstractOperationServicePlugIn opPlugIn) {
		AddValidatorsEventArgs args = new AddValidatorsEventArgs();
		opPlugIn.onAddValidators(args);
		List<ExtendedDataEntity> extendedDataEntities = new ArrayList<>(dataEntities.length);
		for (DynamicObject dataEntity : dataEntities) {
			extendedDataEntities.add(new ExtendedDataEntity(dataEntity));
		}
		List<String> messages = new ArrayList<>(16);
		for (AbstractValidator validator : args.getValidators()) {
			validator.setDataEntities(extendedDataEntities);
			validator.validate();
			messages.addAll(validator.getMessages());
		}
		if (messages.isEmpty()) {
			save(dataEntities);
		}
		return messages;
	}

	private static void saveEntry(MainEntityType type, DynamicObject dataEntity, Object pk) {
		String table = type.getAlias() + "_e";
		DB.execute(DBRoute.of("save"), "delete from " + table + " where fid = ?", new Object[]{pk});
		int seq = 1;
		for (DynamicObject row : dataEntity.getDynamicObjectCollection("entry")) {
			List<String> columns = new ArrayList<>(List.of("fid", "fentryid", "fseq"));
			List<Object> values = new ArrayList<>(List.of(pk, newPk(row, table), seq++));
			for (String property : type.getEntryProperties()) {
				if (row.containsProperty(property)) {
					columns.add("f" + property);
					values.add(row.get(property));
				}
			}
			merge(table, "fentryid", columns, values);
		}
	}

	private static void merge(String table, String key, List<String> columns, List<Object> values) {
		DB.execute(DBRoute.of("save"), "merge into " + table + "(" + String.join(",", columns) + ") key(" + key + ") values("
				+ String.join(",", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
	}

	private static Object newPk(DynamicObject dataEntity, String tableName) {
		Object pk = dataEntity.getPkValue();
		if (pk == null || Long.valueOf(0L).equals(pk)) {
			pk = DBServiceHelper.genLongIds(tableName, 1)[0];
			dataEntity.set("id", pk);
		}
		return pk;
	}
}
