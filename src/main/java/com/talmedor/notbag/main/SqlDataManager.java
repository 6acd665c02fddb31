/*
 * Base for managers that run SQL on the database from the shared DatabaseHelper. Subclasses call
 * open() before they use mDatabase and close() afterwards, once for each open(), because a static
 * counter decides when the helper is closed. The helpers build parameterised IN clauses and turn
 * value lists into selection arguments. Of the two batch runners, one logs failing statements and
 * goes on, and the other stops at the first failure.
 */
package com.talmedor.notbag.main;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.talmedor.notbag.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for managers that access the SQLite database.
 */
public class SqlDataManager {
    /**
     * Set by open(); null until then, so no query helper may run before it.
     */
    protected SQLiteDatabase mDatabase;
    /**
     * Reference count of open() calls of all managers, which share one helper; the helper is closed
     * on the last matching close().
     */
    public static AtomicInteger mDBConnectionCount = new AtomicInteger(0);
    private DatabaseHelper mDbOpenHelper;

    protected SqlDataManager(Context context) {
        mDbOpenHelper = DatabaseHelper.getInstance(context);
    }

    protected void open() throws SQLException {
        // The helper hands every open() the same handle while the database stays open.
        synchronized (SqlDataManager.class) {
            this.mDBConnectionCount.incrementAndGet();
            this.mDatabase = mDbOpenHelper.getWritableDatabase();
        }
    }

    protected void close() {
        synchronized (SqlDataManager.class) {
            // Only the close that brings the count to zero closes the helper. Example: two
            // managers open (count 2), the first close leaves 1, and the second closes the helper.
            if (this.mDBConnectionCount.decrementAndGet() == 0) {
                mDbOpenHelper.close();
            }
        }
    }

    /**
     * Example: count 3 builds "?,?,?"; a count of 0 or below returns "".
     */
    protected String getCommaSeparatedPlaceholders(int count) {
        String representation = "";

        if (count >= 1) {
            int current = count;
            while (current > 0) {
                if (!representation.isEmpty()) {
                    representation += ",";
                }

                representation += "?";

                current--;
            }
        }

        return representation;
    }

    protected String getWhereInSentence(String tableColumnName, int count) {
        // Example: ("id", 2) gives "id IN (?,?)"; a count of 0 gives "id IN ()".
        String whereInSentence = String.format("%s IN (%s)", tableColumnName, getCommaSeparatedPlaceholders(count));
        return whereInSentence;
    }

    protected String[] getSelectionArgs(ArrayList<String> valueList) {
        String[] selectionArgs = null;

        // A null list gives null, which SQLite query methods take as no arguments; otherwise the
        // values keep their list order.
        if (valueList != null) {
            selectionArgs = new String[valueList.size()];
            selectionArgs = valueList.toArray(selectionArgs);
        }

        return selectionArgs;
    }

    protected void batchTryExecuteQueries(ArrayList<String> queryList) {
        for (String query : queryList) {
            try {
                // Each statement runs alone, so a failure does not undo statements that already
                // ran.
                this.mDatabase.execSQL(query);
            } catch (SQLiteException ex) {
                // Logs and moves on to the next statement instead of stopping.
                Log.e("SQLite", "Error when executing: " + query);
            }
        }
    }

    protected void batchExecuteQueries(ArrayList<String> queryList) throws SQLException {
        for (String query : queryList) {
            // The first failing statement throws and stops the loop; statements before it stay
            // applied unless the caller wraps the call in a transaction.
            this.mDatabase.execSQL(query);
        }
    }
}
