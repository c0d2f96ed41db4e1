/*
 * AspectJ around-advice closure: run() calls onDestroy on the FarmlandMapActivity captured in
 * state[0], ignores its arguments and returns null.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FarmlandMapDestroyClosure extends AroundClosure { public FarmlandMapDestroyClosure(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; ((FarmlandMapActivity) state[0]).onDestroy(); return null; } }
