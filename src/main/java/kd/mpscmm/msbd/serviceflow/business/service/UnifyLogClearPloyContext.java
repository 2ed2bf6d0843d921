/*
 * Holds the settings of one log-management scheme for a single clean-up run: log entity, retention
 * time, partition field, per-app record cap, clean levels and per-service settings. It also holds
 * the entity's physical table name, which is resolved once when the object is built. The service
 * builds one instance per scheme row through create, attaches the scheme's filter with
 * setCleanFilterStr, and passes it to the clear-ploy factory. The fields are public and mutable,
 * but only cleanMsg and cleanFilterStr have setters.
 */
package kd.mpscmm.msbd.serviceflow.business.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import kd.mpscmm.msbd.serviceflow.common.info.TransformMsInfo;

/**
 * 日志清理上下文信息
 */
public final class UnifyLogClearPloyContext implements Serializable {
    public String logEntity;   //日志实体
    public String maxTime; //日志保存时间
    public String datePartField;  //分区字段
    public Long appMaxRecordNum; //应用最大日志数量
    public String appNumber; //业务应用编码
    public List<String> logCleanLevel; //日志清理方式
    /**
     * Comes from a multi-valued map lookup by scheme id, so a scheme without usable service
     * entries gets an empty collection here rather than null.
     */
    public Collection<TransformMsInfo> transformInfoList; //配置方案信息
    public String logEntityTableName; //日志实体的物理表名
    public String cleanMsg; //记录清理完成后信息
    /**
     * 清理过滤条件
     */
    private String cleanFilterStr;

    /**
     * Building the context reads runtime metadata to find the table name, so logEntity must be the
     * number of a form whose metadata can be loaded.
     */
    public UnifyLogClearPloyContext(String appNumber, String logEntity, String datePartField, List<String> logCleanLevel, String maxTime, Long appMaxRecordNum, Collection<TransformMsInfo> transformInfoList) {
        this.appNumber = appNumber;
        this.logEntity = logEntity;
        this.datePartField = datePartField;
        this.logCleanLevel = logCleanLevel;
        this.maxTime = maxTime;
        this.appMaxRecordNum = appMaxRecordNum;
        this.transformInfoList = transformInfoList;
        this.logEntityTableName = UnifyLogController.getLogEntityTableName(logEntity);
    }


    /**
     * Delegates straight to the constructor with no validation; the list and collection arguments
     * are stored as given, so the caller and the context share them.
     */
    public static UnifyLogClearPloyContext create(String appNumber, String logEntity, String datePartField, List<String> logCleanLevel, String maxTime, Long appMaxRecordNum, Collection<TransformMsInfo> transformInfoList) {
        UnifyLogClearPloyContext unifyLogClearPloyContext = new UnifyLogClearPloyContext(appNumber, logEntity, datePartField, logCleanLevel, maxTime, appMaxRecordNum, transformInfoList);
        return unifyLogClearPloyContext;
    }

    public String getLogEntity() {
        return logEntity;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public String getDatePartField() {
        return datePartField;
    }

    public Long getAppMaxRecordNum() {
        return appMaxRecordNum;
    }

    public String getAppNumber() {
        return appNumber;
    }

    public List<String> getLogCleanLevel() {
        return logCleanLevel;
    }

    public Collection<TransformMsInfo> getTransformInfoList() {
        return transformInfoList;
    }

    public String getLogEntityTableName() {
        return logEntityTableName;
    }

    public String getCleanMsg() {
        return cleanMsg;
    }

    public void setCleanMsg(String cleanMsg) {
        this.cleanMsg = cleanMsg;
    }

    public String getCleanFilterStr() {
        return cleanFilterStr;
    }

    public void setCleanFilterStr(String cleanFilterStr) {
        this.cleanFilterStr = cleanFilterStr;
    }

    @Override
    public String toString() {
        // cleanMsg and cleanFilterStr are left out of this text.
        return "UnifyLogClearPloyContext{" +
                "logEntity='" + logEntity + '\'' +
                ", maxTime='" + maxTime + '\'' +
                ", datePartField='" + datePartField + '\'' +
                ", appMaxRecordNum=" + appMaxRecordNum +
                ", appNumber='" + appNumber + '\'' +
                ", logCleanLevel=" + logCleanLevel +
                ", transformInfoList=" + transformInfoList +
                ", logEntityTableName='" + logEntityTableName + '\'' +
                '}';
    }
}
