package kd.bos.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Stand-in internals (not a Kingdee class): the one H2 database behind the stand-in platform.
 * URL from the system property kd.db.url (default in-memory). On first use a database without
 * the app's tables gets the platform's tables (kd-platform.sql), then the app's schema and
 * preset data (tlmgt-schema.sql, tlmgt-data.sql). A transaction of TX is bound to its thread.
 */
public final class Database {

    /**
     * Work on a connection.
     */
    public interface Work<T> {
        T run(Connection connection) throws Exception;
    }

    private static final String DEFAULT_URL = "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
    private static final String[] SCRIPTS = {"kd-platform.sql", "tlmgt-schema.sql", "tlmgt-data.sql"};
    private static final ThreadLocal<Transaction> TX = new ThreadLocal<>();
    private static JdbcConnectionPool pool;

    private Database() {
    }

    static synchronized JdbcConnectionPool pool() throws SQLException {
        if (pool == null) {
            JdbcConnectionPool created = JdbcConnectionPool.create(System.getProperty("kd.db.url", DEFAULT_URL), "sa", "");
            created.setMaxConnections(64);
            try (Connection connection = created.getConnection(); Statement statement = connection.createStatement();
                 ResultSet tables = connection.getMetaData().getTables(null, null, "T_TLMGT_FRM_CONFIG", null)) {
                if (!tables.next()) {
                    for (String script : SCRIPTS) {
                        statement.execute("RUNSCRIPT FROM 'classpath:/" + script + "' CHARSET 'UTF-8'");
                    }
                }
            }
            pool = created;
        }
        return pool;
    }

    /**
     * Runs the work on the thread's transaction, or else on a connection of its own.
     */
    public static <T> T run(Work<T> work) {
        try {
            Transaction transaction = TX.get();
            if (transaction != null) {
                return work.run(transaction.connection);
            }
            try (Connection connection = pool().getConnection()) {
                return work.run(connection);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The thread's transaction: opened by the first handle, joined by the nested ones.
     */
    public static final class Transaction {
        private final Connection connection;
        private int depth = 1;
        private boolean rollback;

        private Transaction(Connection connection) {
            this.connection = connection;
        }

        public void markRollback() {
            rollback = true;
        }

        /**
         * Leaves the transaction; the last one out commits it, or rolls it back if marked.
         */
        public void leave() {
            if (--depth > 0) {
                return;
            }
            TX.remove();
            try (Connection closing = connection) {
                if (rollback) {
                    closing.rollback();
                } else {
                    closing.commit();
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
    }

    public static Transaction joinTransaction() {
        Transaction transaction = TX.get();
        if (transaction != null) {
            transaction.depth++;
            return transaction;
        }
        try {
            Connection connection = pool().getConnection();
            connection.setAutoCommit(false);
            transaction = new Transaction(connection);
            TX.set(transaction);
            return transaction;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Prepares the statement with its parameters, as the database stores them.
     */
    public static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            statement.setObject(i + 1, toColumnValue(params[i]));
        }
        return statement;
    }

    private static Object toColumnValue(Object value) {
        if (value instanceof Date && !(value instanceof Timestamp)) {
            return new Timestamp(((Date) value).getTime());
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Map) {
            return JSONObject.toJSONString(value);
        }
        return value;
    }
}
