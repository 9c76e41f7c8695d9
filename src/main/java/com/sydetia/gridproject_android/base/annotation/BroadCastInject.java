/*
 * Runtime-visible method annotation that carries one optional action string, which is empty unless
 * set.
 */
package com.sydetia.gridproject_android.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc:广播注入
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BroadCastInject{

    String addAction() default "";
}
