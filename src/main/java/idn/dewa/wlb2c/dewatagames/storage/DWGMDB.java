/*
 * Stores notifications, per-user counters, user names and fingerprint records in two separate
 * SQLite files. Methods taking a Context and a db_name work on a per-name table `notif_<db_name>`
 * in DATABASE_NAME; each opens the file, runs one statement and closes it before returning. The
 * remaining methods use the notification, count, user and fingerprint tables that
 * SimpleSQLiteOpenHelper creates in notification.db. Writes close the database afterwards, while
 * Cursor-returning reads leave it open and hand the cursor to the caller to close. getData,
 * getCount and getUser() filter on the static userid, so the static getUser(String) must run
 * before them.
 */
package idn.dewa.wlb2c.dewatagames.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DWGMDB {
    public static final String DATABASE_NAME = "DWGMDB-1.db";
    public static final int DATABASE_VERSION = 0;
    /**
     * Backs every method that does not take a Context, all on notification.db.
     */
    private SQLiteOpenHelper _openHelper;
    /**
     * Assigned by openDatabase and by SimpleSQLiteOpenHelper.onCreate; close() dereferences it, so
     * openDatabase must run first.
     */
    SQLiteDatabase dbase;
    /**
     * Reassigned and closed inside each per-name method, so it holds no open connection between
     * calls.
     */
    private SQLiteDatabase db;
    /**
     * Static, so one value is shared by every instance; it is lowercased on assignment, and while
     * unset String.valueOf turns it into the text "null" in query arguments.
     */
    static String userid;

    public DWGMDB(Context _context) {
        this._openHelper = new SimpleSQLiteOpenHelper(_context);
    }

    public void openDatabase(){
        dbase = this._openHelper.getWritableDatabase();
    }

    public void close(){
        dbase.close();
    }

    /**
     * Quotes the table name so db_name cannot end the identifier: "abc" becomes `notif_abc`, and
     * "a`b" becomes `notif_a``b` because each backtick is doubled.
     */
    private static String notifTable(String db_name) {
        return "`notif_" + db_name.replace("`", "``") + "`";
    }


    /**
     * Must run for a db_name before the other per-name methods, which query the table without
     * creating it; repeat calls are harmless because of IF NOT EXISTS. The id primary key and the
     * unique messageID make duplicate inserts fail.
     */
    public void CreateNotifDb(Context context, String db_name){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String create_table = "CREATE TABLE IF NOT EXISTS "+notifTable(db_name)+" (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));";
        db.execSQL(create_table);
        db.close();
    }

    public int CountNotif(Context context, String db_name){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Counts only unread rows; InsertNotif always writes is_read as '0' and readednotif
        // changes it to '1'.
        String cek = "SELECT count(*) FROM "+notifTable(db_name)+" WHERE `is_read` = '0'";
        Cursor data = db.rawQuery(cek,null);
        data.moveToFirst();
        int jumdata = data.getInt(0);
        data.close();
        db.close();
        return jumdata;
    }

    public int CountAllNotif(Context context, String db_name){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // WHERE 1 matches every row, so this is a plain row count.
        String cek = "SELECT count(*) FROM "+notifTable(db_name)+" WHERE 1";
        Cursor data = db.rawQuery(cek,null);
        data.moveToFirst();
        int jumdata = data.getInt(0);
        data.close();
        db.close();
        return jumdata;
    }

    public boolean isNotifEmpty(Context context, String db_name){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String cek = "SELECT count(*) FROM "+notifTable(db_name);
        Cursor data = db.rawQuery(cek,null);
        data.moveToFirst();
        int jumdata = data.getInt(0);
        data.close();
        db.close();
        // Returns true exactly when the count is zero.
        if(jumdata>0) {
            return false;
        }else{
            return true;
        }
    }
    public int getlastidnotif(Context context, String db_name)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String cek = "SELECT count(*) FROM "+notifTable(db_name);
        Cursor data = db.rawQuery(cek,null);
        data.moveToFirst();
        int jumdata = data.getInt(0);
        data.close();
        String cur = "";
        // The count check returns 0 for an empty table; otherwise the descending sort with LIMIT 1
        // yields the largest id.
        if(jumdata>0) {
            cur = "SELECT `id` FROM "+notifTable(db_name)+" WHERE 1 ORDER BY `id` DESC LIMIT 1;";
            Cursor curs = db.rawQuery(cur, null);
            curs.moveToFirst();
            if (curs != null) {
                int id = curs.getInt(0);
                curs.close();
                db.close();
                return id;
            } else {
                db.close();
                return 0;
            }
        }else {
            db.close();
            return 0;
        }
    }


    /**
     * The caller supplies id, and is_read always starts at '0'. A repeated id or messageID
     * violates the table constraints, and the resulting exception reaches the caller through the
     * throws clause.
     */
    public void InsertNotif(Context context, String db_name, int id, String title, String content, String isLink, String linkURI, String messageID) throws Exception{
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String insert_data = "INSERT INTO "+notifTable(db_name)+" (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)";
        db.execSQL(insert_data, new Object[] {String.valueOf(id), title, content, isLink, linkURI, messageID});
        db.close();
    }

    public List<String[]> readNotif(Context context, String db_name, int limit){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Offset 0, so this returns the first limit rows, newest id first.
        String ambil = "SELECT * FROM "+notifTable(db_name)+" WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";";
        Cursor curs = db.rawQuery(ambil, null);
        List<String[]> rowList = new ArrayList<String[]>();
        for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
            // Column positions follow the CREATE TABLE order, with messageID at index 1 skipped,
            // so each array is id, title, content, isLink, LinkURI, is_read, date.
            int id = curs.getInt(0);
            String judul = curs.getString(2);
            String isi = curs.getString(3);
            int isLink = curs.getInt(4);
            String linkURI = curs.getString(5);
            int is_read = curs.getInt(6);
            String date = curs.getString(7);
            String[] ray = {Integer.toString(id),judul,isi, Integer.toString(isLink),linkURI,Integer.toString(is_read),date};
            rowList.add(ray);
        }
        curs.close();
        db.close();
        return rowList;
    }

    public List<String[]> nextNotif(Context context, String db_name, int next, int last){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Log.d("MIME", "SELECT * FROM `notif_"+db_name+"` WHERE 1 ORDER BY `id` DESC LIMIT "+last+","+next+";");
        // MySQL-style LIMIT offset,count: with last=10 and next=5 it skips the ten highest ids and
        // returns the next five, still in descending id order.
        String ambil = "SELECT * FROM "+notifTable(db_name)+" WHERE 1 ORDER BY `id` DESC LIMIT "+last+","+next+";";
        Cursor curs = db.rawQuery(ambil, null);
        List<String[]> rowList = new ArrayList<String[]>();
        for (curs.moveToFirst(); !curs.isAfterLast(); curs.moveToNext()) {
            int id = curs.getInt(0);
            String judul = curs.getString(2);
            String isi = curs.getString(3);
            int isLink = curs.getInt(4);
            String linkURI = curs.getString(5);
            int is_read = curs.getInt(6);
            String date = curs.getString(7);
            String[] ray = {Integer.toString(id),judul,isi, Integer.toString(isLink),linkURI,Integer.toString(is_read),date};
            rowList.add(ray);
        }
        curs.close();
        db.close();
        return rowList;
    }

    public String[] loadnotif(Context context, String db_name, int id_ntf){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Expects a row with this id; on an empty result moveToFirst returns false and the
        // getString calls throw. isLink is read back as text.
        String cur = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM "+notifTable(db_name)+" WHERE `id` = "+id_ntf;
        Cursor curs = db.rawQuery(cur,null);
        curs.moveToFirst();
        String title = curs.getString(0);
        String content = curs.getString(1);
        String isLink = curs.getString(2);
        String LinkURI = curs.getString(3);
        String[] ray = {title,content,isLink,LinkURI};
        curs.close();
        db.close();
        return ray;
    }

    public void readednotif(Context context, String db_name, int id_ntf){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Marks one row read, which drops it from CountNotif's total.
        String cur = "UPDATE "+notifTable(db_name)+" SET `is_read` = '1' WHERE `id` = "+id_ntf;
        db.execSQL(cur);
        db.close();
    }

    /**
     * Opens the separate notification.db at version 1; onCreate runs only when that file does not
     * yet exist.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        SimpleSQLiteOpenHelper(Context context) {
            super(context, "notification.db", null, 1);
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
            db.execSQL("create table count (_id integer primary key autoincrement, count integer, user text)");
            db.execSQL("create table user (_id integer primary key autoincrement, username text)");
            db.execSQL("create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)");
            // Lets the outer class reach the database handed to onCreate.
            dbase = db;
        }
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


    /**
     * Returns rows addressed to the current userid plus rows with an empty target, sorted on the
     * date text. The database stays open and the caller must close the Cursor.
     */
    public Cursor getData() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
            return null;

        String sqlTables = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr",String.valueOf(userid));
        Cursor c = db.rawQuery(sqlTables, new String[] {String.valueOf(userid)});
        return c;
    }

    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
            return null;

        // One counter row per lowercased user, as written by insertCount and updateCount.
        String sqlTables = "SELECT * FROM count WHERE user = ?";
        Cursor c = db.rawQuery(sqlTables, new String[] {String.valueOf(userid)});
        return c;
    }

    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
            return null;

        // Picks counter rows stored with an empty user name.
        String sqlTables = "SELECT * FROM count WHERE user = ''";
        Cursor c = db.rawQuery(sqlTables, null);
        return c;
    }

    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
            return null;

        // Matches because insertUser also stores names lowercased.
        String sqlTables = "SELECT * FROM user WHERE username = ?";
        Cursor c = db.rawQuery(sqlTables, new String[] {String.valueOf(userid)});
        return c;
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
            return null;

        String sqlTables = "SELECT * FROM user";
        Cursor c = db.rawQuery(sqlTables, null);
        return c;
    }


    //GET NOTIFICATION INFO OF SPECIFIED id
    public ContentValues get(long id) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
            return null;

        ContentValues values = new ContentValues();

        // On no match the returned ContentValues is empty. Keys are renamed for callers: body
        // becomes message and imgntf becomes imageurl.
        Cursor c = db.rawQuery("select _id, title, body, imgntf, date from notification where _id = ?", new String[] {String.valueOf(id)});
        if(c.moveToNext()) {
            values.put("id", c.getLong(0));
            values.put("title", c.getString(1));
            values.put("message", c.getString(2));
            values.put("imageurl", c.getString(3));
            values.put("date", c.getString(4));
        }
        c.close();
        db.close();

        return values;
    }

    public Cursor getUserFingerPrint(String username) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
            return null;

        String sqlTables = "SELECT * FROM fingerprint WHERE username=?";
        // Lowercasing here matches insertFingerprint, so lookups ignore letter case.
        Cursor c = db.rawQuery(sqlTables, new String[] {username.toLowerCase()});
        return c;
    }


    //INSERT FINGERPRINT INFO INTO fingerprint TABLE
    public long insertFingerprint(String username, String password, String status, String device) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long id = db.insert("fingerprint", null, values);
        db.close();

        return id;
    }


    //UPDATE FINGERPRINT STATUS IN fingerprint TABLE
    public long updateFingerprint(int _id, String user, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;

        ContentValues values = new ContentValues();
        Log.e("status",status);
        values.put("status", status);
        // Both _id and the lowercased user must match; the result is the number of rows changed, 0
        // when none match.
        long res = db.update("fingerprint", values, "_id=" + _id + " AND username=?", new String[] {user.toLowerCase()});
        db.close();

        return res;
    }

    //INSERT NOTIFICATION INFO INTO notification TABLE
    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgntf, String NotifMessage, String isRead, String date) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        // SQLite column names ignore case, so this fills the imgntf column.
        values.put("imgNtf", imgntf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);

        long id = db.insert("notification", null, values);
        db.close();

        return id;
    }

    //INSERT COUNT INFO INTO count TABLE
    public long insertCount(Integer count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;
        ContentValues values = new ContentValues();
        values.put("count", count);
        // Lowercased so that getCount, which binds the lowercased userid, finds this row.
        values.put("user", user.toLowerCase());
        long id = db.insert("count", null, values);
        db.close();

        return id;
    }



    //INSERT USER INFO INTO user TABLE
    public long insertUser(String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("username", user.toLowerCase());
        long id = db.insert("user", null, values);
        Log.e("userid",String.valueOf(id));
        db.close();

        return id;
    }


    //UPDATE COUNT INFO IN count TABLE
    public long updateCount(long _id, long count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("_id", _id);
        values.put("count", count);
        values.put("user", user.toLowerCase());
        // Rewrites _id and user with the values the WHERE clause already requires, so only count
        // actually changes; returns the number of matched rows.
        long res = db.update("count", values, "_id=" + _id + " AND user=?", new String[] {user.toLowerCase()});
        db.close();

        return res;
    }

    public Cursor loadnotification(long _id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return null;
        // The quoted id still matches the integer _id because SQLite converts the text for the
        // comparison. The caller must close the Cursor.
        String sqlTables = "SELECT * FROM notification WHERE _id = '" +_id+"'";
        Cursor c = db.rawQuery(sqlTables, null);
        return c;
    }
    //UPDATE READ STATE OF A NOTIFICATION
    public long readnotification(long _id, String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("isRead", isread);
        // Returns the number of rows updated, 0 if no row has this _id.
        long res = db.update("notification", values, "_id = ?", new String[] {String.valueOf(_id)});
        db.close();
        return res;
    }

    public long readallnotification(String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("isRead", isread);
        // A null where clause updates every row in the table.
        long res = db.update("notification", values, null, null);
        db.close();
        return res;
    }

    //DELETE NOTIFICATION FROM notification TABLE
    public void delete(long _id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return;

        // An unknown _id deletes nothing and is not reported.
        db.delete("notification", "_id = ?", new String[] {String.valueOf(_id)});
        db.close();
    }

    //DELETE ALL NOTIFICATIONS FROM notification TABLE
    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
            return;

        db.delete("notification", null, null);
        db.close();
    }

    /**
     * Sets the shared userid that getData, getCount and getUser() filter on; it is unrelated to
     * the instance getUser() that returns a Cursor.
     */
    public static void getUser(String username) {
        userid = username.toLowerCase();
    }
}
