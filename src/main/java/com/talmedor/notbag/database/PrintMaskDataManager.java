package com.talmedor.notbag.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talmedor.notbag.editor.model.PrintMask;
import com.talmedor.notbag.main.SqlDataManager;

import java.util.ArrayList;

public class PrintMaskDataManager extends SqlDataManager {

    /**
     * Order matters: getPrintMaskFromCursor reads columns by position, so this array and that
     * method must change together.
     */
    private final String[] mColumns = {
            "id",
            "created_at",
            "updated_at",
            "image_name",
            "print_area_id",
            "deleted_at"
    };

    public PrintMaskDataManager(Context context) {
        super(context);
    }

    /**
     * Returns every row, including ones with deleted_at set; an empty table gives an empty list,
     * never null.
     */
    public ArrayList<PrintMask> getAllPrintMasks() {
        open();
        ArrayList<PrintMask> printMasks = new ArrayList<PrintMask>();
        Cursor cursor = mDatabase.query(
                "print_mask",
                mColumns, null, null, null, null, null
        );
        // moveToFirst on an empty result leaves isAfterLast true, so the loop runs zero times.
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

    public ArrayList<PrintMask> getPrintMasksWithEditorPrintAreaId(int editorPrintAreaId) {
        open();
        ArrayList<PrintMask> printMasks = new ArrayList<PrintMask>();
        String selection = String.format("%s = ?",
                "print_area_id");
        // The id is bound as a string argument rather than spliced into the SQL text.
        String[] selectionArgs = {
                Integer.toString(editorPrintAreaId)
        };
        Cursor cursor = mDatabase.query(
                "print_mask",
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
     * Returns null when no row has this id.
     */
    public PrintMask getPrintMaskById(int id) {
        open();
        PrintMask printMask = null;
        String selection = "id = ?";
        String[] selectionArgs = { Integer.toString(id) };
        // Limit "1" stops after the first match even if ids were duplicated.
        Cursor cursor = mDatabase.query(
                "print_mask",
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
     * Writes the caller's id explicitly, so inserting an id that already exists is left to the
     * table's constraints to reject or accept.
     */
    public void insertPrintMask(PrintMask printMask) {
        open();
        ContentValues values = new ContentValues();
        values.put("id", printMask.getId());
        values.put("created_at", printMask.getCreatedAtStringValue());
        values.put("updated_at", printMask.getUpdatedAtStringValue());
        values.put("image_name", printMask.getImageName());
        values.put("print_area_id",
                printMask.getEditorPrintAreaId());
        values.put("deleted_at", printMask.getDeletedAtStringValue());
        mDatabase.insert("print_mask", null, values);
        close();
    }

    /**
     * Expects the cursor positioned on a row and projected with mColumns.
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
