/*
 * Carries the activity and the join point in its state array. run ignores its own arguments, calls
 * onResumeBody and returns null.
 */
package com.calsalio.agriculture.login.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the original onResume body of AccountSafeActivity.
 */
public class AccountSafeResumeAjcClosure extends AroundClosure 
{
	public AccountSafeResumeAjcClosure(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		((AccountSafeActivity) state[0]).onResumeBody((JoinPoint) state[1]);
		return null;
	}
}
