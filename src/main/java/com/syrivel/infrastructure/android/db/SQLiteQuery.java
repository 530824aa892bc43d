/*
 * Holds SQL and its arguments and runs them against the show data database anew on each
 * applyTemplate call. The template gets a cursor already on the first row, and any failure turns
 * into the default value.
 */
package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class SQLiteQuery {

    public interface SqliteTemplate<T> {
        T execute(Cursor cursor) throws Exception;
    }

    private final Context context;

    private final String sql;

    private final String[] args;

    /**
     * Package-private; callers get instances from SQLiteQueryFactory.
     */
    SQLiteQuery(Context context, String sql, String[] args) {
        this.context = context;
        this.sql = sql;
        this.args = args;
    }

    /** @return what the template reads, or defaultValue when there is no row or anything fails */
    public <T> T applyTemplate(SqliteTemplate<T> template, T defaultValue) {
        Cursor cursor = null;
        try {
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, sql, args);
            return cursor.moveToFirst() ? template.execute(cursor) : defaultValue;
        } catch (Exception e) {
            // String.valueOf keeps a null exception message from reaching Log.d, which rejects
            // null text.
            Log.d(getClass().getName(), String.valueOf(e.getMessage()));
            return defaultValue;
        } finally {
            // cursor stays null when opening or querying threw, so only an opened cursor is
            // closed. The close also runs after either return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
