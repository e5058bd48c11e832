package tc.trident.sync.mysql;

/**
 * Holds the handler that the plugin creates at enable.
 */
public class MYSQLManager {
    public static MYSQLHandler mysqlHandler;
}
