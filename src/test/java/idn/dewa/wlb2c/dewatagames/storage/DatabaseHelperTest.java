/*
 * Checks that DatabaseHelper creates both the notification and navigation tables and that
 * onUpgrade rebuilds them empty.
 */
package idn.dewa.wlb2c.dewatagames.storage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * Reads the first column of the first row, which suits single-value count(*) queries.
     */
    private static long rows(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void createsAndUpgradesBothTables() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Counts in sqlite_master how many of the two tables exist, so 2 means both are present.
        String tables = "select count(*) from sqlite_master where type = 'table' and name in ('notification', 'navigation')";
        assertEquals(2, rows(db, tables));

        db.execSQL("insert into notification (title) values ('old')");
        db.execSQL("insert into navigation (name) values ('home')");
        // Each table gets one row first, so the zero counts afterwards prove the upgrade dropped
        // and recreated them.
        helper.onUpgrade(db, 1, 2);
        assertEquals(2, rows(db, tables));
        assertEquals(0, rows(db, "select count(*) from notification"));
        assertEquals(0, rows(db, "select count(*) from navigation"));
        helper.close();
    }
}
