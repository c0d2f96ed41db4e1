/*
 * Lets around advice replay onActivityResult on an AddFarmlandActivityG, using the state array
 * given to the constructor rather than run's own argument.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AddFarmlandResultClosure extends AroundClosure {
  public AddFarmlandResultClosure (Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    ((AddFarmlandActivityG) state[0]).onActivityResult((int) Conversions.longValue(state[1]), (int) Conversions.longValue(state[2]), (Intent) state[3]);
    return null;
  }
}
