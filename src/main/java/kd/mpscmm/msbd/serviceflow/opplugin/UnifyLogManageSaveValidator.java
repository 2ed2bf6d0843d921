/*
 * Checks each log-management record on save. Service entries must have distinct keys, each entry's
 * record and day limits must not exceed the app-level ones, and the entry record limits together
 * must fit the app limit. The app limit must also fit the room left under ENTITY_MAX_NUM for its
 * log entity. Each failure adds an error message instead of stopping, so one record can report
 * several problems.
 */
package kd.mpscmm.msbd.serviceflow.opplugin;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class UnifyLogManageSaveValidator extends AbstractValidator {
	/**
	 * Ceiling for appmaxrecordnum summed over all log managements that point to the same log
	 * entity.
	 */
	private static final int ENTITY_MAX_NUM = 10000000;

	public void validate() {
		for (ExtendedDataEntity data : this.dataEntities) {
			DynamicObject entity = data.getDataEntity();
			// Maps each service key to the 1-based row where it first appeared. For example, keys
			// A, B, A give one error naming row 3 and row 1.
			Map<String, Integer> uniqueData = new HashMap<>(16);
			int rowIndex = 1;
			DynamicObjectCollection entryList = entity.getDynamicObjectCollection("entry");

			for (DynamicObject row : entryList) {
				String msKey = row.getString("mskey");
				Integer firstRowIndex = uniqueData.get(msKey);
				if (firstRowIndex != null) {
					String tipMsg = String.format(
							ResManager.loadKDString("【服务清单】中第%1$d行与%2$d行重复，请删除重复项。", "UnifyLogManageSaveValidator_0",
									"mpscmm-msbd-serviceflow", new Object[0]),
							rowIndex, firstRowIndex);
					this.addMessage(data, tipMsg, ErrorLevel.Error);
				} else {
					uniqueData.put(msKey, rowIndex);
				}
				rowIndex++;
			}

			long appMaxRecordNum = entity.getLong("appmaxrecordnum");
			String maxTime = entity.getString("maxtime");
			long msKeyNum = 0L;

			for (DynamicObject row : entryList) {
				String msKey = row.getString("mskey");
				long msMaxRecordNum = row.getLong("msmaxrecordnum");
				String msMaxTime = row.getString("msmaxtime");
				if (msMaxRecordNum > appMaxRecordNum) {
					String tip = String.format(ResManager.loadKDString(
							"【服务清单】中服务：%s 中最大保留数量大于应用保留最大数量，请调整。",
							"UnifyLogManageSaveValidator_1", "mpscmm-msbd-serviceflow", new Object[0]), msKey);
					this.addMessage(data, tip, ErrorLevel.Error);
				}

				// Both limits are held as strings and compared as numbers, so "30" against "7" is
				// 30 > 7 rather than a text comparison.
				if (Long.parseLong(msMaxTime) > Long.parseLong(maxTime)) {
					String tip = String.format(ResManager.loadKDString(
							"【服务清单】中服务：%s 中最长保留时间（天）大于应用最长保留时间（天），请调整。",
							"UnifyLogManageSaveValidator_2", "mpscmm-msbd-serviceflow", new Object[0]), msKey);
					this.addMessage(data, tip, ErrorLevel.Error);
				}

				// The sum includes every entry, duplicates as well. For example, entries of 400
				// and 700 with an app limit of 1000 total 1100 and fail the total check, though
				// each entry alone passes.
				msKeyNum += msMaxRecordNum;
			}

			if (msKeyNum > appMaxRecordNum) {
				String tip = String.format(ResManager.loadKDString(
						"【服务清单】中服务各个服务保留量合计值大于应用保留最大数量，请调整。",
						"UnifyLogManageSaveValidator_3", "mpscmm-msbd-serviceflow", new Object[0]));
				this.addMessage(data, tip, ErrorLevel.Error);
			}

			DynamicObject logEntity = entity.getDynamicObject("logentity");
			// Reads every saved log management for the same entity. Rows whose id equals this
			// record's key are skipped so an edit does not count its own stored limit.
			QFilter filter = new QFilter("logentity", "=", logEntity.getPkValue());
			try (DataSet rows = QueryServiceHelper.queryDataSet(this.getClass().getName(), "msbd_logmanage",
					"id,appmaxrecordnum", filter.toArray(), null)) {
				// total record count already reserved by the other log managements of the same entity
				Long recordNum = 0L;
				for (Row row : rows) {
					if (!entity.getPkValue().equals(row.getLong("id"))) {
						recordNum += row.getLong("appmaxrecordnum");
					}
				}
				// d_value is the room left. For example, if others reserve 9,500,000, then 500,000
				// remains and an appmaxrecordnum of 600,000 fails with both numbers shown. A
				// result of zero or less blocks the save whatever this record's value is.
				BigDecimal d_value = BigDecimal.valueOf(ENTITY_MAX_NUM)
						.subtract(BigDecimal.valueOf(recordNum));
				if (d_value.compareTo(BigDecimal.ZERO) <= 0) {
					String tip = String.format(ResManager.loadKDString(
							"【日志实体】对应数据库表：【 %s 】已经定义的记录数量超过1000万，不允许再增加日志管理。",
							"UnifyLogManageSaveValidator_4", "mpscmm-msbd-serviceflow", new Object[0]),
							logEntity.getString("name"));
					this.addMessage(data, tip, ErrorLevel.Error);
				} else if (d_value.compareTo(BigDecimal.valueOf(appMaxRecordNum)) < 0) {
					String tip = String.format(ResManager.loadKDString(
									"【应用保留最大数量】字段余量：%1$d，当前【应用保留最大数量】数量：%2$d，请调整【应用保留最大数量】的值。",
									"UnifyLogManageSaveValidator_5", "mpscmm-msbd-serviceflow", new Object[0])
							, d_value.longValue(), appMaxRecordNum);
					this.addMessage(data, tip, ErrorLevel.Error);
				}
			}
		}
	}
}
