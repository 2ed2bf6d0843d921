/*
 * Bundles the outcome of a clean run: the per-object clean logs and the strategies that took part.
 * Instances are built only through the static factory and have no setters. The lists passed in are
 * stored as given and handed back as they are by the getters, so callers share them.
 */
package kd.mpscmm.msbd.serviceflow.common.info;

import java.util.List;

/**
 * 清理策略结果对象
 *
 */
public class PloyResultInfo {

    // 所有清理日志
    private List<TransformLogInfo> allTransformLogInfoList;

    // 参与了清理的策略
    private List<String> collCleanStrategy;

    private PloyResultInfo(List<TransformLogInfo> allTransformLogInfoList, List<String> collCleanStrategy) {
        this.allTransformLogInfoList = allTransformLogInfoList;
        this.collCleanStrategy = collCleanStrategy;
    }

    /**
     * This is the only way to build an instance, because the constructor is private; null lists
     * are accepted and show as "null" in toString.
     */
    public static PloyResultInfo create(List<TransformLogInfo> allTransformLogInfoList, List<String> collCleanStrategy) {
        return new PloyResultInfo(allTransformLogInfoList, collCleanStrategy);
    }


    public List<TransformLogInfo> getAllTransformLogInfoList() {
        return allTransformLogInfoList;
    }


    public List<String> getCollCleanStrategy() {
        return collCleanStrategy;
    }

    @Override
    public String toString() {
        return "PloyResultInfo{" +
                "allTransformLogInfoList=" + allTransformLogInfoList +
                ", collCleanStrategy=" + collCleanStrategy +
                '}';
    }
}
