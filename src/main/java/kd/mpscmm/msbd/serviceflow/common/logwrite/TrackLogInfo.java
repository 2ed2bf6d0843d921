/*
 * Records where, and on whose behalf, a tracking log was raised, and turns that record into a data
 * object ready to be saved. The constructor walks the current thread's stack to find the first
 * frame of the given class, noting its class, method and line. It also takes the user and trace id
 * from the request context. Callers then set type, level, method params and log text through the
 * setters and call serialTrackLogInfo, which builds an object of writeEntity and trims the long
 * text fields.
 */
package kd.mpscmm.msbd.serviceflow.common.logwrite;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 跟踪日志信息
 *
 */
public class TrackLogInfo {

    private static final Log log = LogFactory.getLog(TrackLogInfo.class);

    private String type;

    private Date dateTime;

    private Long user;

    private String appId;

    /**
     * The constructor only ever sets this to an empty string; only setInvokedCodePosition gives it
     * another value.
     */
    private String invokedCodePosition;

    private String codePosition;

    private String className;

    private String methodName;

    private String methodParams;

    private String trackLog;

    private String traceId;

    private String level;

    // 写入的实体标识
    private String writeEntity;

    /**
     * If classValue is null, its name is blank or no stack trace is available, the constructor
     * returns early and every field stays null, writeEntity included.
     */
    public TrackLogInfo(Class<?> classValue, String appId, String writeEntity) {
        if (classValue == null) {
            return;
        }
        String classValueName = classValue.getName();
        if (StringUtils.isBlank(classValueName)) {
            return;
        }
        String classNameStr = classValueName;
        String methodNameStr = "";
        String codePositionStr = "";
        String invokedCodePositionStr = "";
        StackTraceElement[] stackTraces = null;
        try {
            // A failure here is only logged, and it leaves stackTraces null, which skips all the
            // field setup below.
            stackTraces = Thread.currentThread().getStackTrace();
        } catch (Exception e) {
            log.error("msbd_tracklog Thread getStackTrace failer", e);
        }
        if (stackTraces != null && stackTraces.length != 0) {
            // 取调用栈中第一个属于传入类的位置
            for (int i = 0; i < stackTraces.length; i++) {
                StackTraceElement stackTrace = stackTraces[i];
                if (stackTrace != null) {
                    String className = stackTrace.getClassName();
                    String methodName = stackTrace.getMethodName();
                    if (classValueName.equals(className)) {
                        classNameStr = className;
                        methodNameStr = methodName;
                        codePositionStr = classNameStr + '.' + methodNameStr + "()[" + stackTrace.getLineNumber() + ']';
                        break;
                    }
                }
            }
            // Defaults kept when there is no request context, when the user id is blank or when
            // the lookup throws: user 0 and a single-space trace id.
            Long userID = 0L;
            String traceID = " ";
            try {
                RequestContext requestContext = RequestContext.get();
                if (requestContext != null) {
                    String userId = requestContext.getUserId();
                    if (StringUtils.isNotBlank(userId)) {
                        // A user id that is not numeric throws NumberFormatException, which the
                        // catch below logs. That leaves userID at 0 and traceID at its default,
                        // because getTraceId is never reached.
                        userID = Long.valueOf(userId);
                    }
                    traceID = requestContext.getTraceId();
                }
            } catch (Exception e) {
                log.error("RequestContext exception", e);
            }
            user = userID;
            traceId = traceID;
            // The timestamp is taken at construction, not when the log is serialized or saved.
            dateTime = new Date();
            this.appId = appId;
            invokedCodePosition = invokedCodePositionStr;
            codePosition = codePositionStr;
            this.className = classNameStr;
            this.methodName = methodNameStr;
            this.writeEntity = writeEntity;
        }
    }

    /**
     * Builds a new data object of writeEntity and copies each field under its lower-case property
     * name. Type, level, params and log text come only from the setters, not from the constructor.
     */
    public DynamicObject serialTrackLogInfo() {
        DynamicObject trackLogDyn = BusinessDataServiceHelper.newDynamicObject(writeEntity);
        trackLogDyn.set("type", getType());
        trackLogDyn.set("datetime", getDateTime());
        trackLogDyn.set("user", getUser());
        trackLogDyn.set("appid", getAppId());
        trackLogDyn.set("traceid", getTraceId());
        trackLogDyn.set("invokedcodeposition", getInvokedCodePosition());
        trackLogDyn.set("codeposition", getCodePosition());
        trackLogDyn.set("classname", getClassName());
        trackLogDyn.set("methodname", getMethodName());
        trackLogDyn.set("level", getLevel());
        String methodParams = getMethodParams();
        String trackLog = getTrackLog();
        // 短字段存前50个字符，大文本字段最多存1000个字符
        if (methodParams != null) {
            // Example: a 1200-character value keeps its first 1000 characters plus "..." in the
            // _tag field, and its first 50 plus "..." in the short field. A 30-character value
            // goes to both fields unchanged, and a null value leaves both unset.
            if (methodParams.length() <= 1000) {
                if (methodParams.length() > 50) {
                    trackLogDyn.set("methodparam", methodParams.substring(0, 50) + "...");
                } else {
                    trackLogDyn.set("methodparam", methodParams);
                }
                trackLogDyn.set("methodparam_tag", methodParams);
            } else {
                String substring = methodParams.substring(0, 1000) + "...";
                trackLogDyn.set("methodparam", substring.substring(0, 50) + "...");
                trackLogDyn.set("methodparam_tag", substring);
            }
        }
        // Follows the same trimming rules as the method params.
        if (trackLog != null) {
            if (trackLog.length() <= 1000) {
                if (trackLog.length() > 50) {
                    trackLogDyn.set("tracklog", trackLog.substring(0, 50) + "...");
                } else {
                    trackLogDyn.set("tracklog", trackLog);
                }
                trackLogDyn.set("tracklog_tag", trackLog);
            } else {
                String substring = trackLog.substring(0, 1000) + "...";
                trackLogDyn.set("tracklog", substring.substring(0, 50) + "...");
                trackLogDyn.set("tracklog_tag", substring);
            }
        }
        return trackLogDyn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public Long getUser() {
        return user;
    }

    public void setUser(Long user) {
        this.user = user;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCodePosition() {
        return codePosition;
    }

    public void setCodePosition(String codePosition) {
        this.codePosition = codePosition;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodParams() {
        return methodParams;
    }

    public void setMethodParams(String methodParams) {
        this.methodParams = methodParams;
    }

    public String getTrackLog() {
        return trackLog;
    }

    public void setTrackLog(String trackLog) {
        this.trackLog = trackLog;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getInvokedCodePosition() {
        return invokedCodePosition;
    }

    public void setInvokedCodePosition(String invokedCodePosition) {
        this.invokedCodePosition = invokedCodePosition;
    }
}
