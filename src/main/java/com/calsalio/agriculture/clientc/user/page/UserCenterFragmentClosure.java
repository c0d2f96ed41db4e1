/*
 * Around-advice closure for a UserCenterFragment click. run ignores its arguments, passes the
 * stored listener, clicked View and join point (state indexes 0, 1, 2) to openMainService, and
 * returns null.
 */
package com.calsalio.agriculture.clientc.user.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCenterFragmentClosure extends AroundClosure {
	public UserCenterFragmentClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		UserCenterFragment.MainServiceClickListener.openMainService((UserCenterFragment.MainServiceClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
