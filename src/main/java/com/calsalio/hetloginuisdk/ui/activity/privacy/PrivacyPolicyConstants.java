/*
 * Holds the preferences key under which privacy consent is stored as a boolean.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

/**
 * 隐私协议
 */

public interface PrivacyPolicyConstants {

     String agreedKey = "is_privacy_policy_agreed";
}
