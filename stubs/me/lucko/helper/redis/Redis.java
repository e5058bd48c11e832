/* helper-redis stand-in (README: stubs): the members TridentSync calls. */
package me.lucko.helper.redis;

import me.lucko.helper.messaging.Messenger;
import me.lucko.helper.terminable.Terminable;

import redis.clients.jedis.Jedis;

public interface Redis extends Messenger, Terminable {
    /** A pooled connection: the caller closes it. */
    Jedis getJedis();
}
