/*
 * An AroundClosure whose run casts its three state slots to the activity, the clicked view and the
 * join point, passes them to ThreeServicesOpenActivity.handleBackClick, and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import org.aspectj.runtime.internal.AroundClosure;

public class ThreeServicesOpenActivityClickClosure extends AroundClosure {
  public ThreeServicesOpenActivityClickClosure(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    java.lang.Object[] state = this.state;
    ThreeServicesOpenActivity.handleBackClick((ThreeServicesOpenActivity) state[0], (android.view.View) state[1],(org.aspectj.lang.JoinPoint)state[2]);
    return null;
  }
}
