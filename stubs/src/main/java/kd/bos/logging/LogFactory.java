package kd.bos.logging;

/**
 * Stand-in for the Kingdee platform's log factory.
 */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new Log(clazz.getSimpleName());
    }
}
