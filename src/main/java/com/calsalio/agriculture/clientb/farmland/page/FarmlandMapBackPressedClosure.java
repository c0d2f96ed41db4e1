/*
 * AspectJ around-advice closure: run() ignores its arguments, calls onBackPressed on the
 * FarmlandMapActivity captured in state[0], and returns null.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FarmlandMapBackPressedClosure extends AroundClosure { public FarmlandMapBackPressedClosure(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; ((FarmlandMapActivity) state[0]).onBackPressed(); return null; } }
