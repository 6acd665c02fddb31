package com.talmedor.notbag.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmedor.notbag.NotBagTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatabaseHelperTest extends NotBagTestCase {

    @Test
    public void everyStatementOfTheScriptRuns() throws Exception {
        String script;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("not-bag_v1.sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();

        for (String table : new String[] {"print_mask", "print_text", "print_text_template", "print_font", "country"}) {
            int inserts = script.split("INSERT INTO " + table + " ", -1).length - 1;
            assertTrue(table, inserts > 0);
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
                cursor.moveToFirst();
                assertEquals(table, inserts, cursor.getInt(0));
            }
        }
    }
}
