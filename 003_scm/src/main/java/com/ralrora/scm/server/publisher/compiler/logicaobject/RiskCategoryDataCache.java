package com.ralrora.scm.server.publisher.compiler.logicaobject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Risk category data the policy compilers look up while a publish runs; the package task clears
 * it at the end of each publish so the next one reads current data.
 */
public final class RiskCategoryDataCache {

    /**
     * ConcurrentHashMap rejects null keys and values, so put with either one, or get with a null
     * key, throws NullPointerException.
     */
    private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    private RiskCategoryDataCache() {
    }

    public static Object get(String key) {
        return cache.get(key);
    }

    public static void put(String key, Object value) {
        cache.put(key, value);
    }

    public static void clear() {
        cache.clear();
    }
}
