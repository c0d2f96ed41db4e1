/*
 * Lets around advice invoke an AddFarmlandActivityG's onPause: run ignores its argument and takes
 * the activity from slot 0 of the constructor's state array.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddFarmlandPauseClosure extends AroundClosure {
  public AddFarmlandPauseClosure (Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    ((AddFarmlandActivityG) state[0]).onPause();
    return null;
  }
}
