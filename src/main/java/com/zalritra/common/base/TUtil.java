package com.zalritra.common.base;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the presenter/model of a BaseActivity/BaseFragment subclass from the type arguments
 * the subclass gives its base; null when the subclass extends the base raw.
 */
class TUtil {

    @SuppressWarnings("unchecked")
    static <T> T getT(Object o, Class<?> base, int i) {
        Class<?> c = o.getClass();
        while (c != null && c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        if (c == null) {
            return null;
        }
        Type type = c.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
        if (!(arg instanceof Class)) {
            return null;
        }
        Class<?> cls = (Class<?>) arg;
        if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
            return null;
        }
        try {
            return (T) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + cls.getName(), e);
        }
    }
}
