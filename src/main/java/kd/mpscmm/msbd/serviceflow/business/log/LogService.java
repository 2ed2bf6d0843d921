package kd.mpscmm.msbd.serviceflow.business.log;

/**
 * @Description 日志追踪服务
 */
public interface LogService {
    /**
     * 开始输出
     *
     * @param methodParams 方法参数
     */
    void startInfo(String methodParams);

    /**
     * 详细输出
     *
     * @param trackLog 日志信息
     */
    void info(String trackLog);

    /**
     * 警告输出
     *
     * @param trackLog 日志信息
     */
    void warn(String trackLog);

    /**
     * 错误输出
     *
     * @param trackLog 日志信息
     */
    void error(String trackLog);

    /**
     * 结束输出
     *
     * @param trackLog 日志信息
     */
    void endInfo(String trackLog);
}
