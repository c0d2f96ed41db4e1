/*
 * AspectJ around-advice closure: run() calls onItemClick on the ColorItemListener in state[0],
 * passing the View in state[1], the String in state[2], and state[3] converted by
 * Conversions.longValue and narrowed to int. It returns null.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FarmlandMapMarkerClosure extends AroundClosure { public FarmlandMapMarkerClosure(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; ((ColorItemListener) state[0]).onItemClick((View) state[1], (String) state[2], (int) Conversions.longValue(state[3])); return null; } }
