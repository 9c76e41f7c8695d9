/*
 * Copies data between model objects and database rows by reflection, using the column names from
 * FieldUtils.getPropertyColumnByField. fromJson builds a model from the cursor's current row.
 * getConValues and getMaps go the other way, turning a model's non-null, non-transient fields into
 * ContentValues or a map. Each field's failure is printed and skipped, so results can be partial.
 */
package com.sydetia.gridproject_android.base.annotation.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CursorUtil {

	/**
	 * Needs a public no-argument constructor. Any failure, including a class with no superclass,
	 * returns null instead of throwing.
	 */
	public static <T> T fromJson(Cursor cursor, Class<T> c) {
		try {
			T model = null;
			model = c.newInstance();
			Field[] fs = c.getDeclaredFields();
			Class<?> superfs = c.getSuperclass();
			Field[] superfsfield = superfs.getDeclaredFields();
			setData(fs, model, cursor);
			// Only the direct superclass is read; fields declared further up keep their default
			// values.
			setData(superfsfield, model, cursor);
			return model;
		} catch (Exception exception) {
		}
		return null;
	}

	private static void setData(Field[] fs, Object model,Cursor cursor) {
		for (int i = 0; i < fs.length; i++) {
			fs[i].setAccessible(true);
			try {
				// getColumnIndex gives -1 for a column missing from the cursor, and every branch
				// checks for that, so the field keeps its current value.
				int cc = cursor.getColumnIndex(FieldUtils
						.getPropertyColumnByField(fs[i]));
				Class fc = fs[i].getType();
				if (fc.equals(Integer.class)|| fc.equals(int.class)) {
					if (cc!= -1)
						fs[i].set(model, cursor.getInt(cc));
				} else if (fc.equals(String.class)|| fc.equals(android.R.string.class)) {
					if (cc != -1)
						fs[i].set(model, cursor.getString(cc));
				} else if (fc.equals(Long.class)|| fc.equals(long.class)) {
					if (cc != -1)
						fs[i].set(model, cursor.getLong(cc));
				} else if (fc.equals(Float.class)|| fc.equals(float.class)) {
					if (cc != -1)
						fs[i].set(model, cursor.getFloat(cc));
				} else if (fc.equals(Double.class)|| fc.equals(double.class)) {
					if (cc != -1)
						fs[i].set(model, cursor.getDouble(cc));
				} else if (fc.equals(Short.class)|| fc.equals(short.class)) {
					if (cc != -1)
						fs[i].set(model, cursor.getShort(cc));
				} else if (fc.equals(Boolean.class)|| fc.equals(boolean.class)) {
					// Written by getConValues and getMaps as the text "true" or "false".
					if (cc != -1)
						fs[i].set(model, Boolean.parseBoolean(cursor.getString(cc)));
				} else {
					
					// Any other field type gets the column's string. For a non-String field,
					// Field.set throws, the catch below prints it, and the field is left unset.
					if (cc != -1)
						fs[i].set(model, cursor.getString(cc));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * 获取数据库的处理类Model类,Model类的字段需与数据库表字段一一对应
	 * 
	 * @param m
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> ContentValues getConValues(T m) {
		// m must be non-null. Its runtime class is used, so only fields declared by that exact
		// class are read, not inherited ones.
		return getConValues(m, (Class<T>) m.getClass());
	}

	/**
	 * 获取数据库的处理类Model类,Model类的字段需与数据库表字段一一对应
	 * 
	 * @param m
	 * @return
	 */
	public static <T> ContentValues getConValues(T m, Class<T> c) {
		ContentValues cv = new ContentValues();
		setvalues(c.getDeclaredFields(), m, cv);
		return cv;
	}

	private static void setvalues(Field[] fields, Object m,
			ContentValues cv) {
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			try {
				// Null fields are left out rather than written as NULL. Static fields are included
				// as well, unless FieldUtils.isTransient excludes them.
				if (fields[i].get(m) == null
						|| FieldUtils.isTransient(fields[i])) {
					continue;
				}
				// Every value is stored as text, for example an int 5 becomes "5".
				cv.put(FieldUtils.getPropertyColumnByField(fields[i]),
						String.valueOf(fields[i].get(m)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取数据库的处理类Model类,Model类的字段需与数据库表字段一一对应
	 * 
	 * @param m
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> Map<String, Object> getMaps(T m) {
		return getMaps(m, (Class<T>) m.getClass());
	}

	/**
	 * 生成字段名与值的Map
	 * 
	 * @param m
	 * @return
	 */
	public static <T> Map<String, Object> getMaps(T m, Class<T> c) {
		Map<String, Object> cv = new HashMap<String, Object>();
		// Same filtering as the ContentValues variant, but each value keeps its Java type instead
		// of being turned into a string.
		setvalues(c.getDeclaredFields(), m, cv);
		return cv;
	}

	private static void setvalues(Field[] fields, Object m,
			Map<String, Object> cv) {
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			try {
				if (fields[i].get(m) == null
						|| FieldUtils.isTransient(fields[i])) {
					continue;
				}
				cv.put(FieldUtils.getPropertyColumnByField(fields[i]),
						fields[i].get(m));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
