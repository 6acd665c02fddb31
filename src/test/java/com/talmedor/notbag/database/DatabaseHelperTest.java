/*
 * Tests of the bundled SQL database. They check that every INSERT in the asset script lands in its
 * table, that id lookups work when the format locale uses non-ASCII digits, and that data managers
 * on two threads can use the shared database at the same time.
 */
package com.talmedor.notbag.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmedor.notbag.NotBagTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
            // Counts inserts by splitting on the prefix; limit -1 keeps trailing empty pieces, so
            // an insert at the very end still counts. For example, two matches give three pieces,
            // so the count is 2.
            int inserts = script.split("INSERT INTO " + table + " ", -1).length - 1;
            // Without this check, a prefix that never matched would give zero inserts and, with an
            // empty table, still pass.
            assertTrue(table, inserts > 0);
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
                cursor.moveToFirst();
                assertEquals(table, inserts, cursor.getInt(0));
            }
        }
    }

    @Test
    public void lookupsByIdFindTheirRowsWhateverTheLocale() {
        PrintMaskDataManager masks = new PrintMaskDataManager(RuntimeEnvironment.getApplication());
        // The masks are loaded once under the default locale, before the switch.
        masks.getAllPrintMasks();
        // Numbers are formatted in Arabic-Indic digits, as on such a device.
        Locale locale = Locale.getDefault(Locale.Category.FORMAT);
        Locale.setDefault(Locale.Category.FORMAT, new Locale("ar", "EG"));
        try {
            // Print area 1 must still match two masks when the format locale would write the id in
            // other digits.
            assertEquals(2, masks.getPrintMasksWithEditorPrintAreaId(1).size());
        } finally {
            // Restoring in finally keeps the locale change from leaking into later tests.
            Locale.setDefault(Locale.Category.FORMAT, locale);
        }
    }

    @Test
    public void managersOnTwoThreadsKeepTheSharedDatabaseOpen() throws Exception {
        // The editor loads its fonts on a worker thread while its views read masks and fonts.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) {
                    new PrintFontDataManager(RuntimeEnvironment.getApplication()).getAllPrintFont();
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        // Stops early once the worker records a failure.
        for (int i = 0; i < 300 && failure.get() == null; i++) {
            assertEquals(1, new PrintMaskDataManager(RuntimeEnvironment.getApplication()).getPrintMaskById(1).getId());
        }
        worker.join();
        // Any exception on the worker thread cannot fail the test directly, so it is surfaced here
        // after join.
        assertNull(failure.get());
    }
}
