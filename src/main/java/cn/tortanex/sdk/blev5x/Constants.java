package cn.tortanex.sdk.blev5x;

public class Constants {
    /**
     * Mutable and read on every BleSdk.logMessage call, so changing it at runtime changes how
     * later messages are written.
     */
    public static boolean stackTraceEnabled = true; // Debug

    /**
     * Key of the resp
     */
    public static class Key {
        public static final String RESULT = "Result";
    }
}
