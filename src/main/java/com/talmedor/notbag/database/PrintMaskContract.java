package com.talmedor.notbag.database;

import android.provider.BaseColumns;

/**
 * Column names for the print_mask table, which links a mask image to a print area by its id.
 */
public class PrintMaskContract {
  // To prevent someone from accidentally instantiating the contract class,
  // make the constructor private.
  private PrintMaskContract() {}

  /* Inner class that defines the table contents */
  public static abstract class Entry implements BaseColumns {
    public static final String TABLE_NAME = "print_mask";
    public static final String COL_ID = "id";
    public static final String COL_CREATED_AT = "created_at";
    public static final String COL_UPDATED_AT = "updated_at";
    public static final String COL_EDITOR_PRINT_AREA_ID = "print_area_id";
    public static final String COL_IMAGE_NAME = "image_name";
    public static final String COL_DELETED_AT = "deleted_at";
  }
}
