package com.velretia.sdk.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.db.DatabaseOpenHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The account table. The database lives in the SDK's directory on external storage, shared by
 * the games of the same SDK; when that is not writable, in the app's own directory.
 */
public class AccountDatabase extends DatabaseOpenHelper {
    private static final String TABLE = "accounts";
    private static final String[] COLUMNS = {"id", "suid", "username", "autoStr", "accessToken", "isTempAccount",
            "timestamp", "password", "deviceId", "packageName", "checksum"};
    private static AccountDatabase helper;

    private AccountDatabase(Context context, String dir) {
        super(context, dir, "account_" + ApiConfig.sdkPrefix + ".db", null, 1);
    }

    public static synchronized void init(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), ApiConfig.sdkPrefix);
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = context.getFilesDir();
        }
        helper = new AccountDatabase(context.getApplicationContext(), dir.getAbsolutePath());
    }

    public static synchronized SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, suid TEXT, username TEXT,"
                + " autoStr TEXT, accessToken TEXT, isTempAccount TEXT, timestamp TEXT, password TEXT, deviceId TEXT,"
                + " packageName TEXT, checksum TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static ArrayList queryAllRecords(SQLiteDatabase db) {
        return query(db, null, null);
    }

    static AccountRecord queryBySuid(SQLiteDatabase db, String suid) {
        ArrayList list = query(db, "suid = ?", new String[]{suid});
        return list.isEmpty() ? null : (AccountRecord) list.get(0);
    }

    static AccountRecord queryByUsername(SQLiteDatabase db, String username) {
        ArrayList list = query(db, "username = ?", new String[]{username});
        return list.isEmpty() ? null : (AccountRecord) list.get(0);
    }

    static void deleteRecordById(SQLiteDatabase db, String id) {
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    static void deleteRecordBySuid(SQLiteDatabase db, String suid) {
        db.delete(TABLE, "suid = ?", new String[]{suid});
    }

    /** The list is the whole account list: it replaces the table's rows. */
    static void insertRecords(SQLiteDatabase db, ArrayList records, int type) {
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (Object o : records) {
                ContentValues values = values((AccountRecord) o);
                values.put("type", type);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static void updateRecord(SQLiteDatabase db, AccountRecord record) {
        if (record == null) {
            return;
        }
        db.update(TABLE, values(record), "id = ?", new String[]{"" + record.id});
    }

    private static ContentValues values(AccountRecord r) {
        ContentValues v = new ContentValues();
        v.put("suid", r.suid);
        v.put("username", r.username);
        v.put("autoStr", r.autoStr);
        v.put("accessToken", r.accessToken);
        v.put("isTempAccount", r.isTempAccount);
        v.put("timestamp", r.timestamp);
        v.put("password", r.password);
        v.put("deviceId", r.deviceId);
        v.put("packageName", r.packageName);
        v.put("checksum", r.checksum);
        return v;
    }

    private static ArrayList query(SQLiteDatabase db, String where, String[] args) {
        ArrayList list = new ArrayList();
        Cursor c = db.query(TABLE, COLUMNS, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                AccountRecord r = new AccountRecord();
                r.id = c.getLong(0);
                r.suid = c.getString(1);
                r.username = c.getString(2);
                r.autoStr = c.getString(3);
                r.accessToken = c.getString(4);
                r.isTempAccount = c.getString(5);
                r.timestamp = c.getString(6);
                r.password = c.getString(7);
                r.deviceId = c.getString(8);
                r.packageName = c.getString(9);
                r.checksum = c.getString(10);
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
