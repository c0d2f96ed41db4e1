/*
 * Contract for showing a title bar using the given context.
 */
package com.tortanex.core.ui.titlebar;

import android.content.Context;

/**
 * 自定义 TitleBar
 *
 */
public interface TitleBarShower {
        void show(Context context);
}
