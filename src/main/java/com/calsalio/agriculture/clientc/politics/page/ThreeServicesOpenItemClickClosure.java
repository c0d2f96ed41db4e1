/*
 * An AroundClosure whose run reads the listener, the view, the item, the position (unboxed with
 * Conversions.intValue) and the join point from state, calls
 * ThreeServicesOpenItemClickListener.handleItemClick, and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import org.aspectj.runtime.internal.AroundClosure;

public class ThreeServicesOpenItemClickClosure extends AroundClosure {
  public ThreeServicesOpenItemClickClosure(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    java.lang.Object[] state = this.state;
    ThreeServicesOpenItemClickListener.handleItemClick((ThreeServicesOpenItemClickListener) state[0], (android.view.View) state[1],state[2],org.aspectj.runtime.internal.Conversions.intValue(state[3]),(org.aspectj.lang.JoinPoint)state[4]);
    return null;
  }
}
