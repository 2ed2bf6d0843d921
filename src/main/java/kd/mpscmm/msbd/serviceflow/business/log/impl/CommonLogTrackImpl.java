/*
 * Builds the same TrackLogInfo records as the CCM variant: start/info with method parameters, mid
 * entries at info, warn or error level with text, and end/info with text. The factory returns this
 * class for any app other than the CCM id whose store entity is non-blank.
 */
package kd.mpscmm.msbd.serviceflow.business.log.impl;

import kd.mpscmm.msbd.serviceflow.business.log.AbstractLogService;
import kd.mpscmm.msbd.serviceflow.common.logwrite.TrackLogInfo;

/**
 * @Description 通用日志追踪服务
 **/
public class CommonLogTrackImpl extends AbstractLogService {

    public CommonLogTrackImpl(Class<?> classValue, String appId, String logWriteEntity) {
        super(classValue, appId, logWriteEntity);
    }

    @Override
    public void startInfo(String methodParams) {
        TrackLogInfo trackLogInfo = new TrackLogInfo(classValue, appId, logWriteEntity);
        // The type marks where in a traced method the entry comes from, and the level is what the
        // logging settings filter on.
        trackLogInfo.setType(START);
        trackLogInfo.setLevel(INFO);
        trackLogInfo.setMethodParams(methodParams);
        saveTrackLog(trackLogInfo);
    }

    @Override
    public void info(String trackLog) {
        TrackLogInfo trackLogInfo = new TrackLogInfo(classValue, appId, logWriteEntity);
        trackLogInfo.setType(MID);
        trackLogInfo.setLevel(INFO);
        // info, warn and error differ only in the level they set; all three use the mid type.
        trackLogInfo.setTrackLog(trackLog);
        saveTrackLog(trackLogInfo);
    }

    @Override
    public void warn(String trackLog) {
        TrackLogInfo trackLogInfo = new TrackLogInfo(classValue, appId, logWriteEntity);
        trackLogInfo.setType(MID);
        trackLogInfo.setLevel(WARN);
        trackLogInfo.setTrackLog(trackLog);
        saveTrackLog(trackLogInfo);
    }

    @Override
    public void error(String trackLog) {
        TrackLogInfo trackLogInfo = new TrackLogInfo(classValue, appId, logWriteEntity);
        trackLogInfo.setType(MID);
        trackLogInfo.setLevel(ERROR);
        trackLogInfo.setTrackLog(trackLog);
        saveTrackLog(trackLogInfo);
    }

    @Override
    public void endInfo(String trackLog) {
        TrackLogInfo trackLogInfo = new TrackLogInfo(classValue, appId, logWriteEntity);
        trackLogInfo.setType(END);
        trackLogInfo.setLevel(INFO);
        trackLogInfo.setTrackLog(trackLog);
        saveTrackLog(trackLogInfo);
    }
}
