/*
 * Checks AccountStore over a freshly initialised AccountDatabase: saving, listing, lookup,
 * clearing the auto-login string and removal. It also checks that stored rows are encrypted and
 * checksummed, and covers the single-account JSON slots. Accounts come from account(), which
 * derives the token from the id.
 */
package com.velretia.sdk.account;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    Application app;
    AccountStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AccountDatabase.init(app);
        store = new AccountStore(app);
    }

    static AccountInfo account(String suid, String name, String auto) {
        AccountInfo a = new AccountInfo();
        a.suid = suid;
        a.username = name;
        a.autoStr = auto;
        a.accessToken = "t" + suid;
        return a;
    }

    @Test
    public void saveListFindRemoveAndClearAutoLogin() throws Exception {
        store.saveAccount(account("1", "alice", "a1"), 1);
        // The short pauses space the saves apart; after the third save, alice, saved last, is
        // listed first.
        Thread.sleep(5);
        store.saveAccount(account("2", "bob", "b2"), 1);
        Thread.sleep(5);
        // Saving id 1 again updates its row instead of adding one, so two accounts remain and
        // alice carries the new string.
        store.saveAccount(account("1", "alice", "a1new"), 1);
        ArrayList list = store.getAccounts();
        assertEquals(2, list.size());
        assertEquals("alice", ((AccountInfo) list.get(0)).username);
        assertEquals("a1new", ((AccountInfo) list.get(0)).autoStr);
        assertEquals("bob", AccountStore.findByUsername(list, "bob").username);

        store.clearAutoLoginByUsername("bob");
        // Clearing by username and clearing by an account whose own string is null both keep the
        // rows, each with an empty string.
        store.clearAutoLogin(account("1", "alice", null));
        list = store.getAccounts();
        assertEquals(2, list.size());
        assertEquals("", ((AccountInfo) list.get(0)).autoStr);
        assertEquals("", ((AccountInfo) list.get(1)).autoStr);

        store.removeAccount(account("2", "bob", null));
        assertEquals(1, store.getAccounts().size());
    }

    @Test
    public void rowsAreEncryptedAndTamperedRowsDropped() {
        store.saveAccount(account("9", "carol", "c9"), 1);
        SQLiteDatabase db = AccountDatabase.openDatabase();
        ArrayList rows = AccountDatabase.queryAllRecords(db);
        AccountRecord row = (AccountRecord) rows.get(0);
        // Columns hold encrypted values, so neither the name nor the id appears as plain text.
        assertNotEquals("carol", row.username);
        assertNotEquals("9", row.suid);
        ContentValues v = new ContentValues();
        v.put("checksum", "forged");
        // Overwrites every row's checksum; getAccounts must then return nothing and also delete
        // the rows, as the second query shows.
        db.update("accounts", v, null, null);
        db.close();
        assertEquals(0, store.getAccounts().size());
        db = AccountDatabase.openDatabase();
        assertEquals(0, AccountDatabase.queryAllRecords(db).size());
        db.close();
    }

    @Test
    public void jsonSlots() {
        store.saveAccountJson(account("3", "dave", "d3"), AccountStore.userKey);
        assertEquals("d3", store.loadAccount(AccountStore.userKey).autoStr);
        assertNull(store.loadAccount(AccountStore.tokenKey));
        // An account with an empty auto-login string loads back as null, and saving null empties
        // the slot.
        store.saveAccountJson(account("4", "erin", ""), AccountStore.tokenKey);
        assertNull(store.loadAccount(AccountStore.tokenKey));
        store.saveAccountJson(null, AccountStore.userKey);
        assertNull(store.loadAccount(AccountStore.userKey));
    }
}
