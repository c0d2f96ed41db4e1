/*
 * Callbacks for the three stages of an identity switch.
 */
package com.calsalio.agriculture.login.interf;

public interface SwitchIdentityListener {

  void onSwitchStart();

  void onSwitchSuccess();

  void onSwitchFailed();

}
