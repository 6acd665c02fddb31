/*
 * Reads print text template rows, which belong to print texts through their print text id, and
 * maps each row to a PrintTextTemplate. It only queries. One method takes a single print text id;
 * the other takes a list of print texts and fetches the templates of all of them in one query.
 * Both open the inherited connection, walk the cursor with moveToNext, map rows through
 * getPrintTextTemplateFromCursor, and close the connection before returning.
 */
package com.talmedor.notbag.database;

import android.content.Context;
import android.database.Cursor;

import com.talmedor.notbag.editor.model.PrintText;
import com.talmedor.notbag.editor.model.PrintTextTemplate;
import com.talmedor.notbag.main.SqlDataManager;

import java.util.ArrayList;

public class PrintTextTemplateDataManager extends SqlDataManager {

    /**
     * Projection of all eleven columns. getPrintTextTemplateFromCursor reads them by index in this
     * order; for example, index 7 is the font size.
     */
    private String[] mColumns = {
            PrintTextTemplateContract.Entry.COL_ID,
            PrintTextTemplateContract.Entry.COL_CREATED_AT,
            PrintTextTemplateContract.Entry.COL_UPDATED_AT,
            PrintTextTemplateContract.Entry.COL_PRINT_TEXT_ID,
            PrintTextTemplateContract.Entry.COL_TEXT_RECT,
            PrintTextTemplateContract.Entry.COL_TEXT,
            PrintTextTemplateContract.Entry.COL_PRINT_FONT_ID,
            PrintTextTemplateContract.Entry.COL_FONT_SIZE,
            PrintTextTemplateContract.Entry.COL_FONT_COLOR,
            PrintTextTemplateContract.Entry.COL_ALIGNMENT,
            PrintTextTemplateContract.Entry.COL_DELETED_AT
    };

    public PrintTextTemplateDataManager(Context context) {
        super(context);
    }

    /**
     * Returns the templates of one print text, with its id bound as a string argument. No match
     * gives an empty list.
     */
    public ArrayList<PrintTextTemplate> getPrintTextTemplatesWithPrintTextId(int printTextId) {
        open();
        ArrayList<PrintTextTemplate> printTextTemplates = new ArrayList<PrintTextTemplate>();
        String selection = String.format("%s = ?",
                PrintTextTemplateContract.Entry.COL_PRINT_TEXT_ID);
        String[] selectionArgs = {
                Integer.toString(printTextId)
        };
        Cursor cursor = mDatabase.query(
                PrintTextTemplateContract.Entry.TABLE_NAME,
                mColumns,
                selection,
                selectionArgs,
                null, null, null
        );
        // A new cursor sits before the first row, so the first moveToNext lands on row one. The
        // loop stops when moveToNext returns false after the last row, or at once on an empty
        // result.
        while(cursor.moveToNext()) {
            PrintTextTemplate printTextTemplate = getPrintTextTemplateFromCursor(cursor);
            printTextTemplates.add(printTextTemplate);
        }
        cursor.close();
        close();
        return printTextTemplates;
    }

    /**
     * Fetches the templates of several print texts in one query. Their ids become string
     * arguments, and the inherited helpers build a selection on print_text_id sized to the id
     * count, so three print texts give three arguments.
     */
    public ArrayList<PrintTextTemplate> getPrintTextTemplatesForPrintTexts(
                                                                ArrayList<PrintText> printTexts) {
        open();
        ArrayList<String> printTextIds = new ArrayList<String>();
        for(PrintText printText : printTexts) {
            printTextIds.add(Integer.toString(printText.getId()));
        }
        String selection = getWhereInSentence(PrintTextTemplateContract.Entry.COL_PRINT_TEXT_ID,
                printTextIds.size());
        String[] selectionArgs = getSelectionArgs(printTextIds);
        Cursor cursor = mDatabase.query(
                PrintTextTemplateContract.Entry.TABLE_NAME,
                mColumns,
                selection,
                selectionArgs,
                null, null, null
        );
        ArrayList<PrintTextTemplate> printTextTemplates = new ArrayList<PrintTextTemplate>();
        while(cursor.moveToNext()) {
            PrintTextTemplate printTextTemplate = getPrintTextTemplateFromCursor(cursor);
            printTextTemplates.add(printTextTemplate);
        }
        cursor.close();
        close();
        return printTextTemplates;
    }

    /**
     * Builds a template from the cursor's current row. The text rect and font colour are read as
     * strings, and the font size and alignment as ints.
     */
    private PrintTextTemplate getPrintTextTemplateFromCursor(Cursor cursor) {
        PrintTextTemplate printTextTemplate = new PrintTextTemplate();
        // Columns are read in the order of mColumns.
        int columnIndex = 0;
        printTextTemplate.setId(cursor.getInt(columnIndex++));
        printTextTemplate.setCreatedAt(cursor.getString(columnIndex++));
        printTextTemplate.setUpdatedAt(cursor.getString(columnIndex++));
        printTextTemplate.setPrintTextId(cursor.getInt(columnIndex++));
        printTextTemplate.setTextRect(cursor.getString(columnIndex++));
        printTextTemplate.setText(cursor.getString(columnIndex++));
        printTextTemplate.setPrintFontId(cursor.getInt(columnIndex++));
        printTextTemplate.setFontSize(cursor.getInt(columnIndex++));
        printTextTemplate.setFontColor(cursor.getString(columnIndex++));
        printTextTemplate.setAlignment(cursor.getInt(columnIndex++));
        printTextTemplate.setDeletedAt(cursor.getString(columnIndex++));
        return printTextTemplate;
    }

}
