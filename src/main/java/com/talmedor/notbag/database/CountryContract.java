/*
 * Names the country table and its columns so that queries, such as the column list in
 * CountryDataManager, share one set of string constants.
 */
package com.talmedor.notbag.database;

import android.provider.BaseColumns;

/**
 * Helper class for {@link com.talmedor.notbag.database.CountryDataManager}
 */
public class CountryContract {

  public static abstract class Entry implements BaseColumns {
    public static final String TABLE_NAME = "country";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_AREA_CODE = "area_code";
    public static final String COL_CREATED_AT = "created_at";
    public static final String COL_UPDATED_AT = "updated_at";
    public static final String COL_DELETED_AT = "deleted_at";
  }
}
