/*
 * Reflection helpers that map an entity field to a table column. The column name and SQLite type
 * come from the @Property or @Id annotation, falling back to the field's own name and Java type. A
 * field value is read through its public getter when one exists. The get/set lookups share
 * getMethod and capitalize, which build JavaBean-style names from the field name and return null
 * instead of throwing when no such public method exists.
 */
package com.sydetia.gridproject_android.base.annotation.utils;

import com.sydetia.gridproject_android.base.annotation.sqlite.Id;
import com.sydetia.gridproject_android.base.annotation.sqlite.Property;
import com.sydetia.gridproject_android.base.annotation.sqlite.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * 描述: 实体属性的反射工具：列名、列类型、默认值、取值与get/set方法
 */
public class FieldUtils {

    /**
     * 取属性值，有get方法时用get方法
     */
    public static Object getFieldValue(Object entity, Field field) {
        // A public getter wins over direct field access; reflection failures on either path,
        // including exceptions thrown inside the getter, are rethrown unchecked with the original
        // as cause.
        try {
            Method get = getFieldGetMethod(entity.getClass(), field);
            if (get != null) {
                return get.invoke(entity);
            }
            field.setAccessible(true);
            return field.get(entity);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 列名：@Property或@Id注解的column，没有时为属性名
     */
    public static String getPropertyColumnByField(Field field) {
        // @Property is checked before @Id, and a column that is blank after trim counts as absent:
        // @Property(column = "identifier") on itemId gives "identifier", @Id(column = "_id") gives
        // "_id", and an unannotated field gives its own name.
        Property property = field.getAnnotation(Property.class);
        if (property != null && property.column().trim().length() != 0) {
            return property.column();
        }
        Id id = field.getAnnotation(Id.class);
        if (id != null && id.column().trim().length() != 0) {
            return id.column();
        }
        return field.getName();
    }

    /**
     * 列类型：@Property注解的type，没有时按属性的类型
     */
    public static String getPropertyTypeByField(Field field) {
        Property property = field.getAnnotation(Property.class);
        // When @Property is present its type is returned as is, with no fallback to the field's
        // Java type.
        if (property != null) {
            return property.type();
        }
        Class<?> type = field.getType();
        // Booleans map to INTEGER and float/double to REAL; every other type, including byte, char
        // and Date, falls through to TEXT.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /**
     * 列的默认值：@Property注解的defaultValue，没有时为null
     */
    public static String getPropertyDefaultValue(Field field) {
        Property property = field.getAnnotation(Property.class);
        return property == null ? null : property.defaultValue();
    }

    public static boolean isTransient(Field field) {
        return field.getAnnotation(Transient.class) != null;
    }

    /**
     * 基本类型、包装类型、String和Date可存为一列
     */
    public static boolean isBaseDateType(Field field) {
        Class<?> type = field.getType();
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Float.class || type == Double.class || type == Boolean.class
                || type == Byte.class || type == Character.class || Date.class.isAssignableFrom(type);
    }

    public static Method getFieldSetMethod(Class<?> clazz, Field field) {
        return getMethod(clazz, "set" + capitalize(field.getName()), field.getType());
    }

    public static Method getFieldGetMethod(Class<?> clazz, Field field) {
        Method get = getMethod(clazz, "get" + capitalize(field.getName()));
        // The is-prefix is tried only for boolean fields and only after no getX exists, e.g. a
        // boolean enable looks for getEnable, then isEnable.
        if (get == null && (field.getType() == boolean.class || field.getType() == Boolean.class)) {
            get = getMethod(clazz, "is" + capitalize(field.getName()));
        }
        return get;
    }

    private static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            // Class.getMethod finds only public methods, inherited ones included.
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String capitalize(String name) {
        // Upper-cases the first character only: itemId becomes ItemId, image_s becomes Image_s.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
