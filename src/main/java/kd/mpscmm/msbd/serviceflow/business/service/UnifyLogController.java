/*
 * Static helpers used by the log clean-up. They split lists into batches, resolve a log entity's
 * physical table from runtime metadata, and check whether an app's service key is covered by a
 * log-management scheme, with the answer cached in the app cache. They also map business app
 * numbers and ids through bos_devportal_bizapp.
 */
package kd.mpscmm.msbd.serviceflow.business.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.common.utils.AppCacheUtils;

/**
 * 统一清理日志管理器
 */
public class UnifyLogController {


    /**
     * 分片功能实现
     */
    public static <T> List<List<T>> partition(List<T> originalList, int batchSize) {

        // Batches are subList views of the input, so they reflect later changes to it; a batchSize
        // of 0 throws ArithmeticException on the division below. Size 7 with batch 3 gives [0,3),
        // [3,6) and [6,7).
        List<List<T>> result = new ArrayList<>(16);
        if (originalList == null) {
            return result;
        }
        int remainder = originalList.size() % batchSize;
        int number = originalList.size() / batchSize;
        int i = 0;
        // i is declared outside the loop so that afterwards it points at the first element of the
        // remainder.
        for (i = 0; i < number; i++) {
            List<T> value = originalList.subList(i * batchSize, (i + 1) * batchSize);
            result.add(value);
        }
        if (remainder > 0) {
            result.add(originalList.subList(i * batchSize, originalList.size()));
        }

        return result;
    }


    /**
     * 获取日志实体中的表名
     */
    public static String getLogEntityTableName(String logEntity) {
        // Resolves the form id from the number, reads the form's entity metadata, and returns the
        // table of the first entity in its list.
        FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(logEntity, MetaCategory.Form), MetaCategory.Form);
        String entityId = formMeta.getEntityId();
        EntityMetadata entityMetaData = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
        List<Entity<?, ?>> entityList = entityMetaData.getEntitys();
        String tableName = entityList.get(0).getTableName();
        return tableName;
    }


    /**
     * 检查当前应用的指定服务key是否开启日志记录
     */
    public static boolean checkEnableLogging(String appNumber, String msKey) {
        //获取当前应用的id
        String appId = getAppId(appNumber);

        // The filter is built on every call but only queried on a cache miss.
        QFilter filter = new QFilter("app", "=", appId);
        filter.and("entry.mskey", "=", msKey);
        // The key joins app number and service key with "$$"; the answer is cached as "true" or
        // "false", and nothing here refreshes it when schemes change.
        String cacheKey = String.format("%s$$%s", appNumber, msKey);
        String value = AppCacheUtils.get(cacheKey, String.class);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        // 获取当前服务key是否开启日志记录
        boolean flag = QueryServiceHelper.exists("msbd_logmanage", filter.toArray());
        AppCacheUtils.put(cacheKey, String.valueOf(flag));
        return flag;
    }


    /**
     * 获取应用标识
     */
    public static String getAppId(String appNumber) {

        QFilter filter = new QFilter("number", "=", appNumber);

        DynamicObject entity = BusinessDataServiceHelper.loadSingleFromCache("bos_devportal_bizapp", "id", filter.toArray());
        // Null when no app has this number; checkEnableLogging then filters app against null.
        String appId = entity == null ? null : (String) entity.getPkValue();
        return appId;
    }

    /**
     * 根据应用id获取编码
     */
    public static Map<String, String> getAppIdAppNumber(Set<String> appIdSet) {
        Map<String, String> appIdNumber = new HashMap<>(16);
        // Ids with no matching app are simply missing from the map, so a lookup on them returns
        // null.
        QFilter filter = new QFilter("id", "in", appIdSet);
        // Each row maps one app id to its number.
        try (DataSet rows = QueryServiceHelper.queryDataSet("TrackLogController_01", "bos_devportal_bizapp", "id,number", filter.toArray(), null)) {
            rows.forEach(row -> {
                appIdNumber.put(row.getString("id"), row.getString("number"));
            });
        }
        return appIdNumber;
    }

}
