/*
 * Builds and caches, per entity class, the mapping from the class to its database table: the table
 * name, the primary-key Id and the other columns. get() derives all of it through ClassUtils and
 * FieldUtils on first request and then returns the cached instance.
 */
package com.sydetia.gridproject_android.base.annotation.info;

import com.sydetia.gridproject_android.base.annotation.utils.ClassUtils;
import com.sydetia.gridproject_android.base.annotation.utils.FieldUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述: 实体类对应的表信息：表名、主键和其余字段（按列名）
 */
public class TableInfo {
    /**
     * Keyed by class name; read and written only inside the synchronized get().
     */
    private static final Map<String, TableInfo> tableInfoMap = new HashMap<>();

    private String tableName;
    private Id id;
    /**
     * Column name to field, kept in the order getPropertyList returns; a repeated column name
     * keeps only the last field.
     */
    public final Map<String, TableField> propertyMap = new LinkedHashMap<>();

    /**
     * Synchronized, so two threads asking for the same class at once build one instance, not two.
     */
    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = tableInfoMap.get(clazz.getName());
        if (info == null) {
            info = new TableInfo();
            info.tableName = ClassUtils.getTableName(clazz);
            Field idField = ClassUtils.getPrimaryKeyField(clazz);
            if (idField == null) {
                // Nothing is cached on failure, so every later call for a class with no primary
                // key throws again.
                throw new RuntimeException("the class[" + clazz + "] has no primary key field");
            }
            Id id = new Id();
            id.setColumn(ClassUtils.getPrimaryKeyColumn(clazz));
            id.setFieldName(idField.getName());
            id.setDataType(idField.getType());
            id.setSet(FieldUtils.getFieldSetMethod(clazz, idField));
            id.setGet(FieldUtils.getFieldGetMethod(clazz, idField));
            id.setField(idField);
            info.id = id;
            for (TableField field : ClassUtils.getPropertyList(clazz)) {
                info.propertyMap.put(field.getColumn(), field);
            }
            // Cached only after the entry is fully built, so a partly filled TableInfo is never
            // returned.
            tableInfoMap.put(clazz.getName(), info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    public Id getId() {
        return id;
    }
}
