package kd.bos.db.tx;

import kd.bos.db.Database;

/**
 * Stand-in for the Kingdee platform's transaction handle: the handle that opened the thread's
 * transaction commits it on close, unless any joined handle marked it for rollback.
 */
public class TXHandle implements AutoCloseable {

    private final Database.Transaction transaction = Database.joinTransaction();

    public void markRollback() {
        transaction.markRollback();
    }

    @Override
    public void close() {
        transaction.leave();
    }
}
