package kd.bos.db.tx;

/**
 * Stand-in for the Kingdee platform's transactions: required joins the thread's transaction or
 * opens one.
 */
public class TX {

    public static TXHandle required(String name) {
        return new TXHandle();
    }
}
