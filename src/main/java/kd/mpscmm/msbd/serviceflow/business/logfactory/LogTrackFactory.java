package kd.mpscmm.msbd.serviceflow.business.logfactory;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kd.mpscmm.msbd.serviceflow.business.log.LogService;

/**
 * @Description 日志追踪工厂
 **/
public abstract class LogTrackFactory {

    private static final AtomicReference<LogTrackFactory> INSTANCE = new AtomicReference<>();

    /**
     * 默认工厂
     */
    private static LogTrackFactory factory = getDefaultFactory();

    /**
     * 获取默认工厂
     *
     * @return LogTrackFactory
     */
    private static final LogTrackFactory getDefaultFactory() {
        // compareAndSet keeps exactly one DefaultLogTrackFactory even under concurrent calls. A
        // losing thread returns the winner's instance.
        LogTrackFactory instance = INSTANCE.get();
        if (instance != null) {
            return instance;
        }
        INSTANCE.compareAndSet(null, new DefaultLogTrackFactory());
        return INSTANCE.get();
    }


    /**
     * 根据 appId 和 类名 获取日志追踪服务的便捷方法
     *
     * @param classValue 类名
     * @param appId      应用ID
     * @return LogService
     */
    public static LogService getLog(Class<?> classValue, String appId) {
        return factory.getLogService(classValue, appId);
    }

    /**
     * 获取日志追踪服务
     *
     * @param classValue 类名
     * @param appId      应用ID
     * @return LogService
     */
    public abstract LogService getLogService(Class<?> classValue, String appId);


    /**
     * 根据当前类名获取日志追踪服务的便捷方法
     *
     * @param clazz 当前类名
     * @return LogService
     */
    public static LogService getLog(Class<?> clazz) {
        // appId is null when the package matches no configured app. The factory then uses the
        // unify entity.
        String appIdFromConfig = getAppIdFromConfig(clazz);
        return factory.getLogService(clazz, appIdFromConfig);
    }

    /**
     * 根据类名查获得appId
     *
     * @param classValue 类名
     * @return appId
     */
    public static String getAppIdFromConfig(Class<?> classValue) {

        // A null class yields a null appId.
        if (classValue == null) {
            return null;
        }
        String name = classValue.getName();
        Set<String> allAppId = LogTrackConfig.getAllAppId();
        String appId = null;
        for (String configAppId : allAppId) {
            // Dots on both sides match only a whole package segment. For example, "kd.x.pm.Foo"
            // contains ".pm." and gives "pm", while "kd.xpm.Foo" gives nothing.
            String match = ".".concat(configAppId).concat(".");
            if (name.contains(match)) {
                appId = configAppId;
                // The first match wins, in HashSet order.
                break;
            }
        }
        return appId;
    }

}
