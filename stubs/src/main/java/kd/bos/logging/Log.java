package kd.bos.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the Kingdee platform's log: writes to stderr the levels from the system
 * property kd.log.level (info, warn or error; default warn), "{}" replaced by the arguments,
 * a trailing throwable with its stack trace.
 */
public class Log {

    private static final String[] LEVELS = {"info", "warn", "error"};

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write(0, message, args);
    }

    public void warn(String message, Object... args) {
        write(1, message, args);
    }

    public void error(String message, Object... args) {
        write(2, message, args);
    }

    private void write(int level, String message, Object... args) {
        if (level < java.util.Arrays.asList(LEVELS).indexOf(System.getProperty("kd.log.level", "warn"))) {
            return;
        }
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (arg instanceof Throwable) {
                StringWriter trace = new StringWriter();
                ((Throwable) arg).printStackTrace(new PrintWriter(trace));
                text.append(System.lineSeparator()).append(trace);
            } else if (at >= 0) {
                text.replace(at, at + 2, String.valueOf(arg));
            }
        }
        System.err.println(LEVELS[level].toUpperCase() + " " + name + " - " + text);
    }
}
