/*
 * Exercises DWGMDB against a Robolectric application context across two kinds of storage: per-user
 * inboxes keyed by a numeric id, and shared tables whose queries follow the current user set
 * through the static DWGMDB.getUser(String). Because that user is class-wide state, each test sets
 * it before inserting or reading rows scoped to it. Helpers derive every field from a number or a
 * title, so assertions can name expected values directly. Name matching for users, badges and
 * fingerprint logins is checked to ignore case.
 */
package idn.dewa.wlb2c.dewatagames.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DWGMDBTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DWGMDB db = new DWGMDB(context);

    /**
     * Creates the user's inbox, then inserts each id with fields built from it; id 2 gives "t2",
     * "c2", "uri2", flag "1" and the message key user plus id.
     */
    private void inbox(String user, int... ids) throws Exception {
        db.CreateNotifDb(context, user);
        for (int id : ids) {
            db.InsertNotif(context, user, id, "t" + id, "c" + id, "1", "uri" + id, user + id);
        }
    }

    /**
     * The title feeds the message id, body and image fields, so tests can check them by title; the
     * returned row id is used for later lookups and deletes.
     */
    private long notification(String target, String title, String date) {
        return db.insertData("m-" + title, target, title, "Body " + title, "web", "0", "", "info", "img-" + title, "n", "0", date);
    }

    /**
     * getColumnIndexOrThrow makes a misnamed column fail the test instead of reading index -1.
     */
    private static String value(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    @Test
    public void inboxIsStoredAndCounted() throws Exception {
        inbox("alice");
        assertTrue(db.isNotifEmpty(context, "alice"));
        // An empty inbox reports 0 as its last id.
        assertEquals(0, db.getlastidnotif(context, "alice"));

        inbox("alice", 1, 2);
        assertEquals(2, db.CountNotif(context, "alice"));
        assertEquals(2, db.CountAllNotif(context, "alice"));
        assertFalse(db.isNotifEmpty(context, "alice"));
        assertEquals(2, db.getlastidnotif(context, "alice"));
    }

    @Test
    public void inboxIsPagedNewestFirstAndOpened() throws Exception {
        inbox("alice", 1, 2, 3);
        List<String[]> page = db.readNotif(context, "alice", 2);
        assertEquals(2, page.size());
        // Only the first six columns are compared: id, title, content, flag, uri and a read state
        // that starts as "0".
        assertArrayEquals(new String[] {"3", "t3", "c3", "1", "uri3", "0"}, Arrays.copyOf(page.get(0), 6));
        assertEquals("2", page.get(1)[0]);
        // With rows 3, 2 and 1, skipping a first page of two leaves only id 1.
        List<String[]> next = db.nextNotif(context, "alice", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);

        assertArrayEquals(new String[] {"t2", "c2", "1", "uri2"}, db.loadnotif(context, "alice", 2));
        db.readednotif(context, "alice", 2);
        // Marking a message read leaves the count unchanged.
        assertEquals(2, db.CountNotif(context, "alice"));
        // Newest first, index 1 of a three-row page is id 2, whose read state is now "1".
        assertEquals("1", db.readNotif(context, "alice", 3).get(1)[5]);
    }

    @Test
    public void inboxRefusesRepeatedMessageAndKeepsUsersApart() throws Exception {
        inbox("alice", 1);
        inbox("bob");
        // The key "alice1" repeats the one made by inbox for id 1, so the insert must throw and
        // the count stays at 1.
        assertThrows(Exception.class, () -> db.InsertNotif(context, "alice", 2, "t", "c", "0", "", "alice1"));
        assertEquals(1, db.CountAllNotif(context, "alice"));
        assertTrue(db.isNotifEmpty(context, "bob"));
    }

    @Test
    public void currentUserGetsOwnAndCommonNotifications() {
        // The current user is set in mixed case, yet rows targeted in lower case still match.
        DWGMDB.getUser("Alice");
        long own = notification("alice", "one", "2026-01-01 10:00");
        notification("", "all", "2026-01-02 10:00");
        notification("bob", "other", "2026-01-03 10:00");

        try (Cursor c = db.getData()) {
            // Only the user's own row and the row with an empty target come back; the row targeted
            // at the other user is excluded.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // The row with the later date comes first.
            assertEquals("all", value(c, "title"));
            c.moveToNext();
            assertEquals("one", value(c, "title"));
        }
        ContentValues values = db.get(own);
        assertEquals("one", values.getAsString("title"));
        // get exposes the body under "message" and the image field under "imageurl".
        assertEquals("Body one", values.getAsString("message"));
        assertEquals("img-one", values.getAsString("imageurl"));
        assertEquals("2026-01-01 10:00", values.getAsString("date"));
        // An unknown id yields an empty ContentValues, not null.
        assertEquals(0, db.get(99).size());
    }

    @Test
    public void readStateAndDelete() {
        DWGMDB.getUser("alice");
        long first = notification("alice", "one", "2026-01-01");
        long second = notification("", "two", "2026-01-02");

        assertEquals(1, db.readnotification(first, "1"));
        try (Cursor c = db.loadnotification(second)) {
            c.moveToFirst();
            assertEquals("0", value(c, "isRead"));
        }
        // Both rows visible to the current user are updated, so 2 rows change.
        assertEquals(2, db.readallnotification("1"));
        try (Cursor c = db.loadnotification(second)) {
            c.moveToFirst();
            assertEquals("1", value(c, "isRead"));
        }

        db.delete(first);
        try (Cursor c = db.loadnotification(first)) {
            assertEquals(0, c.getCount());
        }
        db.deleteAll();
        try (Cursor c = db.getData()) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void badgeCounts() {
        DWGMDB.getUser("Alice");
        long id = db.insertCount(3, "ALICE");
        // The row with an empty user is the one getCountNull returns.
        db.insertCount(7, "");
        try (Cursor c = db.getCountNull()) {
            c.moveToFirst();
            assertEquals("7", value(c, "count"));
        }

        assertEquals(1, db.updateCount(id, 5, "Alice"));
        try (Cursor c = db.getCount()) {
            // Updating the stored row, rather than adding one, leaves a single row for the current
            // user.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("5", value(c, "count"));
        }
    }

    @Test
    public void users() {
        db.insertUser("Alice");
        db.insertUser("Bob");
        DWGMDB.getUser("ALICE");
        try (Cursor c = db.getUser()) {
            // getUser() returns only the row matching the current user, found regardless of case.
            assertEquals(1, c.getCount());
        }
        try (Cursor c = db.getAllUser()) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void fingerprintLogins() {
        int id = (int) db.insertFingerprint("Alice", "secret", "1", "phone");
        db.insertFingerprint("bob", "pw", "1", "tablet");

        // The update matches the stored name despite different case.
        assertEquals(1, db.updateFingerprint(id, "ALICE", "0"));
        try (Cursor c = db.getUserFingerPrint("aLiCe")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("0", value(c, "status"));
            // The device is left as inserted, since the update changes only the status.
            assertEquals("phone", value(c, "device"));
        }
    }
}
