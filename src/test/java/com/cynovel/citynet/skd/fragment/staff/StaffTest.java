/*
 * Runs the staff screen from start to end. A second client (OtherApp) signs in two users and
 * creates the merchant through the server API. A fake contacts provider is filled before the app
 * reaches its contacts screen. The app is then driven under Robolectric by finding views by their
 * visible text. After each UI step the test waits with AppHost.waitUntil for the result on screen,
 * then checks what the server holds through staff(). The helpers click, tap, find, clickInDialog
 * and topDialog search the view tree from the activity's decor view or from the top dialog's.
 */
package com.cynovel.citynet.skd.fragment.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The staff of a merchant (84) through the admin's screens: a member added from the phone's
 * contacts (85, with the Phones dialog), made admin and back, and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class StaffTest {

    @Test
    public void staffJob() throws Exception {
        // Bea is signed in only so that the server knows a user with her number; the returned
        // client is not kept.
        OtherApp.signIn("pro", "+12025551401", "Bea Member");
        OtherApp ann = OtherApp.signIn("pro", "+12025551400", "Ann Admin");
        // The merchant is created by Ann's client, and mid is used only to read its staff back
        // through that client.
        String mid = merchant(ann, "Tea Shop");
        // Bea's entry becomes one contacts row with HAS_PHONE_NUMBER 1 and two phones rows, the
        // second in a spaced form of her sign-in number. Carl gets one of each.
        contacts(new String[]{"Bea Member", "+1 202 555 1409", "+1 202 555 1401"}, new String[]{"Carl", "+12025551403"});
        // The app signs in with Ann's number written without the +1 prefix.
        SKDActivity a = AppHost.signIn("pro", "2025551400", "Ann Admin");
        openStaff(a, "Tea Shop");
        AppHost.waitUntil("own row", () -> rows(a).contains("Ann Admin \u2022 you"));

        // from the contacts: Bea has two numbers, the Phones dialog picks one
        click(a, "Add staff");
        AppHost.waitUntil("the contacts", () -> AppHost.screen(a) instanceof ContactsFragment);
        click(a, "Bea Member");
        // Picks the second number, the spaced form of Bea's sign-in number.
        clickInDialog(a, "+1 202 555 1401");
        AppHost.waitUntil("the staff screen with Bea", () -> AppHost.screen(a) instanceof StaffFragment
                && rows(a).contains("Bea Member"));
        // "[false]" means exactly one active staff entry named Bea Member, who is not an admin.
        assertEquals("[false]", staff(ann, mid, "Bea Member"));

        // admin and back
        click(a, "Bea Member");
        clickInDialog(a, "Make administrator");
        clickInDialog(a, "Yes");
        // rowOf limits the check to Bea's row, so the same word in another row cannot satisfy the
        // wait.
        AppHost.waitUntil("Bea as admin", () -> rowOf(a, "Bea Member").contains("Administrator"));
        assertEquals("[true]", staff(ann, mid, "Bea Member"));
        click(a, "Bea Member");
        clickInDialog(a, "Remove administrator rights");
        clickInDialog(a, "Yes");
        AppHost.waitUntil("Bea as employee", () -> rowOf(a, "Bea Member").contains("Employee"));
        assertEquals("[false]", staff(ann, mid, "Bea Member"));

        // removed
        click(a, "Bea Member");
        clickInDialog(a, "Remove from staff");
        clickInDialog(a, "Yes");
        AppHost.waitUntil("Bea gone", () -> !rows(a).contains("Bea Member"));
        // Entries with a nonzero whenDeleted are skipped, so "[]" holds even if the server still
        // lists Bea as deleted.
        assertEquals("[]", staff(ann, mid, "Bea Member"));
    }

    /** The admin flags of the merchant's active staff of that name, as the server holds them. */
    public static String staff(OtherApp admin, String mid, String name) throws Exception {
        List<Boolean> flags = new ArrayList<>();
        // Each entry of /merchant/{mid}/users carries userID, admin and whenDeleted. The name
        // needs a second call per entry to /ars/user/{userID}.
        for (JsonNode u : admin.call("GET", "/merchant/" + mid + "/users", null)) {
            JsonNode user = admin.call("GET", "/ars/user/" + u.get("userID").asText(), null);
            // A whenDeleted of 0 marks an active entry. Two active members with the same name
            // would give two flags, for example "[false, true]".
            if (u.get("whenDeleted").asLong() == 0 && name.equals(user.get("name").asText()))
                flags.add(u.get("admin").asBoolean());
        }
        // List.toString gives the "[true]" form that the test compares against.
        return flags.toString();
    }

    public static String rows(SKDActivity a) {
        // This is the text of every view under R.id.list joined as a list string. The callers'
        // contains() therefore matches a substring of any row.
        return AppHost.texts(a.findViewById(R.id.list)).toString();
    }

    /** The texts of the list row that shows this name. */
    public static String rowOf(SKDActivity a, String name) {
        // find returns the first visible TextView whose trimmed text equals name. When there is
        // none, "" is returned, which contains no label, so a waitUntil on it keeps waiting.
        View v = find(a.findViewById(R.id.list), name);
        if (v == null) return "";
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return AppHost.texts(v).toString();
    }

    /** Clicks the text in the dialog on top (the activity's or the screen's). */
    public static void clickInDialog(SKDActivity a, String text) {
        // Waits for a showing dialog and also for the text inside it. topDialog is looked up again
        // after the wait because the top dialog may change meanwhile.
        AppHost.waitUntil("a dialog with \"" + text + "\"", () -> topDialog(a) != null
                && find(topDialog(a).getWindow().getDecorView(), text) != null);
        tap(find(topDialog(a).getWindow().getDecorView(), text));
    }

    public static Dialog topDialog(SKDActivity a) {
        // The list is copied so that addAll does not touch the fragment manager's own list.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        Fragment screen = AppHost.screen(a);
        // Dialogs shown through the screen's child fragment manager are found only here.
        if (screen != null) all.addAll(screen.getChildFragmentManager().getFragments());
        Dialog top = null;
        // The last showing dialog in this order wins, so a dialog of the screen takes precedence
        // over one of the activity.
        for (Fragment f : all)
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing())
                top = ((DialogFragment) f).getDialog();
        return top;
    }

    /** Opens the merchant from the feed (68 → 152), then its staff (84). */
    public static void openStaff(SKDActivity a, String merchant) {
        // The merchant is found by its name on the current screen, which is the feed after
        // sign-in.
        click(a, merchant);
        AppHost.waitUntil("the merchant screen", () -> AppHost.screen(a) instanceof MerchantProFragment);
        a.findViewById(R.id.button_staff).performClick();
        AppHost.waitUntil("the staff screen", () -> AppHost.screen(a) instanceof StaffFragment);
        // Lets pending work finish before the caller reads the list.
        AppHost.settle();
    }

    /** A merchant that the signed-in user of the other app makes; returns its id. */
    public static String merchant(OtherApp owner, String name) throws Exception {
        // Single quotes keep the JSON readable in Java; they become double quotes after
        // formatting, so name must contain no quote. The six %s take, in order, an id, the name,
        // and four more ids.
        String json = "{'name':[{'id':'%s','language':'en','value':'%s'}],'description':[{'id':'%s','language':'en',"
                + "'value':'Fresh every day'}],'address':[{'id':'%s','language':'en','value':'1 Main St'}],"
                + "'merchantCurrency':'dollar','coupons':[{'id':'%s','value':100,'description':[{'id':'%s',"
                + "'language':'en','value':'A gift'}]}]}";
        JsonNode m = owner.call("POST", "/merchant", String.format(json, UUID.randomUUID(), name, UUID.randomUUID(),
                UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID()).replace('\'', '"'));
        // The id field of the merchant that the server returns.
        return m.get("id").asText();
    }

    /** Clicks the view that shows this text, or its nearest clickable parent. */
    public static void click(SKDActivity a, String text) {
        // The search starts at the decor view, so any text in the window can match, including the
        // toolbar; the first match in depth-first order is tapped.
        AppHost.waitUntil("\"" + text + "\" on screen", () -> find(a.getWindow().getDecorView(), text) != null);
        tap(find(a.getWindow().getDecorView(), text));
    }

    /** Taps the view as a finger would: its nearest clickable parent, or the list row it is in. */
    public static void tap(View v) {
        // Climbs until a view has a click listener. An AdapterView parent handles rows through
        // item clicks instead, so the row's position and id are passed to performItemClick.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                // This path returns without the 400 ms idle used below.
                AppHost.settle();
                return;
            }
            v = (View) v.getParent();
        }
        // If no ancestor had a listener, the topmost view reached is clicked anyway.
        v.performClick();
        // the app opens some dialogs a moment after a tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppHost.settle();
    }

    public static View find(View v, String text) {
        // INVISIBLE and GONE views are skipped, together with all of their children.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match must be exact after trimming: "Ann Admin" does not match "Ann Admin • you".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The back key: the app handles it a moment after the keyboard is hidden. */
    public static void back(SKDActivity a) {
        // Uses the same 400 ms idle as tap, so that handling delayed by the app takes place before
        // settle.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppHost.settle();
    }

    /** Taps a toolbar action of the current screen. */
    public static void menu(SKDActivity a, int id) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Runs the item's action as a tap would, with no flags.
        toolbar.getMenu().performIdentifierAction(id, 0);
        AppHost.settle();
    }

    /**
     * The phone's contacts: each entry is a name and its numbers, served by a contacts provider
     * registered in the host, with READ_CONTACTS granted.
     */
    public static void contacts(String[]... entries) {
        // Grants the permission on the Robolectric application shadow, so the app's READ_CONTACTS
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Creates the provider, runs its onCreate so that db exists, and registers it under the
        // contacts authority.
        Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (String[] e : entries) {
            ContentValues c = new ContentValues();
            c.put(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, e[0]);
            // An entry that has only a name gets 0.
            c.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, e.length > 1 ? 1 : 0);
            // insert returns the new row id, which becomes the contact_id of each of the entry's
            // numbers.
            long id = provider.db.insert("contacts", null, c);
            for (int i = 1; i < e.length; i++) {
                ContentValues p = new ContentValues();
                p.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
                p.put(ContactsContract.CommonDataKinds.Phone.NUMBER, e[i]);
                provider.db.insert("phones", null, p);
            }
        }
    }

    /** The phone book: contacts and their phone numbers, in SQLite. */
    public static class Contacts extends ContentProvider {
        /**
         * Left package-private so that contacts() can write rows directly, since insert() below
         * stores nothing.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database that lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            // The column names equal the ContactsContract constants: DISPLAY_NAME_PRIMARY is
            // "display_name", Phone.CONTACT_ID is "contact_id" and Phone.NUMBER is "data1".
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the exact Phone.CONTENT_URI reads the phones table; every other uri reads
            // contacts.
            String table = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? "phones" : "contacts";
            // A path with more segments after /contacts/ gives null; for example "/contacts/5" has
            // the segments [contacts, 5].
            if (uri.getPath().startsWith("/contacts/") && uri.getPathSegments().size() > 1) return null;
            // Projection, selection and sort go to SQLite unchanged, so the app may ask only for
            // columns these tables have.
            return db.query(table, projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes through the provider are ignored: nothing is stored, and null or 0 is returned.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
