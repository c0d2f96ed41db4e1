package com.calsalio.agriculture.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a click handler whose repeated clicks within a short time are dropped by {@link ClickLimitAop}. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ClickLimit {
}
