/*
 * Lets the logging aspect's around advice run FarmlandDetailActivityG's destroy work: run ignores
 * its argument and calls advisedDestroy with the activity and JoinPoint that onDestroy stored in
 * state.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailDestroyClosure extends AroundClosure {
  public DetailDestroyClosure (Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    FarmlandDetailActivityG.advisedDestroy((FarmlandDetailActivityG) state[0], (JoinPoint) state[1]);
    return null;
  }
}
