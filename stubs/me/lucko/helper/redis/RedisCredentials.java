/* helper-redis stand-in (README: stubs): the members TridentSync calls. */
package me.lucko.helper.redis;

public final class RedisCredentials {
    private final String address;
    private final int port;
    private final String password;

    private RedisCredentials(String address, int port, String password) {
        this.address = address;
        this.port = port;
        this.password = password;
    }

    public static RedisCredentials of(String address, int port, String password) { return new RedisCredentials(address, port, password); }

    public String getAddress() { return address; }
    public int getPort() { return port; }
    public String getPassword() { return password; }
}
