/*
 * Holds the table and column names of the print text template table. Its rows point to a print
 * text through print_text_id and carry the text, its rectangle, font, size, colour and alignment.
 */
package com.talmedor.notbag.database;

import android.provider.BaseColumns;

public class PrintTextTemplateContract {

    private PrintTextTemplateContract() {
    }

    /**
     * Implements BaseColumns, which adds the _ID and _COUNT names, but the id column here is named
     * "id".
     */
    public static abstract class Entry implements BaseColumns {

        public static final String TABLE_NAME = "print_text_template";

        public static final String COL_ID = "id";
        public static final String COL_CREATED_AT = "created_at";
        public static final String COL_UPDATED_AT = "updated_at";
        public static final String COL_PRINT_TEXT_ID = "print_text_id";
        public static final String COL_TEXT_RECT = "text_rect";
        public static final String COL_TEXT = "text";
        public static final String COL_PRINT_FONT_ID = "print_font_id";
        public static final String COL_FONT_SIZE = "font_size";
        public static final String COL_FONT_COLOR = "font_color";
        public static final String COL_ALIGNMENT = "alignment";
        public static final String COL_DELETED_AT = "deleted_at";

    }

}
