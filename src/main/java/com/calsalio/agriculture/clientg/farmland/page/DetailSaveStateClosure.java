/*
 * Lets the logging aspect's around advice run FarmlandDetailActivityG's save-state work; state is
 * {activity, outState, joinPoint}, the order in which onSaveInstanceState builds it, and run
 * ignores its own argument.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailSaveStateClosure extends AroundClosure {
  public DetailSaveStateClosure (Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    FarmlandDetailActivityG.advisedSaveInstanceState((FarmlandDetailActivityG) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }
}
