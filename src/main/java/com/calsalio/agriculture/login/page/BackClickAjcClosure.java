/*
 * Carries the listener, the clicked view and the join point in its state array. run ignores its
 * arguments and calls onBackClickBody, which finishes the account-safety activity.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the original onClick body of BackClickListener.
 */
public class BackClickAjcClosure extends AroundClosure 
{
	public BackClickAjcClosure(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		BackClickListener.onBackClickBody((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
