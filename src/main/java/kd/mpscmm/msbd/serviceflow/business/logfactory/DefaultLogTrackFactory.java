/*
 * Picks a LogService implementation for each request from the app id. The CCM id gets
 * CCMLogTrackImpl, any other app with a non-blank store entity gets CommonLogTrackImpl, and the
 * rest get DefaultLogTrackImpl. Each receives the entity resolved by LogTrackConfig.
 */
package kd.mpscmm.msbd.serviceflow.business.logfactory;

import kd.bos.dataentity.utils.StringUtils;
import kd.mpscmm.msbd.serviceflow.business.log.LogService;
import kd.mpscmm.msbd.serviceflow.business.log.impl.CCMLogTrackImpl;
import kd.mpscmm.msbd.serviceflow.business.log.impl.CommonLogTrackImpl;
import kd.mpscmm.msbd.serviceflow.business.log.impl.DefaultLogTrackImpl;

/**
 * @Description 默认日志追踪工厂
 **/
public class DefaultLogTrackFactory extends LogTrackFactory {
    @Override
    public LogService getLogService(Class<?> classValue, String appId) {
        return doCreate(classValue, appId);
    }

    private LogService doCreate(Class<?> classValue, String appId) {
        String writeEntity = LogTrackConfig.getLogEntity(appId);

        LogService logService = null;

        // Calling equals on the config value means a null appId cannot throw here. A null appId,
        // like "pm", resolves to msbd_tracklog through the fallback and so gets
        // CommonLogTrackImpl.
        if (LogTrackConfig.getAppId().equals(appId)) {
            logService = new CCMLogTrackImpl(classValue, appId, writeEntity);
        } else if (StringUtils.isNotBlank(writeEntity)) {
            logService = new CommonLogTrackImpl(classValue, appId, writeEntity);
        } else {
            logService = new DefaultLogTrackImpl(classValue, appId, writeEntity);
        }
        return logService;
    }
}
