// Stand-in for ViseLog (com.vise.log.ViseLog). One-letter members keep the names of the app's obfuscated callers:
// g = getLogConfig (its d = configAllowLog), k = plant(tree).
package com.vise.log;

import com.vise.log.inner.Tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ViseLog {
    private static final List<Tree> TREES = new CopyOnWriteArrayList<>();
    private static final LogConfig CONFIG = new LogConfig();

    private ViseLog() {
    }

    public static final class LogConfig {
        private volatile boolean allowLog;

        /** configAllowLog */
        public LogConfig d(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public boolean isAllowLog() {
            return allowLog;
        }
    }

    /** getLogConfig */
    public static LogConfig g() {
        return CONFIG;
    }

    /** plant */
    public static void k(Tree tree) {
        if (tree != null) {
            TREES.add(tree);
        }
    }

    static List<Tree> trees() {
        return TREES;
    }
}
