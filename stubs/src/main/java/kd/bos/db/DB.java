package kd.bos.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Stand-in for the Kingdee platform's raw SQL access, on the one database.
 */
public class DB {

    public static int update(DBRoute route, String sql, Object[] params) {
        return Database.run(connection -> {
            try (PreparedStatement statement = Database.prepare(connection, sql, params)) {
                return statement.executeUpdate();
            }
        });
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return Database.run(connection -> {
            try (PreparedStatement statement = Database.prepare(connection, sql, params);
                 ResultSet resultSet = statement.executeQuery()) {
                return handler.handle(resultSet);
            }
        });
    }
}
