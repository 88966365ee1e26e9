package kd.bos.db;

/**
 * Stand-in for the Kingdee platform's database route: every route leads to the one database.
 */
public class DBRoute {

    public DBRoute(String routeKey) {
    }
}
