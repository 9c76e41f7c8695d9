/*
 * Reads entity classes by reflection to describe their database tables. The table name comes from
 * @Table, or else from the class name. The primary key field is picked in a fixed order: first an
 * @Id field, then a field named "_id", then one named "id". getPrimaryKeyValue and
 * getPrimaryKeyFieldName build on getPrimaryKeyField. getPropertyList uses the key's field name to
 * leave that field out, then turns the other fields it accepts into TableField entries through
 * FieldUtils. Only fields declared by the class itself are examined; inherited fields are never
 * considered.
 */
package com.sydetia.gridproject_android.base.annotation.utils;

import com.sydetia.gridproject_android.base.annotation.info.TableField;
import com.sydetia.gridproject_android.base.annotation.sqlite.Id;
import com.sydetia.gridproject_android.base.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 反射获取类信息的封装，获取表信息的封装
 *
 */
public class ClassUtils {

    /**
     * 获取表名
     *
     * @param clazz
     * @return
     */
    public static String getTableName(Class<?> clazz) {
        Table tableAnno = clazz.getAnnotation(Table.class);
        if (tableAnno == null
                || tableAnno.name().trim().length() == 0) {
            // The fallback applies when @Table is absent or its name is blank: a class named
            // a.b.User maps to the table a_b_User.
            return clazz.getName().replace('.', '_');
        }
        return tableAnno.name();
    }

    /**
     * 获取主键值的封装
     *
     * @param entity
     * @return
     */
    //这里要注意一下啊，要求的是对象实例，而不是类，所以这里要求使用对象，而不是使用类
    public static Object getPrimaryKeyValue(Object entity) {
        // Takes an instance, not a Class, because it reads the key field's current value from that
        // object.
        return FieldUtils.getFieldValue(entity, getPrimaryKeyField(entity
                .getClass()));
    }

    /**
     * 获取类中的id字段对应的列名
     * <p>
     * 有@Id注解的字段，如果没有，则找"_id"字段，再没有，就找"id"字段
     */
    public static String getPrimaryKeyColumn(Class<?> clazz) {
        String primaryKeyFieldColumn = null;
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null) {
            throw new RuntimeException("this model[" + clazz + "] has no field");
        }
        // 如果有@Id注解标识的属性，以该属性作为主键
        //保存主键字段
        Field primaryKeyField = null;
        //保存主键字段的注解
        Id id = null;
        // Only the first @Id field in declaration order is used; any later @Id fields are ignored.
        // After the loop, id is non-null only if the loop broke on a match.
        for (Field field : fields) {
            id = field.getAnnotation(Id.class);
            if (id != null) {
                primaryKeyField = field;
                break;
            }
        }
        if (id != null) {
            primaryKeyFieldColumn = id.column();
            //应该没有这种可能性吧
            if (primaryKeyFieldColumn == null || primaryKeyFieldColumn.trim().length() == 0) {
                // A blank column on @Id falls back to the Java field name, so @Id on a field uid
                // with an empty column gives "uid".
                primaryKeyFieldColumn = primaryKeyField.getName();
            }

        } else {
            // 寻找"_id"字段,找不到就找名字为“id”的字段
            for (Field field : fields) {
                // Without @Id, "_id" is preferred over "id" even when "id" is declared first. The
                // field name itself is returned as the column, and null results when neither name
                // exists.
                if ("_id".equals(field.getName())) {
                    return "_id";
                }
            }
            // 寻找"id"字段
            for (Field field : fields) {
                if ("id".equals(field.getName())) {
                    return "id";
                }
            }
        }
        return primaryKeyFieldColumn;
    }

    /**
     * 获取类中的id字段
     * <p>
     * 有@Id注解的字段，如果没有，则找"_id"字段，再没有，就找"id"字段
     */
    public static Field getPrimaryKeyField(Class<?> clazz) {
        Field field = null;
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null) {
            throw new RuntimeException("this model[" + clazz + "] has no field");
        }
        // 如果有@Id注解标识的属性，以该属性作为主键
        for (int i = 0; i < fields.length; i++) {
            // field stays set only when the loop breaks on an @Id match. Otherwise each
            // non-matching field is reset to null, which is what signals the "_id" and "id"
            // fallbacks below.
            field = fields[i];
            if (field.getAnnotation(Id.class) != null) {
                break;
            } else {
                field = null;
            }
        }
        if (field == null) {
            // 寻找"_id"字段,找不到就找名字为“id”的字段
            for (Field f : fields) {
                if ("_id".equals(f.getName())) {
                    field = f;
                    break;
                }
            }
        }
        if (field == null) {
            // 寻找"id"字段
            for (Field fe : fields) {
                if ("id".equals(fe.getName())) {
                    field = fe;
                    break;
                }
            }
        }
        // Returns null when there is no @Id field and no field named "_id" or "id".
        return field;
    }

    /**
     * 获取主键的名字
     *
     * @param clazz
     * @return
     */
    public static String getPrimaryKeyFieldName(Class<?> clazz) {
        Field primaryKeyField = getPrimaryKeyField(clazz);
        if (primaryKeyField == null) {
            return null;
        } else {
            return primaryKeyField.getName();
        }
    }

    /**
     * 获取表的 字段集合
     *
     * @param clazz
     * @return 不包括主键字段
     */
    public static List<TableField> getPropertyList(Class<?> clazz) {
        List<TableField> list = new ArrayList<TableField>();
        try {
            Field[] fields = clazz.getDeclaredFields();
            // May be null. In that case the equals check below is never true, so no field is
            // excluded as the key.
            String primaryKeyFieldName = getPrimaryKeyFieldName(clazz);
            TableField tableField;
            for (Field field : fields) {
                // Transient-marked fields and fields that FieldUtils does not accept as basic data
                // types are skipped before the key check.
                if (FieldUtils.isTransient(field)) {
                    continue;
                }
                if (!FieldUtils.isBaseDateType(field)) {
                    continue;
                }
                // The key field is matched by its Java field name, not by its column name, so the
                // key never appears in the list.
                if (!field.getName().equals(primaryKeyFieldName)) {
                    tableField = new TableField();
                    tableField.setType(FieldUtils.getPropertyTypeByField(field));
                    tableField.setColumn(FieldUtils.getPropertyColumnByField(field));
                    tableField.setDefaultValue(FieldUtils.getPropertyDefaultValue(field));
                    tableField.setDataType(field.getType());
                    tableField.setFieldName(field.getName());
                    tableField.setSet(FieldUtils.getFieldSetMethod(clazz, field));
                    tableField.setGet(FieldUtils.getFieldGetMethod(clazz, field));
                    tableField.setField(field);
                    list.add(tableField);
                }
            }
        } catch (Exception e) {
            // An exception from any FieldUtils lookup aborts the whole list; it is rethrown
            // unchecked with the original cause attached.
            throw new RuntimeException(e.getMessage(), e);
        }
        return list;
    }
}
