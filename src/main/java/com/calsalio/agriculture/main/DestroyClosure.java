/*
 * Carries a MainActivity and its join point in the state array so that around advice can run
 * MainActivity.onDestroyBody. run returns null because that body is void.
 */
package com.calsalio.agriculture.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DestroyClosure extends AroundClosure {
  public DestroyClosure(Object[] args) { super(args); }

  @Override
public java.lang.Object run(java.lang.Object[] args)
  {
    Object[] state = this.state;
    MainActivity that = (MainActivity) state[0];
    JoinPoint  joinPoint = (JoinPoint) state[1];
    MainActivity.onDestroyBody(that, joinPoint);
        return null;
  }
}
