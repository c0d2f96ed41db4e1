// Stand-in for ViseLog (com.vise.log.inner.Tree): a log output.
package com.vise.log.inner;

public interface Tree {
    void log(int priority, String tag, String message);
}
