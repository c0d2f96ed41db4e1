/*
 * AspectJ around-advice closure: run() calls onPause on the FarmlandMapActivity captured in
 * state[0], ignores its arguments and returns null.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FarmlandMapPauseClosure extends AroundClosure { public FarmlandMapPauseClosure(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; ((FarmlandMapActivity) state[0]).onPause(); return null; } }
