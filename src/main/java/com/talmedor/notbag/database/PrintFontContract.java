package com.talmedor.notbag.database;

import android.provider.BaseColumns;

/**
 * Column names for the print_font table; the data manager relies on this order when reading by
 * index.
 */
public class PrintFontContract {
  // To prevent someone from accidentally instantiating the contract class,
  // make the constructor private.
  private PrintFontContract() {}

  /* Inner class that defines the table contents */
  public static abstract class Entry implements BaseColumns {
    public static final String TABLE_NAME = "print_font";
    public static final String COL_ID = "id";
    public static final String COL_CREATED_AT = "created_at";
    public static final String COL_UPDATED_AT = "updated_at";
    public static final String COL_FAMILY = "family";
    public static final String COL_NAME = "name";
    public static final String COL_DELETED_AT = "deleted_at";
  }
}
