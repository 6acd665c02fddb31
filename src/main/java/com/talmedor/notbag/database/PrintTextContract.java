/*
 * Holds the table and column names of the print text table. The private constructor keeps the
 * holder from being instantiated, so the names are reached through Entry.
 */
package com.talmedor.notbag.database;

import android.provider.BaseColumns;

public class PrintTextContract {

    private PrintTextContract() {
    }

    public static abstract class Entry implements BaseColumns {

        public static final String TABLE_NAME = "print_text";

        public static final String COL_ID = "id";
        public static final String COL_CREATED_AT = "created_at";
        public static final String COL_UPDATED_AT = "updated_at";
        public static final String COL_THUMBNAIL = "thumbnail";
        /**
         * The constant's name says editor print area, but the stored column name is print_area_id.
         */
        public static final String COL_EDITOR_PRINT_AREA_ID = "print_area_id";
        public static final String COL_DELETED_AT = "deleted_at";

    }

}
