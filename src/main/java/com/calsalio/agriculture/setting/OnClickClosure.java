/*
 * Holds the activity, view and join point built in SettingActivity.onClick; run ignores its
 * argument, passes them to onClickAround and returns null.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingActivity.onClickAround((SettingActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
