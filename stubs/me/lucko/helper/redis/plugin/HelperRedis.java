/* helper-redis stand-in (README: stubs): a Jedis pool plus helper's AbstractMessenger over Redis pub/sub. */
package me.lucko.helper.redis.plugin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.common.reflect.TypeToken;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import me.lucko.helper.messaging.AbstractMessenger;
import me.lucko.helper.messaging.Channel;
import me.lucko.helper.redis.Redis;
import me.lucko.helper.redis.RedisCredentials;

import redis.clients.jedis.BinaryJedisPubSub;
import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisClientConfig;
import redis.clients.jedis.JedisPool;

public class HelperRedis implements Redis {
    private static final byte[] PRIVATE_CHANNEL = bytes("helper-redis:keepalive");

    private final HostAndPort address;
    private final JedisClientConfig config;
    private final JedisPool pool;
    private final AbstractMessenger messenger;
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final Thread subscriber;
    private volatile CountDownLatch live = new CountDownLatch(1);
    private volatile boolean closed;

    private final BinaryJedisPubSub pubSub = new BinaryJedisPubSub() {
        @Override
        public void onSubscribe(byte[] channel, int count) {
            if (!Arrays.equals(channel, PRIVATE_CHANNEL)) return;
            live.countDown();
            if (closed) unsubscribe();
        }

        @Override
        public void onMessage(byte[] channel, byte[] message) {
            messenger.registerIncomingMessage(new String(channel, StandardCharsets.UTF_8), message);
        }
    };

    /**
     * Nothing here contacts Redis while constructing, unlike helper's HelperRedis, which pings
     * once through the pool and so throws right away when Redis cannot be reached; here an
     * unreachable address shows only as subscriber-thread errors and failing publishes. This stub
     * also runs its own daemon thread rather than helper's async scheduler.
     */
    public HelperRedis(RedisCredentials credentials) {
        String password = credentials.getPassword();
        address = new HostAndPort(credentials.getAddress(), credentials.getPort());
        config = DefaultJedisClientConfig.builder().password(password == null || password.isEmpty() ? null : password).build();
        pool = new JedisPool(new GenericObjectPoolConfig<>(), address, config);
        messenger = new AbstractMessenger((channel, message) -> {
            try (Jedis jedis = pool.getResource()) {
                jedis.publish(bytes(channel), message);
            }
        }, this::subscribe, this::unsubscribe);
        subscriber = new Thread(this::runSubscriber, "helper-redis-subscriber");
        subscriber.setDaemon(true);
        subscriber.start();
    }

    /** Keeps one subscriber connection open, re-subscribing every channel after a drop, until close(). */
    private void runSubscriber() {
        while (!closed) {
            try (Jedis jedis = new Jedis(address, config)) {
                List<byte[]> all = new ArrayList<>();
                all.add(PRIVATE_CHANNEL);
                channels.forEach(channel -> all.add(bytes(channel)));
                jedis.subscribe(pubSub, all.toArray(new byte[0][]));
            } catch (Exception e) {
                if (!closed) System.err.println("[helper-redis] subscriber connection lost: " + e);
            }
            live = new CountDownLatch(1);
            try {
                if (!closed) Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void subscribe(String channel) {
        channels.add(channel);
        try {
            // While the connection is down, the thread subscribes it on reconnect.
            if (live.await(5, TimeUnit.SECONDS)) pubSub.subscribe(bytes(channel));
        } catch (Exception ignored) {
        }
    }

    private synchronized void unsubscribe(String channel) {
        channels.remove(channel);
        try {
            if (live.getCount() == 0) pubSub.unsubscribe(bytes(channel));
        } catch (Exception ignored) {
        }
    }

    private static byte[] bytes(String text) { return text.getBytes(StandardCharsets.UTF_8); }

    @Override
    public <T> Channel<T> getChannel(String name, TypeToken<T> type) { return messenger.getChannel(name, type); }

    @Override
    public Jedis getJedis() { return pool.getResource(); }

    @Override
    public synchronized void close() {
        closed = true;
        try {
            if (live.getCount() == 0) pubSub.unsubscribe();
        } catch (Exception ignored) {
        }
        subscriber.interrupt();
        pool.close();
    }
}
