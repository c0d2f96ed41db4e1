/*
 * AspectJ around-advice closure: run() calls onClick on the FarmlandMapActivity in state[0] with
 * the View in state[1]. It ignores its arguments and returns null.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FarmlandMapViewClosure extends AroundClosure { public FarmlandMapViewClosure(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; ((FarmlandMapActivity) state[0]).onClick((View) state[1]); return null; } }
