/*
 * Runs as a scheduled task that executes the log clean-up schemes stored in msbd_logmanage.
 * execute builds a filter that selects every scheme, or only the ids passed as a JSON list.
 * exeLogCleanPloy queries the schemes twice: first for their per-service entry rows keyed by
 * scheme id, then for their header fields. For each scheme it counts tracking-log rows per class
 * name, builds a context and runs every clear ploy made for that context over the same count list.
 * The lists from all schemes, the elapsed seconds and the scheme names are then saved as one
 * clean-up record.
 */
package kd.mpscmm.msbd.serviceflow.business.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.mpscmm.msbd.serviceflow.business.clearploy.AbstractUnifyLogClearPloy;
import kd.mpscmm.msbd.serviceflow.common.info.PloyResultInfo;
import kd.mpscmm.msbd.serviceflow.common.info.TransformLogInfo;
import kd.mpscmm.msbd.serviceflow.common.info.TransformMsInfo;
import kd.mpscmm.msbd.serviceflow.common.info.UnifyLogClearLogInfo;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

/**
 * 统一清理日志服务类
 */
public class UnifyLogClearService extends AbstractTask {
    private static final Log log = LogFactory.getLog(UnifyLogClearService.class);

    /**
     * Built once at class load from the platform's date-time format string and used only for the
     * start and end log lines.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(TimeServiceHelper.getDateTimeFormatString());


    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        log.info("MSBD--》统一清理日志开始时间:{}", formatter.format(LocalDateTime.now()));
        log.info("MSBD--》清理参数如下:{}", map);
        // Two clocks are taken: the milliseconds give the cost figure, and the Date is stored as
        // the record's start time.
        long startTimeM = System.currentTimeMillis();
        Date startTime = TimeServiceHelper.now();
        try (TraceSpan ignored = Tracer.create("UnifyLogClearService", "exeLogCleanPloy")) {
            // The always-true baseline means a null or empty parameter map processes every scheme.
            QFilter filter = QFilter.of("1=1");

            if (map != null && map.size() > 0) {
                //按传入的方案主键过滤
                Object primaryKeyValue = map.get("primaryKeyValueStr");
                // Only a String value is parsed; for example "[101,102]" restricts the run to
                // schemes 101 and 102, while an empty list or a non-string value leaves the filter
                // unrestricted.
                if (primaryKeyValue instanceof String) {
                    String primaryKeyValueStr = (String) primaryKeyValue;
                    List<Long> primaryKeyValueList = SerializationUtils.fromJsonStringToList(primaryKeyValueStr, Long.class);
                    if (primaryKeyValueList != null && primaryKeyValueList.size() > 0) {
                        filter.and("id", "in", primaryKeyValueList);
                    }
                }


            }
            // Returns null when the filter matches no scheme, and in that case nothing is saved.
            PloyResultInfo ployResultInfo = exeLogCleanPloy(filter);
            if (ployResultInfo != null) {
                // Elapsed time in seconds, rounded half-up to three decimals; for example 12345 ms
                // becomes 12.345.
                BigDecimal cost = BigDecimal.valueOf(System.currentTimeMillis() - startTimeM).divide(BigDecimal.valueOf(1000), 3, RoundingMode.HALF_UP);
                UnifyLogClearLogInfo.save(ployResultInfo.getAllTransformLogInfoList(), startTime, cost, ployResultInfo.getCollCleanStrategy());
            }
        }
        log.info("MSBD--》统一清理日志结束时间:{}", formatter.format(LocalDateTime.now()));
    }


    /**
     * 执行日志清理方案
     */
    private PloyResultInfo exeLogCleanPloy(QFilter filter) {
        // Collects app ids from the first query so they can be turned into app numbers in one
        // lookup.
        Set<String> appIdSet = new HashSet<>(16);
        MultiValuedMap<Long, TransformMsInfo> msValue = new ArrayListValuedHashMap<>(16);

        try (DataSet rows = QueryServiceHelper.queryDataSet(this.getClass().getName(), "msbd_logmanage",
                "id,app,entry.mskey mskey,entry.msmaxrecordnum msmaxrecordnum,entry.msmaxtime msmaxtime", filter.toArray(), null)) {

            // The selected entry fields make each row one entry, so a scheme with three entries
            // yields three rows with the same id and three values under that id.
            for (Row row : rows) {
                Long id = row.getLong("id");
                appIdSet.add(row.getString("app"));
                String msKey = row.getString("mskey");
                // The app id is recorded before this skip, so a scheme whose entry has no service
                // key still gets its app number resolved.
                if (StringUtils.isBlank(msKey) || id == 0L) {
                    continue;
                }
                TransformMsInfo transformInfo = new TransformMsInfo(msKey, row.getLong("msmaxrecordnum"), row.getString("msmaxtime"));
                msValue.put(id, transformInfo);
            }
        }

        Map<String, String> appIdAppNumber = UnifyLogController.getAppIdAppNumber(appIdSet);

        List<TransformLogInfo> allTransformLogInfoList = new ArrayList<>(16);
        List<String> collCleanStrategy = new ArrayList<>(16);
        try (DataSet rows = QueryServiceHelper.queryDataSet(this.getClass().getName(), "msbd_logmanage",
                "id,name,logentity, appmaxrecordnum, logcleanlevel, app, maxtime, datepartfield,cleanfilterstr_tag", filter.toArray(), null)) {
            // The second query uses the same filter, so an empty result here means no scheme
            // matched, even though the entry query has already run.
            if(rows.isEmpty()){
                return null;
            }
            for (Row row : rows) {
                Long id = row.getLong("id");
                String logEntity = row.getString("logentity");
                Long appMaxRecordNum = row.getLong("appmaxrecordnum");
                String appId = row.getString("app");
                String appNumber = appIdAppNumber.get(appId);
                String maxTime = row.getString("maxtime");
                String logCleanLevel = row.getString("logcleanlevel");
                // The clean level is stored as comma-separated text, for example "a,b" becomes
                // ["a","b"]; Arrays.asList gives a fixed-size list.
                List<String> logCleanLevelList = Arrays.asList(logCleanLevel.split(","));
                String datePartField = row.getString("datepartfield");

                String cleanFilterStr = row.getString("cleanfilterstr_tag");

                //当前方案的服务配置信息
                Collection<TransformMsInfo> transformInfoList = msValue.get(id);

                // The log entity is matched on its appid field by app number, not by app id; the
                // number is null if the id was not found in the app lookup.
                QFilter appFilter = new QFilter("appid", "=", appNumber);
                // The per-class counts are fetched before the ploys run, and every ploy of this
                // scheme receives this same list.
                List<TransformLogInfo> transformLogInfoList = getLogEntityTransformInfo(logEntity, appFilter);


                UnifyLogClearPloyContext unifyLogClearPloyContext = UnifyLogClearPloyContext.create(appNumber, logEntity, datePartField, logCleanLevelList, maxTime, appMaxRecordNum, transformInfoList);
                unifyLogClearPloyContext.setCleanFilterStr(cleanFilterStr);

                List<AbstractUnifyLogClearPloy> logClearPloyList = AbstractUnifyLogClearPloy.createLogClearPloy(unifyLogClearPloyContext);

                // The ploys run in the order the factory returns them, and all of them work on the
                // one shared list.
                logClearPloyList.stream().forEach(ploy -> ploy.exeClearPloy(transformLogInfoList));

                //关联所属日志管理方案
                transformLogInfoList.stream().forEach(info -> info.setLogManage(id));
                //汇总过程信息
                allTransformLogInfoList.addAll(transformLogInfoList);

                // The scheme names go into the saved record as the list of strategies that ran.
                collCleanStrategy.add(row.getString("name"));

            }
        }
        // Empties and drops the lookup collections once every scheme has been processed and before
        // the result is built.
        appIdSet.clear();
        appIdSet = null;
        msValue.clear();
        msValue = null;
        appIdAppNumber.clear();
        appIdAppNumber = null;


        return PloyResultInfo.create(allTransformLogInfoList, collCleanStrategy);
    }

    /**
     * Only msbd_tracklog is counted; any other log entity yields an empty list. Rows are grouped
     * by class name and counted, and the count column keeps the name id; for example three rows of
     * one class give one TransformLogInfo with count 3, 0 and an empty list.
     */
    private List<TransformLogInfo> getLogEntityTransformInfo(String logEntity, QFilter appFilter) {

        List<TransformLogInfo> transformLogInfoList = new ArrayList<>(16);

        if ("msbd_tracklog".equals(logEntity)) {
            try (DataSet msRows = QueryServiceHelper.queryDataSet(this.getClass().getName(), logEntity, "id,classname", new QFilter[]{appFilter}, null)) {
                DataSet serviceImpl = msRows.groupBy(new String[]{"classname"}).count("id").finish();
                for (Row msRow : serviceImpl) {
                    transformLogInfoList.add(new TransformLogInfo(msRow.getString("classname"), msRow.getLong("id"), 0, new ArrayList<>(16)));
                }
            }
        }

        return transformLogInfoList;
    }


}
