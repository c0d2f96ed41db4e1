/*
 * Closure that the logging aspect's around advice runs to finish teardown. run calls
 * UserInfoActivity.finishDestroy with the stored activity and join point, ignores args and returns
 * null.
 */
package com.calsalio.agriculture.clientc.user.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoActivityClosure extends AroundClosure {
	public UserInfoActivityClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		UserInfoActivity.finishDestroy((UserInfoActivity) state[0], (JoinPoint) state[1]);
		return null;
	}
}
