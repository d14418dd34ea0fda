/*
 * Creates and upgrades the single dewatagames.db file at version 1 by passing the open database to
 * NotificationDb and NavigationDb in turn. SQLiteOpenHelper calls onCreate when the file is first
 * made and onUpgrade when the stored version is lower.
 */
package idn.dewa.wlb2c.dewatagames.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.dewatagames.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.dewatagames.storage.notification.NotificationDb;

/**
 * DatabaseHelper class exists as a single root class of all tables
 * **/
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dewatagames.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Multiple tables is handled by each tables.
        NotificationDb.onCreate(db);
        // Both calls share the one SQLiteDatabase that SQLiteOpenHelper passes in.
        NavigationDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Multiple tables is handled by each tables.
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
    }
}
