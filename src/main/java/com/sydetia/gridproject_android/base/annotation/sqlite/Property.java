package com.sydetia.gridproject_android.base.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述: 属性和字段关联（默认）的方式
 *
 */
@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
    /**
     * 对应字段
     */
    public String column();
    /**
     * 数据库字段类型
     */
    public String type() default "varchar(60)";
    
    /**
     * 字段默认值
     */
    public String defaultValue() default "";
}
