// Part of the stand-in for ActiveAndroid, written for this project: maps a Model class to its table
// (from @Table and @Column), creates the table on first use and turns rows back into objects.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<Class<?>, List<Field>>();
    private static final Set<Class<?>> sCreated = new HashSet<Class<?>>();

    private TableInfo() {
    }

    static synchronized void reset() {
        sCreated.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return ActiveAndroid.getDatabase();
    }

    /**
     * The table name of the class, after creating the table if this database has not seen it yet.
     */
    public static synchronized String getTableName(Class<?> type) {
        String name = type.getAnnotation(Table.class).name();
        if (sCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumns(type)) {
                // Only String fields get TEXT columns and every other type gets INTEGER, whereas
                // ActiveAndroid also uses REAL and BLOB columns.
                sql.append(", \"").append(field.getAnnotation(Column.class).name()).append("\" ")
                        .append(field.getType() == String.class ? "TEXT" : "INTEGER");
            }
            getDatabase().execSQL(sql.append(")").toString());
        }
        return name;
    }

    /**
     * The @Column fields of the class and its superclasses, in declaration order.
     */
    public static synchronized List<Field> getColumns(Class<?> type) {
        List<Field> fields = sColumns.get(type);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            sColumns.put(type, fields);
        }
        return fields;
    }

    /**
     * A value as it is bound to a statement: booleans as "1"/"0", everything else as String.valueOf.
     */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return value == null ? null : String.valueOf(value);
    }

    public static String[] toArgs(Object[] values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = toArg(values[i]);
        }
        return args;
    }

    /**
     * Builds an object of the class from the cursor's current row, its fields set by their Java types.
     */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            // A new object is always built here, unlike ActiveAndroid, which reuses an instance it
            // has already cached for the same Id.
            T item = type.getDeclaredConstructor().newInstance();
            item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : getColumns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                if (field.getType() == boolean.class) {
                    field.setBoolean(item, cursor.getInt(index) != 0);
                } else if (field.getType() == int.class) {
                    field.setInt(item, cursor.getInt(index));
                } else {
                    // Any field that is not boolean or int is set from a string, so long or double
                    // fields fail here, though ActiveAndroid reads them.
                    field.set(item, cursor.getString(index));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load a row of " + type.getName(), e);
        }
    }
}
