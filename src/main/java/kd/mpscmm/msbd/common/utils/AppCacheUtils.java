/*
 * Keeps objects in one static, thread-safe map shared by the whole process.
 */
package kd.mpscmm.msbd.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 应用缓存
 */
public class AppCacheUtils {

    /**
     * 缓存
     */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>(16);

    /**
     * An absent key gives null; a stored value of another type makes type.cast throw
     * ClassCastException.
     */
    public static <T> T get(String key, Class<T> type) {
        return type.cast(CACHE.get(key));
    }

    public static void put(String key, Object value) {
        CACHE.put(key, value);
    }
}
