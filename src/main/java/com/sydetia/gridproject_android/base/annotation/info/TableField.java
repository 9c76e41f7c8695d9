/*
 * Describes how one table column maps to an entity property: column name, SQL type and default
 * value, plus the Java type and the reflective Field and accessor Methods. TableInfo fills these
 * in for the primary key, and ClassUtils builds them for the other properties.
 */
package com.sydetia.gridproject_android.base.annotation.info;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 描述: 表中的一个字段（列）与实体属性的对应
 */
public class TableField {
    private String fieldName;
    /**
     * The column name; TableInfo keys propertyMap by it, so it should be set before the field is
     * registered.
     */
    private String column;
    private String type;
    private String defaultValue;
    private Class<?> dataType;
    /**
     * Setter method found by reflection for the property.
     */
    private Method set;
    /**
     * Getter method found by reflection for the property.
     */
    private Method get;
    private Field field;

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    public void setDataType(Class<?> dataType) {
        this.dataType = dataType;
    }

    public void setSet(Method set) {
        this.set = set;
    }

    public void setGet(Method get) {
        this.get = get;
    }

    public void setField(Field field) {
        this.field = field;
    }
}
