/*
 * Lets the logging aspect's around advice run FarmlandDetailActivityG's resume work: run ignores
 * its argument and calls advisedResume with the activity and JoinPoint that onResume stored in
 * state.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailResumeClosure extends AroundClosure {
  public DetailResumeClosure (Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    FarmlandDetailActivityG.advisedResume((FarmlandDetailActivityG) state[0], (JoinPoint) state[1]);
    return null;
  }
}
