/*
 * Saves trace log records off the caller's thread. saveTrackLog submits each TrackLogInfo to a
 * one-off pooled task, which opens a new transaction and checks the msbd_logmanage settings for
 * this app, class name and level. It saves the serialized record only when such a setting exists.
 * Subclasses build each TrackLogInfo from the three constructor values and the type and level
 * constants. Failures are written to the class logger and never reach the caller.
 */
package kd.mpscmm.msbd.serviceflow.business.log;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.mpscmm.msbd.serviceflow.common.logwrite.TrackLogInfo;

/**
 * @Description 抽象日志追踪服务
 */
public abstract class AbstractLogService implements LogService {
    /**
     * 日志对象
     */
    private static final Log log = LogFactory.getLog(AbstractLogService.class);
    /**
     * 类名
     */
    public Class<?> classValue = null;
    /**
     * appId
     */
    public String appId = "";

    /**
     * 存储实体
     */
    public String logWriteEntity = "";
    /**
     * 开始
     */
    public static final String START = "start";
    /**
     * 中
     */
    public static final String MID = "mid";
    /**
     * 结束
     */
    public static final String END = "end";
    /**
     * 信息
     */
    public static final String INFO = "info";
    /**
     * 警告
     */
    public static final String WARN = "warn";
    /**
     * 错误
     */
    public static final String ERROR = "error";

    /**
     * 构造函数
     *
     * @param classValue     类名
     * @param appId          appId
     * @param logWriteEntity 存储实体
     */
    public AbstractLogService(Class<?> classValue, String appId, String logWriteEntity) {
        // These three values go into every TrackLogInfo a subclass builds, and the class name is
        // also the key matched against the logging settings.
        this.classValue = classValue;
        this.appId = appId;
        this.logWriteEntity = logWriteEntity;
    }

    /**
     * 抽象的保存日志方法
     *
     * @param trackLogInfo 日志信息
     */
    public void saveTrackLog(TrackLogInfo trackLogInfo) {
        try {
            // The task runs asynchronously, so a log call returns before the record is checked or
            // saved. An exception thrown while submitting the task lands in the outer catch
            // instead.
            ThreadPools.executeOnce("msbd_tracklog", () -> {
                // requiresNew gives the save its own transaction, separate from any transaction
                // the caller holds.
                try (TXHandle tx = TX.requiresNew(AbstractLogService.class.getName())) {
                    try {
                        String level = trackLogInfo.getLevel();
                        // The fully qualified class name, such as a.b.Foo, must equal entry.mskey
                        // in the settings for the record to be written.
                        boolean enableLogging = checkEnableLogging(this.appId, classValue.getName(), level);
                        if (enableLogging) {
                            DynamicObject trackLogDyn = trackLogInfo.serialTrackLogInfo();
                            SaveServiceHelper.save(new DynamicObject[]{trackLogDyn});
                        }
                    } catch (Exception e) {
                        // The rollback covers a failure in the settings check, the serialization
                        // or the save. Only the stack trace is logged, not the exception message.
                        tx.markRollback();
                        log.error("msbd_tracklog seria and save failer:{}", Arrays.toString(e.getStackTrace()));
                    }
                }
            });
        } catch (Exception e) {
            log.error("msbd_tracklog seria and save failer", e);
        }
    }


    /**
     * Returns true only when at least one cached msbd_logmanage record matches the app number, the
     * entry key and the level. The level uses the "match" operator rather than "=". A null or
     * empty result yields false, so nothing is written.
     */
    private boolean checkEnableLogging(String appNumber, String msKey, String level) {
        QFilter filter = new QFilter("appnumber", "=", appNumber);
        filter.and("entry.mskey", "=", msKey);
        filter.and("entry.logwritelevel", "match", level);
        Map<Object, DynamicObject> logManageData = BusinessDataServiceHelper.loadFromCache("msbd_logmanage", "id", filter.toArray());
        boolean flag = false;
        if (logManageData != null && logManageData.size() > 0) {
            flag = true;
        }
        return flag;
    }
}
