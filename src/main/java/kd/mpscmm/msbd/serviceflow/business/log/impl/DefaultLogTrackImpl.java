/*
 * Implements every LogService method as a no-op, so callers can log without checks and nothing is
 * built, checked or saved. The factory returns it only when the resolved store entity is blank.
 */
package kd.mpscmm.msbd.serviceflow.business.log.impl;

import kd.mpscmm.msbd.serviceflow.business.log.AbstractLogService;

/**
 * @Description 默认程序日志追踪服务
 */
public class DefaultLogTrackImpl extends AbstractLogService {


    public DefaultLogTrackImpl(Class<?> classValue, String appId, String logWriteEntity) {
        super(classValue, appId, logWriteEntity);
    }

    @Override
    public void startInfo(String methodParams) {
    }

    @Override
    public void info(String trackLog) {
    }

    @Override
    public void warn(String trackLog) {
    }

    @Override
    public void error(String trackLog) {
    }

    @Override
    public void endInfo(String trackLog) {
    }
}
