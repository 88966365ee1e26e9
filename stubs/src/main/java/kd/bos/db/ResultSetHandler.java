package kd.bos.db;

import java.sql.ResultSet;

/**
 * Stand-in for the Kingdee platform's result set handler.
 */
public interface ResultSetHandler<T> {
    T handle(ResultSet resultSet) throws Exception;
}
