package com.peltario.epubreader.footer;

import java.lang.reflect.Field;

/**
 * Sets a field by name, whatever its visibility; nothing happens for a null target or a missing
 * field.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static void setField(Object target, String name, Object value) {
        if (target == null)
            return;
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
