/*
 * Opens the app's SQLite database through one shared SQLiteOpenHelper and builds or migrates its
 * schema from SQL scripts in the app's assets. getInstance creates the helper once.
 * releaseInstance closes and discards it, so the next getInstance starts afresh. On create and on
 * upgrade, a versioned script name is formed and the asset is read into one string. That string is
 * split on semicolons and each piece is executed in turn.
 */
package com.talmedor.notbag.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {

  /**
   * Static SQL constants
   */
  private static final String DEBUG_LOG = DatabaseHelper.class.getSimpleName();
  private static final String DATABASE_NAME = "not-bag.db";
  private static final String DATABASE_SCRIPT = "not-bag_v%d.sql";
  private static final String SCRIPT_SPLITTER = ";";
  private static final int DATABASE_VERSION = 1;

  private static DatabaseHelper sInstance;

  public static synchronized DatabaseHelper getInstance(Context context) {

    if (sInstance == null) {
      sInstance = new DatabaseHelper(context);
    }

    return sInstance;
  }

  public static synchronized void releaseInstance() {

    if (sInstance != null) {
      sInstance.close();

      sInstance = null;
    }
  }

  private Context mContext;

  private DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

    mContext = context;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {

    // With DATABASE_VERSION 1, this formats to not-bag_v1.sql.
    String scriptFileName = String.format(DATABASE_SCRIPT, DATABASE_VERSION);
    String createScript = readDatabaseScript(scriptFileName);

    Log.i(DEBUG_LOG, String.format("Create Script:\n%s", createScript));

    executeSqlFromScript(sqLiteDatabase, createScript);

  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    // Run every script after the old version, up to and including the new one.
    for(int version = oldVersion + 1; version <= newVersion; version++) {

      // An upgrade from 1 to 3 runs not-bag_v2.sql and then not-bag_v3.sql, in that order.
      String scriptFileName = String.format(DATABASE_SCRIPT, version);
      String createScript = readDatabaseScript(scriptFileName);

      Log.i(DEBUG_LOG, String.format("Updated Script (v%d):\n%s", version, createScript));

      executeSqlFromScript(sqLiteDatabase, createScript);
    }

  }

  private String readDatabaseScript(String scriptFileName) {

    String allScript = "";

    InputStream is = null;
    BufferedReader br = null;

    StringBuilder sb = null;

    try {

      is = mContext.getAssets().open(scriptFileName);

      if (is != null) {

        sb = new StringBuilder();

        br = new BufferedReader(new InputStreamReader(is));

        String line;

        // Lines are appended with no separator, so line breaks vanish and each line must still
        // form valid SQL when joined directly to the next.
        while ((line = br.readLine()) != null) {
          sb.append(line);
        }

        // allScript is set only after the whole asset is read, so any failure while opening or
        // reading leaves the empty string as the result.
        allScript = sb.toString();

      }

    } catch (Exception e) {

      e.printStackTrace();

      if (sb != null) {
        sb.setLength(0);
      }

    } finally {

      try {

        if (br != null) {
          br.close();
        }

        if (is != null) {
          is.close();
        }

      } catch (Exception e) {

        e.printStackTrace();
      }

    }

    return allScript;
  }

  private void executeSqlFromScript(SQLiteDatabase sqLiteDatabase, String script) {

    // Statements are split purely on ';', so a semicolon inside a string literal or trigger body
    // would cut a statement in two.
    String[] sqlStatements = script.split(SCRIPT_SPLITTER);

    for(String sql : sqlStatements) {
      sqLiteDatabase.execSQL(sql);
    }


  }
}
