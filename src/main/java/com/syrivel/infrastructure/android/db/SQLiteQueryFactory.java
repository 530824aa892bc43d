/*
 * Hands out cursors and queries over show_data.db through one cached SQLiteOpenHelper. On first
 * open, the helper creates the database by running each SQL statement of a string-array resource.
 * Query SQL comes from string resources. Cursors come from the readable database and must be
 * closed by the caller, as SQLiteQuery does.
 */
package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrivel.android.R;

public class SQLiteQueryFactory {

    private static ShowDataOpenHelper showData;

    public static Cursor buildShowDataCursor(Context context, String sql, String[] args) {
        return showData(context).getReadableDatabase().rawQuery(sql, args);
    }

    public static SQLiteQuery buildShowDataQueryWithNoParameter(Context context, int sqlResId) {
        // The empty argument array means the SQL text may hold no ? placeholders.
        return new SQLiteQuery(context, context.getString(sqlResId), new String[0]);
    }

    /**
     * Synchronized, so threads share one helper. The helper is bound to the application context
     * and rebuilt when that context changes, so an old helper never serves a new application.
     */
    private static synchronized ShowDataOpenHelper showData(Context context) {
        Context application = context.getApplicationContext();
        if (showData == null || showData.context != application) {
            showData = new ShowDataOpenHelper(application);
        }
        return showData;
    }

    private static class ShowDataOpenHelper extends SQLiteOpenHelper {

        private final Context context;

        ShowDataOpenHelper(Context context) {
            super(context, "show_data.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, one statement at a time in array
            // order.
            for (String statement : context.getResources().getStringArray(R.array.show_data_schema)) {
                db.execSQL(statement);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
