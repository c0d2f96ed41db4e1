/*
 * Carries the activity, the clicked view and the join point in its state array, in that order. run
 * ignores its own arguments, calls onClickBody with them and returns null.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the original onClick body of AccountSafeActivity.
 */
public class AccountSafeClickAjcClosure extends AroundClosure 
{
	public AccountSafeClickAjcClosure(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		((AccountSafeActivity) state[0]).onClickBody((View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
