package kd.bos.dataentity.resource;

/**
 * Stand-in for the Kingdee platform's resource manager: returns the Chinese source text
 * itself, with its %s arguments formatted in.
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        // This ignores resourceId and project. The platform looks up the text by them.
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
