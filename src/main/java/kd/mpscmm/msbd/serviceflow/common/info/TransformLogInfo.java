/*
 * Carries the clean result for one business object: its key, the record count before cleaning, how
 * many records were cleaned, the strategy key and the detail lines. UnifyLogClearLogInfo reads
 * each getter to fill one row of the clean log entry table, and serializes the detail list as
 * JSON.
 */
package kd.mpscmm.msbd.serviceflow.common.info;

import java.util.List;

/**
 * 业务对象清理日志
 *
 */
public class TransformLogInfo {

    // 业务对象Key
    private String msKey;

    // 清理前数据量
    private Long msRecordNum;

    // 清理数量
    private Integer cleanNum;

    // 清理策略主键
    private Long logManage;

    // 执行的清理策略的分录详情
    private List<String> cleanDetailList;


    /**
     * logManage is not set here and stays null until setLogManage is called, so an entry saved
     * without that call writes a null strategy id.
     */
    public TransformLogInfo(String msKey, Long msRecordNum, Integer cleanNum, List<String> cleanDetailList) {
        this.msKey = msKey;
        this.msRecordNum = msRecordNum;
        this.cleanNum = cleanNum;
        this.cleanDetailList = cleanDetailList;
    }

    public String getMsKey() {
        return msKey;
    }

    public void setMsKey(String msKey) {
        this.msKey = msKey;
    }

    public Long getMsRecordNum() {
        return msRecordNum;
    }

    public void setMsRecordNum(Long msRecordNum) {
        this.msRecordNum = msRecordNum;
    }

    public Integer getCleanNum() {
        return cleanNum;
    }

    public void setCleanNum(Integer cleanNum) {
        this.cleanNum = cleanNum;
    }

    public Long getLogManage() {
        return logManage;
    }

    public void setLogManage(Long logManage) {
        this.logManage = logManage;
    }

    public List<String> getCleanDetailList() {
        return cleanDetailList;
    }

    public void setCleanDetailList(List<String> cleanDetailList) {
        this.cleanDetailList = cleanDetailList;
    }

    /**
     * The detail list is left out of this text, while the strategy key is included.
     */
    @Override
    public String toString() {
        return "TransformLogInfo{" +
                "msKey='" + msKey + '\'' +
                ", msRecordNum=" + msRecordNum +
                ", cleanNum=" + cleanNum +
                ", logManage=" + logManage +
                '}';
    }
}
