/*
 * Reads every row of the country table into Country objects, opening the database before the query
 * and closing it after the cursor is consumed.
 */
package com.talmedor.notbag.database;

import android.content.Context;
import android.database.Cursor;

import com.talmedor.notbag.main.SqlDataManager;
import com.talmedor.notbag.payment.Country;

import java.util.ArrayList;

public class CountryDataManager extends SqlDataManager {

  /**
   * This order fixes the cursor column positions handed to the Country constructor.
   */
  private final String[] mColumns = {
      CountryContract.Entry.COL_ID,
      CountryContract.Entry.COL_CREATED_AT,
      CountryContract.Entry.COL_UPDATED_AT,
      CountryContract.Entry.COL_NAME,
      CountryContract.Entry.COL_AREA_CODE,
      CountryContract.Entry.COL_DELETED_AT
  };

  public CountryDataManager(Context context) {
    super(context);
  }

  /**
   * Get all available countries
   *
   * @return never null
   */
  public ArrayList<Country> getAllCountry() {

    open();

    ArrayList<Country> countryArrayList = new ArrayList<Country>();
    // All filter, grouping and ordering arguments are null, so every row comes back in whatever
    // order SQLite returns.
    Cursor cursor = mDatabase.query(
        CountryContract.Entry.TABLE_NAME,   // table
        mColumns,                           // columns
        null,                               // where clause
        null,                               // where arguments
        null,                               // group by
        null,                               // having
        null);                              // sort order

    // On an empty table the cursor is already past the last row after this call, so the loop is
    // skipped and an empty list is returned.
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {

      Country country = new Country(cursor);

      countryArrayList.add(country);

      cursor.moveToNext();

    }

    cursor.close();

    // ALWAYS CLOSE

    close();

    return countryArrayList;
  }
}
