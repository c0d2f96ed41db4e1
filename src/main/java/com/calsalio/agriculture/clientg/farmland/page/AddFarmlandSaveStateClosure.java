/*
 * Lets around advice invoke an AddFarmlandActivityG's onSaveInstanceState: run ignores its
 * argument and passes the Bundle in state slot 1 to the activity in slot 0.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddFarmlandSaveStateClosure extends AroundClosure {
  public AddFarmlandSaveStateClosure (Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    ((AddFarmlandActivityG) state[0]).onSaveInstanceState((Bundle) state[1]);
    return null;
  }
}
