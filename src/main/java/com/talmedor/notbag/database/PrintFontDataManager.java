/*
 * Reads and writes PrintFont rows in the print_font table. Each public method opens the database,
 * does one query or insert and closes it again before returning. Both read paths turn cursor rows
 * into PrintFont objects through getPrintFontFromCursor, which depends on the column order in
 * mColumns.
 */
package com.talmedor.notbag.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talmedor.notbag.editor.model.PrintFont;
import com.talmedor.notbag.main.SqlDataManager;

import java.util.ArrayList;

public class PrintFontDataManager extends SqlDataManager {

    // Database fields
    private String[] mColumns = {
            PrintFontContract.Entry.COL_ID,
            PrintFontContract.Entry.COL_CREATED_AT,
            PrintFontContract.Entry.COL_UPDATED_AT,
            PrintFontContract.Entry.COL_FAMILY,
            PrintFontContract.Entry.COL_NAME,
            PrintFontContract.Entry.COL_DELETED_AT};

    public PrintFontDataManager(Context context) {
        super(context);
    }

    public ArrayList<PrintFont> getAllPrintFont() {

        open();

        ArrayList<PrintFont> printFonts = new ArrayList<PrintFont>();

        // There is no filter or ordering, so every row is returned. An empty table leaves the
        // cursor past the end and yields an empty list.
        Cursor cursor = mDatabase.query(PrintFontContract.Entry.TABLE_NAME, mColumns, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            PrintFont printFont = getPrintFontFromCursor(cursor);
            printFonts.add(printFont);
            cursor.moveToNext();
        }

        cursor.close();

        close();

        return printFonts;
    }

    public PrintFont getPrintFontById(int mPrintFontId) {

        open();

        PrintFont printFont = null;

        // The id is bound as a '?' argument rather than pasted into the SQL, and the limit "1"
        // caps the result at one row.
        String where = String.format("%s = ?", PrintFontContract.Entry.COL_ID);

        String[] whereArgs = { Integer.toString(mPrintFontId) };

        Cursor cursor = mDatabase.query(
                PrintFontContract.Entry.TABLE_NAME,
                mColumns,
                where,
                whereArgs,
                null,
                null,
                null,
                "1");

        cursor.moveToFirst();

        // Returns null when no row has that id.
        if (!cursor.isAfterLast()) {

            printFont = getPrintFontFromCursor(cursor);
        }

        cursor.close();

        close();

        return printFont;
    }

    public void insertPrintFont(PrintFont printFont) {

        open();

        ContentValues values = new ContentValues();

        values.put(PrintFontContract.Entry.COL_ID, printFont.getId());
        values.put(PrintFontContract.Entry.COL_CREATED_AT, printFont.getCreatedAtStringValue());
        values.put(PrintFontContract.Entry.COL_UPDATED_AT, printFont.getUpdatedAtStringValue());
        values.put(PrintFontContract.Entry.COL_FAMILY, printFont.getFamily());
        values.put(PrintFontContract.Entry.COL_NAME, printFont.getName());
        values.put(PrintFontContract.Entry.COL_DELETED_AT, printFont.getDeletedAtStringValue());

        // insert's return value is not checked, so callers get no signal whether the row was
        // written.
        mDatabase.insert(PrintFontContract.Entry.TABLE_NAME, null, values);

        close();
    }

    /**
     * Reads positions 0 to 4 in the order listed in mColumns: id, created, updated, family, name.
     * Reordering that array would put values into the wrong fields.
     */
    private PrintFont getPrintFontFromCursor(Cursor cursor) {

        int i = 0;

        PrintFont printFont = new PrintFont();

        printFont.setId(cursor.getInt(i++));
        printFont.setCreatedAt(cursor.getString(i++));
        printFont.setUpdatedAt(cursor.getString(i++));
        printFont.setFamily(cursor.getString(i++));
        printFont.setName(cursor.getString(i++));

        return printFont;
    }
}
