/*
 * Reads and writes greenDAO entities by reflection rather than per-table code. Before saving,
 * putCollectionJsonValue encodes each collection, map or array field with Gson into its String
 * companion. When loading, parse creates the entity through its no-argument constructor, copies
 * each column of the cursor's current row into the field whose computed name matches, and then
 * decodes the companions back into the collection fields. getFields and findField walk the class
 * hierarchy, so inherited fields take part, and one shared Gson instance serves every call.
 */
package com.talreren.common.db.util;

import android.database.Cursor;

import com.google.gson.Gson;

import org.greenrobot.greendao.Property;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reflection helpers for the greenDAO tables of this package.
 * <p>
 * Column names follow greenDAO's rule (loginUserId → LOGIN_USER_ID); the key field, whose
 * property the Dao hands in, maps to that property's column ("_id"). A collection, map or array
 * field cannot be a column; it is stored through a
 * String field of the same name plus "Json" (e.g. photos ↔ photosJson), which
 * putCollectionJsonValue fills before writing and parse reads back.
 */
public class Util {

    private static final String JSON_FIELD_SUFFIX = "Json";
    private static final Gson GSON = new Gson();

    private Util() {
    }

    /**
     * Serialises the collection fields of an entity, or of every entity in a collection, into
     * their companion json fields. Null and objects without such fields are left alone.
     */
    public static void putCollectionJsonValue(Object entity) {
        if (entity == null) {
            return;
        }
        // A collection argument is unwrapped and each element handled by recursion, so a list of
        // entities is encoded in one call.
        if (entity instanceof Collection) {
            for (Object item : (Collection<?>) entity) {
                putCollectionJsonValue(item);
            }
            return;
        }
        for (Field field : getFields(entity.getClass())) {
            if (!isCollectionType(field.getType())) {
                continue;
            }
            Field jsonField = findField(entity.getClass(), field.getName() + JSON_FIELD_SUFFIX);
            // A collection field without a String companion is skipped, because there is nowhere
            // to store its json.
            if (jsonField == null || jsonField.getType() != String.class) {
                continue;
            }
            try {
                field.setAccessible(true);
                jsonField.setAccessible(true);
                Object value = field.get(entity);
                // Example: photos holding a and b gives photosJson the text ["a","b"], and a null
                // collection sets the companion to null. A failure on one field is printed and the
                // loop moves on.
                jsonField.set(entity, value == null ? null : GSON.toJson(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one entity from the cursor's current row. Fields without a matching column keep
     * their default; collection fields are filled from their companion json fields.
     */
    public static <T> T parse(Cursor cursor, Class<T> clazz, Property key) {
        // The cursor must already be positioned on a row; parse reads only that row and does not
        // move the cursor.
        if (cursor == null || clazz == null) {
            return null;
        }
        T entity = newInstance(clazz);
        if (entity == null) {
            return null;
        }
        // Upper-casing both the cursor names and the looked-up name makes the match
        // case-insensitive. If two columns share a name, the later index wins.
        Map<String, Integer> columns = new HashMap<>();
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            columns.put(names[i].toUpperCase(), i);
        }
        List<Field> fields = getFields(clazz);
        for (Field field : fields) {
            String name = field.getName();
            // The key property overrides the naming rule. The key field id would otherwise map to
            // ID, but its column is _id, so without key the primary key would stay unset.
            String column = key != null && key.name.equals(name) ? key.columnName : columnName(name);
            Integer index = columns.get(column.toUpperCase());
            // Fields with no matching column, including the collection fields themselves, keep
            // their constructor value.
            if (index == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                setFieldValue(entity, field, cursor, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This has to be a second pass, because it reads the companion json fields that the first
        // pass has only just filled from the cursor.
        for (Field field : fields) {
            if (!isCollectionType(field.getType())) {
                continue;
            }
            Field jsonField = findField(clazz, field.getName() + JSON_FIELD_SUFFIX);
            if (jsonField == null || jsonField.getType() != String.class) {
                continue;
            }
            try {
                jsonField.setAccessible(true);
                field.setAccessible(true);
                String json = (String) jsonField.get(entity);
                // A null or empty json string leaves the collection field at its constructor
                // default. The generic type, such as List<String>, lets Gson build elements of the
                // declared type.
                if (json != null && !json.isEmpty()) {
                    Type type = field.getGenericType();
                    field.set(entity, GSON.fromJson(json, type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * greenDAO's column name for a Java property: an underscore before each upper-case letter
     * that follows a lower-case one, then upper case.
     */
    public static String columnName(String fieldName) {
        StringBuilder builder = new StringBuilder(fieldName);
        // Starts at 1 because the first character never gets an underscore. Example: loginUserId
        // gains '_' before U and before I, giving LOGIN_USER_ID, while a run of capitals such as
        // URLPath gets none inside the run.
        for (int i = 1; i < builder.length(); i++) {
            boolean lastWasUpper = Character.isUpperCase(builder.charAt(i - 1));
            boolean isUpper = Character.isUpperCase(builder.charAt(i));
            if (isUpper && !lastWasUpper) {
                builder.insert(i, '_');
                // After the insert, the capital sits one place right of a non-upper '_'. Without
                // this skip it would get another underscore on every pass, and the loop would
                // never end.
                i++;
            }
        }
        return builder.toString().toUpperCase(Locale.ROOT);
    }

    private static void setFieldValue(Object entity, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        // A NULL column gives 0 or false for primitive fields and null for boxed ones. Field types
        // not listed below are left untouched.
        boolean isNull = cursor.isNull(index);
        if (type == long.class) {
            field.setLong(entity, isNull ? 0L : cursor.getLong(index));
        } else if (type == Long.class) {
            field.set(entity, isNull ? null : cursor.getLong(index));
        } else if (type == int.class) {
            field.setInt(entity, isNull ? 0 : cursor.getInt(index));
        } else if (type == Integer.class) {
            field.set(entity, isNull ? null : cursor.getInt(index));
        } else if (type == String.class) {
            field.set(entity, isNull ? null : cursor.getString(index));
        } else if (type == boolean.class) {
            // Booleans are stored as integers, so any non-zero value, for example 2, reads as
            // true.
            field.setBoolean(entity, !isNull && cursor.getInt(index) != 0);
        } else if (type == Boolean.class) {
            field.set(entity, isNull ? null : cursor.getInt(index) != 0);
        } else if (type == double.class) {
            field.setDouble(entity, isNull ? 0d : cursor.getDouble(index));
        } else if (type == Double.class) {
            field.set(entity, isNull ? null : cursor.getDouble(index));
        } else if (type == float.class) {
            field.setFloat(entity, isNull ? 0f : cursor.getFloat(index));
        } else if (type == Float.class) {
            field.set(entity, isNull ? null : cursor.getFloat(index));
        } else if (type == short.class) {
            field.setShort(entity, isNull ? 0 : cursor.getShort(index));
        } else if (type == Short.class) {
            field.set(entity, isNull ? null : cursor.getShort(index));
        } else if (type == byte[].class) {
            field.set(entity, isNull ? null : cursor.getBlob(index));
        } else if (type == Date.class) {
            field.set(entity, isNull ? null : new Date(cursor.getLong(index)));
        }
    }

    private static boolean isCollectionType(Class<?> type) {
        // byte[] is excluded because setFieldValue reads it directly from a BLOB column.
        return Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)
                || (type.isArray() && type != byte[].class);
    }

    /**
     * Instance fields of the class and its superclasses, skipping static, transient and
     * compiler-made fields.
     */
    private static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        Class<?> current = clazz;
        // Subclass fields come first, then those of each superclass up to but not including
        // Object.
        while (current != null && current != Object.class) {
            for (Field field : current.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                fields.add(field);
            }
            current = current.getSuperclass();
        }
        return fields;
    }

    private static Field findField(Class<?> clazz, String name) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            try {
                // getDeclaredField also finds private fields, but only those of one class, hence
                // the walk up. The nearest declaration wins.
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            // Needs a no-argument constructor, which may be private. Without one, the exception is
            // printed and parse returns null.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
