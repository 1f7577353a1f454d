/*
 * Opens a SQLite database file in a caller-given directory, or an in-memory one when the name is
 * null, and keeps one writable handle cached. Each open compares the version stored in the
 * database with the version given to the constructor. It then runs the subclass's create, upgrade
 * or downgrade hook and stamps the new version, all inside one transaction. Subclasses supply the
 * schema hooks, and the synchronized getWritableDatabase is the single way in.
 */
package com.velretia.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public abstract class DatabaseOpenHelper {

    private static final String tag = DatabaseOpenHelper.class.getSimpleName();

    private final Context context;
    private final String dbName;
    private final String dirPath;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    private final int version;
    /**
     * Cached handle, returned while it is open and writable; it is replaced only after a fully
     * successful open.
     */
    private SQLiteDatabase database = null;
    /**
     * Set for the whole open, so a hook that calls getWritableDatabase again fails fast instead of
     * recursing.
     */
    private boolean opening = false;

    public DatabaseOpenHelper(Context context, String dirPath, String dbName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);
        this.context = context;
        // Guarantees a trailing slash so getDatabaseFile can concatenate directly, e.g.
        // "/sdcard/game" becomes "/sdcard/game/"; dirPath must be non-null and non-empty or this
        // line throws.
        this.dirPath = dirPath.charAt(dirPath.length() -1) == '/' ? dirPath : dirPath + "/";
        this.dbName = dbName;
        this.cursorFactory = cursorFactory;
        this.version = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // A closed cached handle is dropped and reopened; an open read-only one is also reopened,
        // but it is closed only after the new open succeeds.
        if (database != null) {
            if (!database.isOpen())
                database = null;
            else if (!database.isReadOnly())
                return database;
        }

        if (opening)
            throw new IllegalStateException("getWritableDatabase called recursively");

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            opening = true;
            if (dbName == null)
                db = SQLiteDatabase.create(null);
            else
                db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(dbName).getPath(), cursorFactory);

            // A newly created file reports version 0, which selects onCreate below.
            int version = db.getVersion();

            if (version != this.version) {
                // Running the hook and setVersion in one transaction means a hook that throws
                // rolls back its changes and leaves the old version, so the next call retries the
                // same step.
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > this.version) {
                            onDowngrade(db, version, this.version);
                        } else {
                            onUpgrade(db, version, this.version);
                        }
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            onOpen(db);
            success = true;
            return db;
        } finally {
            opening = false;
            if (success) {
                if (this.database != null) {
                    try { this.database.close(); } catch (Exception e) { }
                }
                this.database = db;
            } else {
                // On any failure the half-opened handle is closed and the previously cached
                // handle, if any, stays in place.
                if (db != null) db.close();
            }
        }
    }

    abstract public void onCreate(SQLiteDatabase db);

    abstract public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * By default a lower target version is refused; the exception leaves the transaction unmarked,
     * so it rolls back and the new handle is closed.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " +
                oldVersion + " to " + newVersion);
    }

    public File getDatabaseFile(String dbName) {
        return new File(dirPath + dbName);
    }

}
