/*
 * Around closure that carries the fragment's click arguments in its state array. When run, it
 * unpacks them by index and calls PoliticsFragmentB.handleItemClick.
 */
package com.calsalio.agriculture.clientb.politics;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PoliticsItemClickClosure extends AroundClosure {
  public PoliticsItemClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The args parameter is ignored, and the values come from state in the order
    // PoliticsFragmentB.onItemClick stored them. The boxed position is unboxed back to an int.
    PoliticsFragmentB.handleItemClick((PoliticsFragmentB)state[0], (View)state[1], state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
