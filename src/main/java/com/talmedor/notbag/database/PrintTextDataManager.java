/*
 * Reads and writes print text rows and maps each one to a PrintText model. Each public method
 * opens the inherited connection, runs one query or insert, and closes the connection before
 * returning. The reads share mColumns as the projection and getPrintTextFromCursor as the
 * positional row mapper. The model's image name is stored in the thumbnail column, and its print
 * area id in the print_area_id column.
 */
package com.talmedor.notbag.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talmedor.notbag.editor.model.PrintText;
import com.talmedor.notbag.main.SqlDataManager;

import java.util.ArrayList;

public class PrintTextDataManager extends SqlDataManager {

    /**
     * Projection for every query. The cursor reader depends on this order, so adding a column in
     * the middle shifts every later index it reads.
     */
    private String[] mColumns = {
            PrintTextContract.Entry.COL_ID,
            PrintTextContract.Entry.COL_CREATED_AT,
            PrintTextContract.Entry.COL_UPDATED_AT,
            PrintTextContract.Entry.COL_THUMBNAIL,
            PrintTextContract.Entry.COL_EDITOR_PRINT_AREA_ID,
            PrintTextContract.Entry.COL_DELETED_AT
    };

    public PrintTextDataManager(Context context) {
        super(context);
    }

    /**
     * Returns all rows unfiltered. An empty table yields an empty list, because after a failed
     * moveToFirst the cursor already reports isAfterLast.
     */
    public ArrayList<PrintText> getAllPrintText() {
        open();
        ArrayList<PrintText> printTexts = new ArrayList<PrintText>();
        Cursor cursor = mDatabase.query(
                PrintTextContract.Entry.TABLE_NAME,
                mColumns, null, null, null, null, null
        );
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            PrintText printText = getPrintTextFromCursor(cursor);
            printTexts.add(printText);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return printTexts;
    }

    /**
     * Filters on the print_area_id column with a bound argument, so area id 3 selects the rows
     * whose column equals "3".
     */
    public ArrayList<PrintText> getPrintTextsWithEditorPrintAreaId(int editorPrintAreaId) {
        open();
        ArrayList<PrintText> printTexts = new ArrayList<PrintText>();
        String selection = String.format("%s = ?",
                PrintTextContract.Entry.COL_EDITOR_PRINT_AREA_ID);
        String[] selectionArgs = {
                Integer.toString(editorPrintAreaId)
        };
        Cursor cursor = mDatabase.query(
                PrintTextContract.Entry.TABLE_NAME,
                mColumns,
                selection,
                selectionArgs,
                null, null, null
        );
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            PrintText printText = getPrintTextFromCursor(cursor);
            printTexts.add(printText);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return printTexts;
    }

    /**
     * Returns the single row with this id, or null when there is none. The limit "1" caps the
     * result at one row.
     */
    public PrintText getPrintTextById(int id) {
        open();
        PrintText printText = null;
        String selection = PrintTextContract.Entry.COL_ID + " = ?";
        String[] selectionArgs = { Integer.toString(id) };
        Cursor cursor = mDatabase.query(
                PrintTextContract.Entry.TABLE_NAME,
                mColumns, selection, selectionArgs, null, null, null, "1"
        );
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
            printText = getPrintTextFromCursor(cursor);
        }
        cursor.close();
        close();
        return printText;
    }

    /**
     * Stores the model's image name in the thumbnail column. getPrintTextFromCursor reads that
     * column back into setImageName, so the two stay paired.
     */
    public void insertPrintText(PrintText printText) {
        open();
        ContentValues values = new ContentValues();
        values.put(PrintTextContract.Entry.COL_ID, printText.getId());
        values.put(PrintTextContract.Entry.COL_CREATED_AT, printText.getCreatedAtStringValue());
        values.put(PrintTextContract.Entry.COL_UPDATED_AT, printText.getUpdatedAtStringValue());
        values.put(PrintTextContract.Entry.COL_THUMBNAIL, printText.getImageName());
        values.put(PrintTextContract.Entry.COL_EDITOR_PRINT_AREA_ID,
                printText.getPrintAreaId());
        values.put(PrintTextContract.Entry.COL_DELETED_AT, printText.getDeletedAtStringValue());
        mDatabase.insert(PrintTextContract.Entry.TABLE_NAME, null, values);
        close();
    }

    /**
     * Reads by position in mColumns order.
     */
    private PrintText getPrintTextFromCursor(Cursor cursor) {
        // Index 3 is the thumbnail column and index 4 is the print area id. The cursor must
        // already sit on a row.
        PrintText printText = new PrintText();
        // Columns are read in the order of mColumns.
        int columnIndex = 0;
        printText.setId(cursor.getInt(columnIndex++));
        printText.setCreatedAt(cursor.getString(columnIndex++));
        printText.setUpdatedAt(cursor.getString(columnIndex++));
        printText.setImageName(cursor.getString(columnIndex++));
        printText.setPrintAreaId(cursor.getInt(columnIndex++));
        printText.setDeletedAt(cursor.getString(columnIndex++));
        return printText;
    }

}
