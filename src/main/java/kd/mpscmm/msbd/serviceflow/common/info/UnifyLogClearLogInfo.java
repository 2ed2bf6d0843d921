/*
 * Writes one clean run to the database in two steps. First comes a header row in
 * t_msbd_logcleanlog holding the current user, the start time, the trace id, the cost and the
 * strategy list as JSON. Then comes one entry row per TransformLogInfo in t_msbd_logcleanlog_e,
 * linked by the header id. Callers use the static save, which builds a short-lived instance and
 * runs both inserts; afterwards the caller's lists have been emptied.
 */
package kd.mpscmm.msbd.serviceflow.common.info;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.DBServiceHelper;

/**
 * 日志清理记录
 *
 */
public class UnifyLogClearLogInfo {

    // 所有清理日志
    private List<TransformLogInfo> allTransformLogInfoList;

    // 清理开始时间
    private Date startDate;

    // 耗时
    private BigDecimal cost;

    // 参与了清理的策略
    private List<String> collCleanStrategy;

    public UnifyLogClearLogInfo(final List<TransformLogInfo> allTransformLogInfoList, final Date startDate,
                                final BigDecimal cost, final List<String> collCleanStrategy) {
        this.allTransformLogInfoList = allTransformLogInfoList;
        this.startDate = startDate;
        this.cost = cost;
        this.collCleanStrategy = collCleanStrategy;
    }


    public static void save(final List<TransformLogInfo> allTransformLogInfoList, final Date startDate,
                            final BigDecimal cost, final List<String> collCleanStrategy) {
        // The instance exists only for this call, and saveUnifyLogClearLog clears the lists given
        // here, so callers must not rely on their contents afterwards.
        UnifyLogClearLogInfo unifyLogClearLogInfo = new UnifyLogClearLogInfo(allTransformLogInfoList, startDate, cost, collCleanStrategy);
        unifyLogClearLogInfo.saveUnifyLogClearLog();
    }

    private void saveUnifyLogClearLog() {

        String sql = "insert into t_msbd_logcleanlog(fid,fexeuserid,fcleantime,ftraceid,fcost,fcleanmsg) values(?,?,?,?,?,?)";

        // One id is reserved for the header row and reused as fid on every entry row.
        long[] pkId = DBServiceHelper.genLongIds("msbd_logcleanlog", 1);
        long id = pkId[0];
        Object[] values = new Object[6];
        values[0] = id;
        values[1] = RequestContext.get().getCurrUserId();
        values[2] = startDate;
        values[3] = RequestContext.get().getTraceId();
        values[4] = cost;
        values[5] = SerializationUtils.toJsonString(collCleanStrategy);

        String insertSql = "insert into t_msbd_logcleanlog_e(fid,fentryid,fseq ,fcleanstrategyid,fmskey,fcleanbeforenum,fcleannum,fcleandetail) values(?,?,?,?,?,?,?,?)";

        int entrySize = allTransformLogInfoList.size();
        List<Object[]> parameterList = new ArrayList<>(entrySize);
        // Ids for all entries are reserved in one call; entry i gets detailPkIdList[i] and seq i +
        // 1, so three entries get seq 1, 2 and 3.
        final long[] detailPkIdList = DBServiceHelper.genLongIds("t_msbd_logcleanlog_e", entrySize);
        for (int i = 0; i < entrySize; i++) {
            TransformLogInfo transformLogInfo = allTransformLogInfoList.get(i);
            final Object[] obj = new Object[8];
            obj[0] = id;
            obj[1] = detailPkIdList[i];
            obj[2] = (i + 1);
            obj[3] = transformLogInfo.getLogManage();
            obj[4] = transformLogInfo.getMsKey();
            obj[5] = transformLogInfo.getMsRecordNum();
            obj[6] = transformLogInfo.getCleanNum();
            obj[7] = SerializationUtils.toJsonString(transformLogInfo.getCleanDetailList());
            parameterList.add(obj);
        }

        // The header goes in first, then the entries that carry its id; with no entries, only the
        // header row is written.
        DB.execute(DBRoute.of("scm"), sql, values);

        if (parameterList.size() > 0) {
            DB.executeBatch(DBRoute.of("scm"), insertSql, parameterList);
            parameterList.clear();
            parameterList = null;
        }
        // Empties the very lists the caller passed in, not copies of them.
        allTransformLogInfoList.clear();
        allTransformLogInfoList = null;
        collCleanStrategy.clear();
        collCleanStrategy = null;
    }
}
