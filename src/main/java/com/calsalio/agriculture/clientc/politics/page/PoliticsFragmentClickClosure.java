/*
 * An AroundClosure whose run reads five state slots: the fragment, the view, the item object, the
 * position (unboxed with Conversions.intValue) and the join point, then passes them to
 * PoliticsFragment.onItemClickBody and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import org.aspectj.runtime.internal.AroundClosure;

public class PoliticsFragmentClickClosure extends AroundClosure {
  public PoliticsFragmentClickClosure(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    java.lang.Object[] state = this.state;
    PoliticsFragment.onItemClickBody((PoliticsFragment) state[0], (android.view.View) state[1],state[2],org.aspectj.runtime.internal.Conversions.intValue(state[3]),(org.aspectj.lang.JoinPoint)state[4]);
    return null;
  }
}
