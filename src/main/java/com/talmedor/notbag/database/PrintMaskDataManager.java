/*
 * Reads and writes rows of the print mask table and maps each row to a PrintMask. Every public
 * method opens the inherited connection, runs one query or insert on mDatabase, and closes the
 * connection before returning, so no method depends on a connection another one left open. All
 * three reads use mColumns as the projection and pass each row to getPrintMaskFromCursor, which
 * reads columns by position.
 */
package com.talmedor.notbag.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talmedor.notbag.editor.model.PrintMask;
import com.talmedor.notbag.main.SqlDataManager;

import java.util.ArrayList;

public class PrintMaskDataManager extends SqlDataManager {

    /**
     * Projection for every query here. getPrintMaskFromCursor reads by index, so this order must
     * match its setter order, from the id first to the deleted-at date last.
     */
    private final String[] mColumns = {
            PrintMaskContract.Entry.COL_ID,
            PrintMaskContract.Entry.COL_CREATED_AT,
            PrintMaskContract.Entry.COL_UPDATED_AT,
            PrintMaskContract.Entry.COL_IMAGE_NAME,
            PrintMaskContract.Entry.COL_EDITOR_PRINT_AREA_ID,
            PrintMaskContract.Entry.COL_DELETED_AT
    };

    public PrintMaskDataManager(Context context) {
        super(context);
    }

    /**
     * Returns every row with no filter or ordering. An empty table gives an empty list:
     * moveToFirst on an empty cursor leaves isAfterLast true, so the loop never runs.
     */
    public ArrayList<PrintMask> getAllPrintMasks() {
        open();
        ArrayList<PrintMask> printMasks = new ArrayList<PrintMask>();
        Cursor cursor = mDatabase.query(
                PrintMaskContract.Entry.TABLE_NAME,
                mColumns, null, null, null, null, null
        );
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            PrintMask printMask = getPrintMaskFromCursor(cursor);
            printMasks.add(printMask);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return printMasks;
    }

    /**
     * Selects rows whose editor print area column equals the id, passed as a bound argument. For
     * id 7 the selection is the column name plus " = ?" and the only argument is "7".
     */
    public ArrayList<PrintMask> getPrintMasksWithEditorPrintAreaId(int editorPrintAreaId) {
        open();
        ArrayList<PrintMask> printMasks = new ArrayList<PrintMask>();
        String selection = String.format("%s = ?",
                PrintMaskContract.Entry.COL_EDITOR_PRINT_AREA_ID);
        String[] selectionArgs = {
                Integer.toString(editorPrintAreaId)
        };
        Cursor cursor = mDatabase.query(
                PrintMaskContract.Entry.TABLE_NAME,
                mColumns,
                selection,
                selectionArgs,
                null, null, null
        );
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            PrintMask printMask = getPrintMaskFromCursor(cursor);
            printMasks.add(printMask);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return printMasks;
    }

    /**
     * Returns the matching row, or null when no row has this id. The final "1" is the query limit,
     * so at most one row comes back.
     */
    public PrintMask getPrintMaskById(int id) {
        open();
        PrintMask printMask = null;
        String selection = PrintMaskContract.Entry.COL_ID + " = ?";
        String[] selectionArgs = { Integer.toString(id) };
        Cursor cursor = mDatabase.query(
                PrintMaskContract.Entry.TABLE_NAME,
                mColumns, selection, selectionArgs, null, null, null, "1"
        );
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
            printMask = getPrintMaskFromCursor(cursor);
        }
        cursor.close();
        close();
        return printMask;
    }

    /**
     * Writes all six columns by name, including the model's own id, so the row keeps the id the
     * model already carries. Dates are stored in the model's string form.
     */
    public void insertPrintMask(PrintMask printMask) {
        open();
        ContentValues values = new ContentValues();
        values.put(PrintMaskContract.Entry.COL_ID, printMask.getId());
        values.put(PrintMaskContract.Entry.COL_CREATED_AT, printMask.getCreatedAtStringValue());
        values.put(PrintMaskContract.Entry.COL_UPDATED_AT, printMask.getUpdatedAtStringValue());
        values.put(PrintMaskContract.Entry.COL_IMAGE_NAME, printMask.getImageName());
        values.put(PrintMaskContract.Entry.COL_EDITOR_PRINT_AREA_ID,
                printMask.getEditorPrintAreaId());
        values.put(PrintMaskContract.Entry.COL_DELETED_AT, printMask.getDeletedAtStringValue());
        mDatabase.insert(PrintMaskContract.Entry.TABLE_NAME, null, values);
        close();
    }

    /**
     * Fills a new PrintMask from the cursor's current row, so the caller must already have moved
     * onto a row. For example, index 4 is the editor print area id, the fifth entry of mColumns.
     */
    private PrintMask getPrintMaskFromCursor(Cursor cursor) {
        PrintMask printMask = new PrintMask();
        // Columns are read in the order of mColumns.
        int columnIndex = 0;
        printMask.setId(cursor.getInt(columnIndex++));
        printMask.setCreatedAt(cursor.getString(columnIndex++));
        printMask.setUpdatedAt(cursor.getString(columnIndex++));
        printMask.setImageName(cursor.getString(columnIndex++));
        printMask.setEditorPrintAreaId(cursor.getInt(columnIndex++));
        printMask.setDeletedAt(cursor.getString(columnIndex++));
        return printMask;
    }

}
