// Stand-in for ActiveAndroid's Model, written for this project from its callers (the library is not served anywhere).
// A subclass annotated with @Table is one table; each @Column field is one column beside the "Id" key.
package com.activeandroid;

import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {
    // Named mId so that a subclass may have its own field "id" (WidgetIdsTable does).
    private Long mId;

    public Model() {
    }

    /**
     * The row's Id, or null while the object has not been saved.
     */
    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the object as a new row, or updates its row when it already has an Id. Returns the Id.
     */
    public Long save() {
        // Unlike ActiveAndroid's save, this writes the row with one compiled statement and sends
        // no content-change notification.
        String table = TableInfo.getTableName(getClass());
        List<Field> fields = TableInfo.getColumns(getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            String name = "\"" + field.getAnnotation(Column.class).name() + "\"";
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(mId == null ? name : name + " = ?");
            marks.append("?");
        }
        String sql = mId == null
                ? "INSERT INTO \"" + table + "\" (" + names + ") VALUES (" + marks + ")"
                : "UPDATE \"" + table + "\" SET " + names + " WHERE Id = ?";
        SQLiteStatement statement = TableInfo.getDatabase().compileStatement(sql);
        try {
            for (int i = 0; i < fields.size(); i++) {
                String value = TableInfo.toArg(fields.get(i).get(this));
                if (value == null) {
                    statement.bindNull(i + 1);
                } else {
                    statement.bindString(i + 1, value);
                }
            }
            if (mId == null) {
                mId = statement.executeInsert();
            } else {
                statement.bindLong(fields.size() + 1, mId);
                statement.executeUpdateDelete();
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            statement.close();
        }
        return mId;
    }

    /**
     * Removes the object's row; the object then counts as unsaved.
     */
    public void delete() {
        if (mId != null) {
            TableInfo.getDatabase().delete("\"" + TableInfo.getTableName(getClass()) + "\"", "Id = ?", new String[]{String.valueOf(mId)});
            mId = null;
        }
    }
}
