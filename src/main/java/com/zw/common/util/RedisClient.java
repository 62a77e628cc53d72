/*
 * Keeps one Jedis pool for the whole JVM and serves key scans, hash reads and set reads from it.
 * init must have run, through AlarmEnv.initRedisEnv, before any read, because every read borrows a
 * connection from the pool. Each read then selects its database on that connection and hands it
 * back when the try block closes. Key lookups page through SCAN rather than fetching all keys in
 * one call.
 */
package com.zw.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

/**
 * Static Redis access; the database is chosen on every call.
 */
public class RedisClient {

    /**
     * Null until init runs; every caller in the JVM shares it.
     */
    private static JedisPool pool;

    private RedisClient() {
    }

    static synchronized void init(String host, int port, String password) {
        // Only the first call builds the pool, so later calls with other settings change nothing;
        // synchronized keeps two threads from both building one.
        if (pool == null) {
            // a blank password means the server asks for no AUTH
            DefaultJedisClientConfig.Builder config = DefaultJedisClientConfig.builder();
            if (StringUtils.isNotBlank(password)) {
                config.password(password);
            }
            pool = new JedisPool(new JedisPoolConfig(), new HostAndPort(host, port), config.build());
        }
    }

    /**
     * Every hash whose key matches the glob pattern, as key -> (field -> value).
     */
    public static Map<String, Map<String, String>> hGetAll(String pattern, int db) {
        Map<String, Map<String, String>> result = new HashMap<>();
        try (Jedis jedis = getJedis(db)) {
            for (String key : scan(jedis, pattern)) {
                result.put(key, jedis.hgetAll(key));
            }
        }
        return result;
    }

    public static Set<String> getKeysByPattern(String pattern, int db) {
        try (Jedis jedis = getJedis(db)) {
            return scan(jedis, pattern);
        }
    }

    public static Set<String> getSet(String key, int db) {
        try (Jedis jedis = getJedis(db)) {
            return jedis.smembers(key);
        }
    }

    private static Jedis getJedis(int db) {
        Jedis jedis = pool.getResource();
        // Each call selects its own database on the borrowed connection, so callers working in
        // different databases can share one pool.
        jedis.select(db);
        return jedis;
    }

    private static Set<String> scan(Jedis jedis, String pattern) {
        Set<String> keys = new HashSet<>();
        // COUNT 1000 is only a page-size hint, and a page may hold fewer keys or none. The loop
        // ends only when the cursor returns to the start value, and the set drops keys that come
        // back on more than one page.
        ScanParams params = new ScanParams().match(pattern).count(1000);
        String cursor = ScanParams.SCAN_POINTER_START;
        do {
            ScanResult<String> page = jedis.scan(cursor, params);
            keys.addAll(page.getResult());
            cursor = page.getCursor();
        } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
        return keys;
    }
}
