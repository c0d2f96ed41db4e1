/*
 * Adapts a PartyMemberStyleFragment click to AspectJ's AroundClosure: run casts the state slots to
 * the fragment, the view and the join point, calls handleClick, and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import org.aspectj.runtime.internal.AroundClosure;

public class PartyMemberStyleFragmentClickClosure extends AroundClosure {
  public PartyMemberStyleFragmentClickClosure(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    java.lang.Object[] state = this.state;
    PartyMemberStyleFragment.handleClick((PartyMemberStyleFragment) state[0], (android.view.View) state[1],(org.aspectj.lang.JoinPoint)state[2]);
    return null;
  }
}
