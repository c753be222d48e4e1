// Part of the stand-in for ActiveAndroid, written for this project: the query that Select and Delete build.
// The where clause takes its values as "?" parameters (booleans bound as 1/0, the rest as String.valueOf).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = TableInfo.toArgs(args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * A Select gives the matching rows (an empty list when none match); a Delete removes them and gives null.
     */
    public <T extends Model> List<T> execute() {
        return query(null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        String table = "\"" + TableInfo.getTableName(mType) + "\"";
        if (mDelete) {
            // Unlike ActiveAndroid, no content-resolver change notification follows the delete.
            TableInfo.getDatabase().delete(table, mWhere, mArgs);
            return null;
        }
        String sql = "SELECT * FROM " + table + (mWhere == null ? "" : " WHERE " + mWhere)
                + (mOrderBy == null ? "" : " ORDER BY " + mOrderBy) + (limit == null ? "" : " LIMIT " + limit);
        Cursor cursor = TableInfo.getDatabase().rawQuery(sql, mArgs);
        List<T> rows = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                rows.add(TableInfo.load((Class<T>) mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
