/*
 * AspectJ around-advice closure: run() calls onSaveInstanceState on the FarmlandMapActivity in
 * state[0] with the Bundle in state[1]. It ignores its arguments and returns null.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FarmlandMapBundleClosure extends AroundClosure { public FarmlandMapBundleClosure(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; ((FarmlandMapActivity) state[0]).onSaveInstanceState((Bundle) state[1]); return null; } }
