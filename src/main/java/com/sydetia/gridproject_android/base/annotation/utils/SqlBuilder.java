/*
 * Builds SQL text for entity tables. getCreatTableSQL takes column metadata from TableInfo. An int
 * or Integer key becomes INTEGER PRIMARY KEY AUTOINCREMENT, any other key type becomes TEXT
 * PRIMARY KEY, and each property column follows with its type and optional DEFAULT. The
 * getInsertSql overloads fill in defaults and all lead to the six-argument version. That version
 * lists the map's keys as bracketed column names and writes the values in the same order. Each
 * value is either quoted or written raw, depending on the excluded column and the key rules.
 */
package com.sydetia.gridproject_android.base.annotation.utils;

import android.text.TextUtils;

import com.sydetia.gridproject_android.base.annotation.info.Id;
import com.sydetia.gridproject_android.base.annotation.info.TableField;
import com.sydetia.gridproject_android.base.annotation.info.TableInfo;

import java.util.Date;
import java.util.Map;

/**
 * Sql语句的构建器
 */
public class SqlBuilder {

    /**
     * "DELETE FROM table"
     *
     * @param table
     * @return
     */
    private static String getDeleteSqlBytableName(String table) {
        return "DELETE FROM " + table;
    }

    /**
     * "select * from table"
     *
     * @param table
     * @return
     */
    private static String getSelectSqlByTableName(String table) {
        return new StringBuffer("SELECT * FROM ").append(table).toString();
    }

    /**
     * 通过一个实体类Class对象获取普通的创建表语句
     */
    public static String getCreatTableSQL(Class<?> clazz) {
        // A null table name makes the builder use TableInfo's own table name.
        return getCreatTableSQL(clazz, null);
    }

    public static String getCreatTableSQL(Class<?> clazz, String fullClassDir) {
        /*取得实体类对应的表的对象*/
        TableInfo info = TableInfo.get(clazz);
        StringBuffer sb = new StringBuffer();
        /*append某SQL  创建表的语句*/
        sb.append("CREATE TABLE IF NOT EXISTS ");
        // TextUtils.isEmpty is true for both null and "", so an empty name also falls back to
        // info.getTableName().
        if (TextUtils.isEmpty(fullClassDir)) {
            /*获取表名*/
            sb.append(info.getTableName());
        } else {
            //使用传入的表名
            sb.append(fullClassDir);
        }
        sb.append(" ( ");
        /*取得该表的主键字段*/
        Id id = info.getId();
        /*取得该主键的数据类型*/
        Class<?> idType = id.getDataType();
        /* 拼接SQL语句 主键标识*/
        if ((idType == int.class) || (idType == Integer.class)) {
            // For example, an int key on column _id gives "[_id] INTEGER PRIMARY KEY
            // AUTOINCREMENT,".
            sb.append("[" + id.getColumn() + "]").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        } else {
            sb.append("[" + id.getColumn() + "]").append(" TEXT PRIMARY KEY,");
        }
        //表的字段的构建
        for (TableField property : info.propertyMap.values()) {
            // For example, column name, type varchar(60) and default abc give " [name] varchar(60)
            // DEFAULT(abc), ". The default is inserted verbatim, so a text default must carry its
            // own quotes.
            sb.append(" [" + property.getColumn()).append("] " + property.getType());
            if (property.getDefaultValue() != null && property.getDefaultValue().length() > 0) {
                sb.append(" DEFAULT(" + property.getDefaultValue()+")");
            }
            sb.append(", ");
        }
        // Removes the last comma. After properties the text ends in ", ", so the comma at length-2
        // is deleted. With no properties it ends in ",", so the last character goes.
        sb.deleteCharAt(sb.charAt(sb.length() - 1) == ',' ? sb.length() - 1 : sb.length() - 2);

        return sb.append(" )").toString();
    }

    /**
     * Strings and dates are quoted with single quotes doubled, so O'Brien becomes 'O''Brien'.
     * Other values are appended with their string form, unquoted.
     */
    private static String getPropertyStrSql(String column, Object value) {

        StringBuffer sb = new StringBuffer(column);
        sb.append("=");
        if (value instanceof String || value instanceof Date || value instanceof java.sql.Date) {
            sb.append("'");
            sb.append(value.toString().replace("'", "''"));
            sb.append("'");
        } else {
            sb.append(value);
        }

        return sb.toString();
    }


    /**
     * @param tableName 表名
     * @param values    表数据
     * @return
     */
    public static String getInsertSql(final String tableName,
                                      final Map<String, Object> values) {
        // hasHead is true with the "_id" key field, so a map without an "_id" key gives "". OR
        // REPLACE is used.
        return getInsertSql(tableName, values, null, true, true);
    }

    public static String getInsertSql(final String tableName,
                                      final Map<String, Object> values, final String excludeColumn,
                                      final boolean fieldInSide) {
        // With an empty key field, the missing-key check is skipped and no column is treated as
        // the key.
        return getInsertSql(tableName, values, excludeColumn, fieldInSide,
                false, "");
    }

    public static String getInsertSql(final String tableName,
                                      final Map<String, Object> values, final String excludeColumn,
                                      final boolean fieldInSide, final boolean hasHead) {
        return getInsertSql(tableName, values, excludeColumn, fieldInSide,
                hasHead, "_id");
    }

    public static String getInsertSql(final String tableName,
                                      final Map<String, Object> values, final String excludeColumn,
                                      final boolean fieldInSide, final boolean hasHead,
                                      final String headField) {
        // An empty string is returned for a null map, and also when a non-empty key field is
        // missing from the map.
        if (null == values) {
            return "";
        }
        if ((headField != null) && (headField.length() > 0)
                && (!values.containsKey(headField))) {
            return "";
        }

        // 主键值为空或0时不写入主键列
        boolean withHead = hasHead;
        Object headValue = values.get(headField);
        // equals is type-sensitive. Integer 0, "0" and "" drop the key column, but a Long 0 does
        // not equal Integer 0, so it is still written.
        if (headValue != null && (headValue.equals(0) || headValue.equals("0") || headValue.equals(""))) {
            withHead = false;
        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT ");
        if (fieldInSide) {
            // Gives "INSERT or replace  INTO t(", which has a harmless double space.
            sbSql.append("or replace ");
        }
        sbSql.append(" INTO ").append(tableName);

        sbSql.append('(');
        int rowLen = 0;
        if (!withHead && values.containsKey(headField)) {
            // When the key column is dropped, the column count shrinks by one so that the value
            // array matches the names written.
            rowLen = values.size() - 1;
        } else {
            rowLen = values.size();
        }
        if (rowLen > 0) {
            Object[] columnValues = new Object[rowLen];
            int index = -1;
            int i = 0;
            int j = 0;
            // Names and values are filled in one pass over keySet, so columnValues[i] lines up
            // with the i-th bracketed name. The second loop depends on that shared index.
            for (final String key : values.keySet()) {
                if (withHead) {
                    if (key.equals(headField)) {
                        // j records where the key column sits, so its value can be left unquoted
                        // if it is an Integer.
                        j = i;
                    }
                } else if (key.equals(headField)) {
                    continue;
                }
                sbSql.append((i > 0) ? "," : "");
                sbSql.append("[");
                // The excluded column's value is stored without escaping and later written without
                // quotes, as raw SQL. index remembers its position, and only one such column is
                // tracked.
                if ((excludeColumn != null) && (key.equals(excludeColumn))) {
                    columnValues[i] = values.get(key);
                    index = i;
                    i++;
                } else {
                    Object obj = values.get(key);
                    // Only String values get their single quotes doubled. Other objects are stored
                    // as they are, but are still wrapped in quotes below unless this row is the
                    // excluded column or an Integer key.
                    if ((obj instanceof String)) {
                        columnValues[i] = obj.toString().replaceAll("'",
                                "''");
                        i++;
                    } else {
                        columnValues[i] = obj;
                        i++;
                    }
                }
                sbSql.append(key);
                sbSql.append("]");
            }

            sbSql.append(')');
            sbSql.append(" VALUES (");
            for (i = 0; i < rowLen; i++) {
                // For example, {_id=5, name="a'b"} in that key order gives "INSERT or replace
                // INTO t([_id],[name]) VALUES (5, 'a''b')".
                if ((index == i)
                        || ((withHead) && (j == i) && ((values.get(headField) instanceof Integer)))) {
                    sbSql.append((i > 0) ? " ," : "");
                } else {
                    sbSql.append((i > 0) ? ", '" : "'");
                }
                sbSql.append(columnValues[i]);

                // This condition is the negation of the one that chose the opening separator, so a
                // closing quote is added exactly when an opening one was.
                if ((index != i)
                        && ((!withHead) || (j != i) || (!(values
                        .get(headField) instanceof Integer)))) {
                    sbSql.append("'");
                }

            }
            sbSql.append(')');

        }
        return sbSql.toString();
    }

}
