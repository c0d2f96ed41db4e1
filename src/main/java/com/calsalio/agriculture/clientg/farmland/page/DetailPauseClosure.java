/*
 * Lets the logging aspect's around advice run FarmlandDetailActivityG's pause work: run ignores
 * its argument and calls advisedPause with the activity and JoinPoint that onPause stored in
 * state.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailPauseClosure extends AroundClosure {
  public DetailPauseClosure (Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    FarmlandDetailActivityG.advisedPause((FarmlandDetailActivityG) state[0], (JoinPoint) state[1]);
    return null;
  }
}
