/*
 * Keeps a device's saved accounts as rows in a SQLite database through AccountDatabase, and a
 * single account as encoded JSON in SharedPreferences. Saving packs an AccountInfo into a Bundle,
 * builds a record from it, merges that record with every row already stored (one that shares its
 * suid is dropped), then encodes each field and writes the whole list back. Reading decodes each
 * row, checks its checksum, and deletes rows that fail. Encoding and decoding both derive their
 * keys from getDeviceKey, which is cached per instance, so both directions depend on the same salt
 * and device model.
 */
package com.velretia.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.utils.CodecUtil;
import com.velretia.sdk.utils.DigestUtil;
import com.velretia.sdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountStore {
    public static String userKey;
    public static String tokenKey;

    static {
        userKey = ApiConfig.normalType;
        tokenKey = ApiConfig.tempType;
    }

    /**
     * Lazily filled by getDeviceKey and reused for every encode, decode and checksum made by this
     * instance.
     */
    private DeviceIdStore deviceIdStore;
    private Context context;
    private String deviceKey;

    public AccountStore(Context context) {
        this.context = null;
        this.deviceIdStore = null;
        this.deviceKey = null;
        this.context = context;
        this.deviceIdStore = DeviceIdStore.getInstance(context);
    }

    /**
     * Linear scan that returns the first entry whose username equals the argument; null for a null
     * list, an empty name or no match. Every element must be an AccountInfo or the cast throws.
     */
    public static AccountInfo findByUsername(ArrayList accounts, String username) {
        Iterator iterator;
        if ((accounts == null) || (TextUtils.isEmpty(username))) {
            return null;
        }
        iterator = accounts.iterator();
        while (iterator.hasNext()) {
            AccountInfo acctInfo = (AccountInfo) iterator.next();
            if (username.equals(acctInfo.username)) {
                return acctInfo;
            }
        }
        return null;
    }

    // Checksum that binds a record's autoStr and suid to this device.
    private String hashAccount(Context context, AccountRecord account) {
        // decodeRecord treats this literal as a failed checksum.
        if (account == null) {
            return "null";
        }
        // Both callers pass records whose fields are already encoded: encodeRecord hashes after
        // encoding and decodeRecord hashes the stored row. So the checksum covers autoStr and suid
        // in stored form only.
        String rawInfo = account.autoStr + " " + account.suid;
        String deviceInfo = getDeviceKey(context);
        String hashstr = "0" + DigestUtil.encrypt("" + DigestUtil.digest(this.deviceIdStore.salt + "*" + rawInfo), deviceInfo.substring(deviceInfo.length() / 2));
        return hashstr.substring(hashstr.length() / 2);
    }

    /**
     * Returns every stored record that decodes, plus filter if given. The TreeSet sets order and
     * drops duplicates by AccountRecord's compareTo, so that class must be Comparable.
     */
    private ArrayList loadAccounts(AccountRecord filter) {
        SQLiteDatabase db = AccountDatabase.openDatabase();
        ArrayList dbAccounts = AccountDatabase.queryAllRecords(db);
        TreeSet accounts = new TreeSet();
        AccountRecord rec;
        if (filter != null) {
            accounts.add(filter);
        }
        for (int i = 0; i < dbAccounts.size(); i++) {
            rec = (AccountRecord) dbAccounts.get(i);
            if (rec != null) {
                AccountRecord decoded = decodeRecord(this.context, rec);
                if (decoded == null) {
                    // Records that fail to decode or verify are removed from the database
                    if (rec.id > 0) {
                        AccountDatabase.deleteRecordById(db, "" + rec.id);
                    }
                } else if ((filter == null) || (!("" + decoded.suid).equalsIgnoreCase(filter.suid))) {
                    accounts.add(decoded);
                }
            }
        }
        if (db != null) db.close();
        ArrayList retList = new ArrayList();
        Iterator allaccount = accounts.iterator();
        while (allaccount.hasNext()) {
            rec = (AccountRecord) allaccount.next();
            if (rec != null) {
                retList.add(rec);
            }
        }
        return retList;
    }

    /**
     * encodeRecord returns null only for a null element, and those are skipped.
     */
    private ArrayList encodeAccounts(ArrayList list) {
        ArrayList output = new ArrayList();
        int i = 0;
        while (i < list.size()) {
            AccountRecord ar = encodeRecord(this.context, (AccountRecord) list.get(i));
            if (ar != null) {
                output.add(ar);
            }
            i++;
        }
        return output;
    }

    private void saveBundle(Context context, Bundle bundle, int type) {
        buildAndSaveBundle(context, bundle, type);
    }

    /**
     * Rows hold the encoded suid, so a placeholder is encoded to get the value the delete must
     * match.
     */
    private void deleteAccount(Context context, String suid) {
        if (TextUtils.isEmpty(suid)) {
            return;
        }
        SQLiteDatabase db = AccountDatabase.openDatabase();
        AccountRecord placeholder = new AccountRecord();
        placeholder.suid = suid;
        AccountDatabase.deleteRecordBySuid(db, encodeRecord(this.context, placeholder).suid);
        if (db != null) {
            db.close();
        }
    }

    private void putPreference(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    private void saveAccounts(Context context, ArrayList accounts, int type) {
        SQLiteDatabase db = AccountDatabase.openDatabase();
        AccountDatabase.insertRecords(db, encodeAccounts(accounts), type);
        if (db != null) {
            db.close();
        }
    }

    /**
     * Works on a new AccountRecord built from rec. Each encoded field gets its own key: a suffix
     * of the device key plus a different digit. For a 32-character key, autoStr uses
     * substring(20), suid substring(10), username substring(24), and deviceId and packageName use
     * only the last character. accessToken, password, timestamp and isTempAccount are stored
     * unchanged.
     */
    private AccountRecord encodeRecord(Context context, AccountRecord rec) {
        if (rec == null) {
            return null;
        }
        AccountRecord ret = new AccountRecord(rec);
        String deviceKey = getDeviceKey(context);
        ret.autoStr = DigestUtil.encrypt(ret.autoStr, deviceKey.substring((deviceKey.length() / 3) * 2) + "2");
        ret.suid = DigestUtil.encrypt(ret.suid, deviceKey.substring((deviceKey.length() / 3) * 1) + "3");
        ret.username = DigestUtil.encrypt(ret.username, deviceKey.substring((deviceKey.length() / 4) * 3) + "4");
        ret.deviceId = DigestUtil.encrypt(ret.deviceId, deviceKey.substring(deviceKey.length() - 1) + "5");
        ret.packageName = DigestUtil.encrypt(ret.packageName, deviceKey.substring(deviceKey.length() - 1) + "6");
        // Must come after the fields are encoded, because decodeRecord recomputes it from the
        // stored, encoded values.
        ret.checksum = hashAccount(context, ret);
        return ret;
    }

    private ArrayList loadAll() {
        return loadAccounts(null);
    }

    /**
     * Stamps the record with the current time in milliseconds, which getAccounts later parses, and
     * with this device's id and package name. The whole merged list is then rewritten.
     */
    private void buildAndSaveBundle(Context context, Bundle bundle, int type) {
        AccountRecord record = new AccountRecord();
        record.suid = bundle.getString("suid");
        record.username = bundle.getString("username");
        record.accessToken = bundle.getString("access_token");
        record.autoStr = bundle.getString("autoStr");
        record.timestamp = String.valueOf(System.currentTimeMillis());
        record.isTempAccount = bundle.getString("isTempAccount");
        record.deviceId = this.deviceIdStore.deviceId;
        record.packageName = context.getPackageName();
        record.password = bundle.getString("password");
        ArrayList all = loadAccounts(record);
        saveAccounts(context, all, type);
    }

    /**
     * Blanking autoStr also makes decodeRecord skip its checksum test for this row on later loads.
     */
    private void clearAutoLoginBySuid(Context context, String suid) {
        if (TextUtils.isEmpty(suid)) {
            return;
        }
        AccountRecord record = new AccountRecord();
        record.suid = suid;
        String encodedSuid = encodeRecord(this.context, record).suid;
        SQLiteDatabase db = AccountDatabase.openDatabase();
        AccountRecord queryRecord = AccountDatabase.queryBySuid(db, encodedSuid);
        if (queryRecord != null) {
            queryRecord.autoStr = "";
        }
        AccountDatabase.updateRecord(db, queryRecord);
        if (db != null) {
            db.close();
        }
    }

    // Returns null when the stored checksum does not match or the record lacks a suid or username.
    private AccountRecord decodeRecord(Context context, AccountRecord rec) {
        if (rec == null) {
            return null;
        }
        // Only rows with a non-empty autoStr are checksum-checked; rows whose autoStr was cleared
        // pass straight to decoding.
        if (!TextUtils.isEmpty(rec.autoStr)) {
            // The empty-string prefix turns a null hash into the text "null", which the next
            // checks reject.
            String decHash = "" + hashAccount(context, rec);
            if (decHash.length() == 0) {
                return null;
            }
            if (decHash.equalsIgnoreCase("null")) {
                return null;
            }
            if (!decHash.equalsIgnoreCase(rec.checksum)) {
                return null;
            }
        }
        // The keys below must match encodeRecord's field by field, or the values will not come
        // back.
        AccountRecord ret = new AccountRecord(rec);
        String deviceKey = getDeviceKey(context);
        ret.autoStr = DigestUtil.decrypt(ret.autoStr, deviceKey.substring((deviceKey.length() / 3) * 2) + "2");
        ret.suid = DigestUtil.decrypt(ret.suid, deviceKey.substring((deviceKey.length() / 3) * 1) + "3");
        ret.username = DigestUtil.decrypt(ret.username, deviceKey.substring((deviceKey.length() / 4) * 3) + "4");
        ret.deviceId = DigestUtil.decrypt(ret.deviceId, deviceKey.substring(deviceKey.length() - 1) + "5");
        ret.packageName = DigestUtil.decrypt(ret.packageName, deviceKey.substring(deviceKey.length() - 1) + "6");
        return (TextUtils.isEmpty(ret.username) || TextUtils.isEmpty(ret.suid)) ? null : ret;
    }

    private static String getPrefsName() {
        return ApiConfig.userSpFile;
    }

    /**
     * Same as clearAutoLoginBySuid, but it finds the row by encoded username.
     */
    private void clearAutoLoginForName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        AccountRecord record = new AccountRecord();
        record.username = name;
        String encodedName = encodeRecord(this.context, record).username;
        SQLiteDatabase db = AccountDatabase.openDatabase();
        AccountRecord queryRecord = AccountDatabase.queryByUsername(db, encodedName);
        if (queryRecord != null) {
            queryRecord.autoStr = "";
        }
        AccountDatabase.updateRecord(db, queryRecord);
        if (db != null) {
            db.close();
        }
    }

    private String getPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Digest of the store's salt plus Build.MODEL, computed once per instance. A different salt or
     * model gives a different key; rows that have an autoStr then fail the checksum and
     * loadAccounts deletes them.
     */
    public String getDeviceKey(Context context) {
        if (this.deviceKey == null) {
            this.deviceKey = "" + DigestUtil.digest(this.deviceIdStore.salt + Build.MODEL);
            // A key under three characters is replaced with three spaces, so the length-based
            // substrings in encodeRecord and decodeRecord stay in range.
            if (this.deviceKey.length() < 3) {
                this.deviceKey = "   ";
            }
        }
        return this.deviceKey;
    }

    /**
     * Any exception while loading is logged and yields an empty list. Each decoded record is
     * copied into an AccountInfo and logged with its time, suid and username.
     */
    public ArrayList getAccounts() {
        ArrayList acctRecs = new ArrayList();
        ArrayList retDatas = new ArrayList();
        try {
            acctRecs = loadAll();
        } catch (Exception e) {
            Log.e("base", e.toString());
        }
        if (acctRecs == null) {
            return retDatas;
        }
        SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
        AccountRecord mid = null;
        int i = 0;
        while (i < acctRecs.size()) {
            mid = (AccountRecord) acctRecs.get(i);
            AccountInfo data = new AccountInfo();
            data.suid = mid.suid;
            data.username = mid.username;
            data.autoStr = mid.autoStr;
            data.accessToken = mid.accessToken;
            data.isTempAccount = mid.isTempAccount;
            data.timestamp = mid.timestamp;
            data.password = mid.password;
            retDatas.add(data);
            // The timestamp is the millisecond string set in buildAndSaveBundle.
            Date date = new Date(Long.valueOf(data.timestamp).longValue());
            LogUtil.i("", format.format(date) + "\t \t" + data.suid + "\t \t" + data.username);
            i++;
        }
        return retDatas;
    }

    public void removeAccount(AccountInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        deleteAccount(this.context, userInfo.suid);
    }

    /**
     * flag is passed through as the type argument to AccountDatabase.insertRecords. Exceptions are
     * printed rather than thrown.
     */
    public void saveAccount(AccountInfo userInfo, int flag) {
        if (userInfo == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("suid", userInfo.suid);
            bundle.putString("username", userInfo.username);
            bundle.putString("access_token", userInfo.accessToken);
            bundle.putString("autoStr", userInfo.autoStr);
            bundle.putString("isTempAccount", userInfo.isTempAccount);
            bundle.putString("password", userInfo.password);
            saveBundle(this.context, bundle, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null info stores an empty string, which loadAccount reads back as no account.
     */
    public void saveAccountJson(AccountInfo info, String key) {
        String prefs;
        if (info == null) {
            putPreference(this.context, key, "");
            return;
        }
        prefs = CodecUtil.encode(info.toJson().toString());
        putPreference(this.context, key, prefs);
    }

    /**
     * Null, empty and whitespace-only names are ignored.
     */
    public void clearAutoLoginByUsername(String username) {
        if (username == null || username.trim().length() == 0) {
            return;
        }
        clearAutoLoginForName(this.context, username);
    }

    /**
     * Returns null when the key is empty or unset, the decoded text is not valid JSON, or the
     * parsed account lacks a username or autoStr.
     */
    public AccountInfo loadAccount(String prefKey) {
        String json = getPreference(this.context, prefKey);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        json = CodecUtil.decode(json);
        AccountInfo accountInfo;
        try {
            accountInfo = AccountInfo.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
        if (TextUtils.isEmpty(accountInfo.username) || TextUtils.isEmpty(accountInfo.autoStr)) {
            return null;
        }
        return accountInfo;
    }

    public void clearAutoLogin(AccountInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        clearAutoLoginBySuid(this.context, userInfo.suid);
    }
}
