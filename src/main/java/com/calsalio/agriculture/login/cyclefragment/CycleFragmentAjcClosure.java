package com.calsalio.agriculture.login.cyclefragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the original woven method body of AppCycleFragment.
 */
public class CycleFragmentAjcClosure extends AroundClosure 
{
	public CycleFragmentAjcClosure(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// State slots hold the fragment at 0 and the join point at 1; the args passed to run are
		// not used.
		AppCycleFragment.adviceOnStop((AppCycleFragment) state[0], (JoinPoint) state[1]);
		return null;
	}
}
