// Stand-in for ViseLog (com.vise.log.ViseLog).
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
        /**
         * Only stored in this stub: no logging method here reads it, while ViseLog drops its log
         * calls when it is false.
         */
        private volatile boolean allowLog;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public boolean isAllowLog() {
            return allowLog;
        }
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void plant(Tree tree) {
        if (tree != null) {
            TREES.add(tree);
        }
    }

    static List<Tree> trees() {
        return TREES;
    }
}
