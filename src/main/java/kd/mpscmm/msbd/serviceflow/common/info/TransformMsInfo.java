/*
 * Holds, for one business object taking part in a transform, its key, the largest record id found
 * and the latest modify time kept as a string. It is a plain mutable holder with no logic beyond
 * toString.
 */
package kd.mpscmm.msbd.serviceflow.common.info;

/**
 * 转换参与业务对象
 *
 */
public class TransformMsInfo {

   // 业务对象Key
   private String msKey;

   // 业务对象中最大数据ID
   private Long msMaxRecordNum;

   // 业务对象最大修改时间
   private String msMaxTime;

    public TransformMsInfo(final String msKey, final Long msMaxRecordNum, final String msMaxTime) {
        this.msKey = msKey;
        this.msMaxRecordNum = msMaxRecordNum;
        this.msMaxTime = msMaxTime;
    }

    public String getMsKey() {
        return msKey;
    }

    public void setMsKey(String msKey) {
        this.msKey = msKey;
    }

    public Long getMsMaxRecordNum() {
        return msMaxRecordNum;
    }

    public void setMsMaxRecordNum(Long msMaxRecordNum) {
        this.msMaxRecordNum = msMaxRecordNum;
    }

    public String getMsMaxTime() {
        return msMaxTime;
    }

    public void setMsMaxTime(String msMaxTime) {
        this.msMaxTime = msMaxTime;
    }

    /**
     * Labels itself TransformInfo, and wraps the numeric id in quotes just like the string fields.
     */
    @Override
    public String toString() {
        return "TransformInfo{" +
                "msKey='" + msKey + '\'' +
                ", msMaxRecordNum='" + msMaxRecordNum + '\'' +
                ", msMaxTime='" + msMaxTime + '\'' +
                '}';
    }
}
