/*
 * Holds static lookup tables for trace logging. One map gives the entity that records are saved in
 * for each app id. A set holds the app ids that LogTrackFactory looks for as package segments in
 * class names.
 */
package kd.mpscmm.msbd.serviceflow.business.logfactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 日志追踪配置
 **/
public class LogTrackConfig {


    /**
     * 控制存储实体类
     */
    private static Map<String, String> control = new ConcurrentHashMap<>(16);
    /**
     * 所有appId
     */
    private static Set<String> allAppId = new HashSet<>(16);

    /**
     * CCM应用ID
     */
    private static final String CCMAPPID = "ccm";


    /**
     * 统一appId
     */
    private static final String UNIFYAPPID = "unify";

    static {
        control.put(CCMAPPID, "msbd_tracklog_ccm");
        control.put(UNIFYAPPID, "msbd_tracklog");
        // unify is absent from this set, so a class name never resolves to it directly; it is
        // reached only as the fallback entity.
        Collections.addAll(allAppId, "pm", "sm", "conm", "sctm", "vmi", CCMAPPID);
    }

    public static String getLogEntity(String appSymbol) {

        // ConcurrentHashMap 不接受 null 键，未识别的应用走统一实体
        String entityNumber = appSymbol == null ? null : control.get(appSymbol);
        // For example, "ccm" resolves to msbd_tracklog_ccm, while "pm", an unknown id or null all
        // resolve to msbd_tracklog.
        if (entityNumber == null) {
            entityNumber = control.get(UNIFYAPPID);
        }
        return entityNumber;
    }

    public static Set<String> getAllAppId() {

        // Returns the shared set itself, so changes a caller makes would affect every later
        // lookup.
        return allAppId;
    }

    public static String getAppId() {

        return CCMAPPID;
    }
}
