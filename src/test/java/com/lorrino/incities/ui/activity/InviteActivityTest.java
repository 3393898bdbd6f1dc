/*
 * Tests the contact invite screen against the Contacts ContentProvider defined below. Before each
 * test that provider is filled with four phone contacts, registered under the contacts authority,
 * and read permission is granted. Tests open InviteActivity from the drawer or straight from an
 * intent, wait for a pager tab's list to lay out all its rows, and act on rows by adapter
 * position. Outcomes are read from toasts, from whether the screen finishes, from the WhatsApp
 * intent, and from the invitations pulled by reflection out of the inherited server field.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteActivityTest extends AppTest {

    @Before
    public void phoneContacts() {
        // rows is static, so it is set again before every test; the provider serves whatever it
        // holds at query time.
        Contacts.rows = new String[][]{
                {"Zoya Khan", "98765 43210"},
                {"Amit Roy", "098765-43211"},
                {"Bina", "12345"},
                {"Chris Hall", "+447700900123"},
        };
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to the
        // Contacts class below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granting READ_CONTACTS here means any permission check for reading contacts passes
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void drawerInviteListsTheContactsAndSendsTheSelectedOnesWithTheInviteLink() throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        MainActivity main = startApp();
        // The invite link reaches preferences some time after start, so the test waits for it and
        // keeps it to compare with each invitation.
        AppRun.until(() -> GlobalUtils.getPreference(main).getString("invite_url", null) != null);
        String link = GlobalUtils.getPreference(main).getString("invite_url", null);

        // Fires the drawer's invite item as a menu tap would, without opening the drawer.
        main.vNavigation.getMenu().performIdentifierAction(R.id.invite, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), started.getComponent().getClassName());
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, started).setup().get();
        RecyclerView list = list(invite, 0);

        // short numbers are left out; ten digits, with or without a leading 0, get +91
        assertEquals(Arrays.asList("+919876543211", "+447700900123", "+919876543210"), numbersShown(list));
        // Rows 0 and 1 are Amit Roy and Chris Hall, so their two numbers are the invitations
        // expected below, in that order.
        row(list, 0).performClick();
        row(list, 1).performClick();
        invite.findViewById(R.id.btnSend).performClick();

        // The screen finishing marks the send as done; only then are the toast and the recorded
        // invitations checked.
        AppRun.until(invite::isFinishing);
        assertEquals(invite.getString(R.string.invitation_sent), ShadowToast.getTextOfLatestToast());
        List<JSONObject> sent = invitations();
        assertEquals(2, sent.size());
        assertEquals("+919876543211", sent.get(0).getString("number"));
        assertEquals("+447700900123", sent.get(1).getString("number"));
        for (JSONObject one : sent) {
            assertEquals(link, one.getString("link"));
            assertEquals("u-asha", one.getString("from"));
            assertEquals("Asha Verma", one.getString("name"));
        }
    }

    @Test
    public void theWhatsAppTabGivesEachContactAnInviteButtonThatOpensWhatsAppWithTheLink() throws Exception {
        InviteActivity invite = openInvite("https://in.example/i/asha");
        ((ViewPager) invite.findViewById(R.id.invitePager)).setCurrentItem(1);
        // Tab 1 is the WhatsApp list, made current by the setCurrentItem call above.
        RecyclerView list = list(invite, 1);

        // This tab shows neither the bottom buttons nor checkboxes; each row is invited on its own
        // through btnInvite.
        assertEquals(View.GONE, invite.findViewById(R.id.buttonView).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnCheck).getVisibility());
        row(list, 0).findViewById(R.id.btnInvite).performClick();

        Intent whatsApp = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        String url = whatsApp.getDataString();
        // Row 0 is Amit Roy, whose number +919876543211 goes into the phone parameter unchanged.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=+919876543211&text="));
        // getQueryParameter decodes the text parameter, so the check sees the plain message with
        // the user's name in it and the link at its end.
        String text = whatsApp.getData().getQueryParameter("text");
        assertTrue(text, text.contains("Asha Verma") && text.endsWith("https://in.example/i/asha"));
    }

    @Test
    public void selectAllTicksEveryContactAndAgainClearsThemThenSendWithNothingSelectedOnlySaysSo() throws Exception {
        InviteActivity invite = openInvite("https://in.example/i/asha");
        RecyclerView list = list(invite, 0);
        Button selectAll = invite.findViewById(R.id.btnSelectAll);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.buttonView).getVisibility());

        selectAll.performClick();
        // The short idle lets the rows rebind with their new checked state before they are read.
        AppRun.idleFor(100);
        // Three rows, since Bina's short number is left out of the four contacts.
        for (int i = 0; i < 3; i++) assertTrue(((CheckBox) row(list, i).findViewById(R.id.btnCheck)).isChecked());
        assertEquals(invite.getString(R.string.invitebtndeselectAll), selectAll.getText().toString());

        selectAll.performClick();
        AppRun.idleFor(100);
        for (int i = 0; i < 3; i++) assertFalse(((CheckBox) row(list, i).findViewById(R.id.btnCheck)).isChecked());
        assertEquals(invite.getString(R.string.invitebtnselectAll), selectAll.getText().toString());

        // With nothing selected, Send may only show a toast: the screen stays open and no
        // invitation reaches the server.
        invite.findViewById(R.id.btnSend).performClick();
        AppRun.idleFor(500);
        assertEquals(invite.getString(R.string.no_contact_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
        assertTrue(invitations().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The phone's contacts as Robolectric's contacts provider serves them (Phone.CONTENT_URI rows). */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is a display name and a number; the array stays empty until phoneContacts
         * fills it.
         */
        static String[][] rows = new String[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Sorts a copy by display name with String.compareTo and ignores the selection and
            // sort order passed in, so every query returns all rows in name order.
            List<String[]> sorted = new ArrayList<>(Arrays.asList(rows));
            sorted.sort((a, b) -> a[0].compareTo(b[0]));
            // The cursor has exactly the requested columns, so any projection the activity asks
            // for can be served.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < sorted.size(); i++) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Name and number are filled from the row; any other column, such as an id,
                    // gets the 1-based row position, which keeps it distinct per row.
                    if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[c])) values[c] = sorted.get(i)[0];
                    else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[c])) values[c] = sorted.get(i)[1];
                    else values[c] = i + 1;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * insert, delete and update do nothing, so the provider is read-only.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** InviteActivity as MainActivity starts it, for a signed-in user whose invite link is stored. */
    private InviteActivity openInvite(String link) throws Exception {
        signIn("+919900000001", "u-asha", "Asha", "Verma");
        // commit writes synchronously, so the link is stored before the activity below is created.
        GlobalUtils.getPreference(RuntimeEnvironment.getApplication()).edit().putString("invite_url", link).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class);
        // usrName is the name the WhatsApp test expects to find in the message text.
        intent.putExtra("invites", "invites");
        intent.putExtra("usrName", "Asha Verma");
        return Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
    }

    /** The contact list of a tab, once it shows its rows. */
    private static RecyclerView list(InviteActivity invite, int tab) throws Exception {
        // Pager pages are looked up by the tag FragmentPagerAdapter gives them,
        // android:switcher:<pager id>:<position>.
        String tag = "android:switcher:" + R.id.invitePager + ":" + tab;
        AppRun.until(() -> {
            Fragment page = invite.getSupportFragmentManager().findFragmentByTag(tag);
            RecyclerView list = page == null ? null : (RecyclerView) page.getView();
            // Waiting until the last row has a view holder means every row of these short lists is
            // laid out, so row() and numbersShown() get no nulls.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null;
        });
        return (RecyclerView) invite.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions that list() has waited for are safe to pass.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> numbersShown(RecyclerView list) {
        List<String> numbers = new ArrayList<>();
        // Walks every adapter position in order, so the result follows the order on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            numbers.add(((TextView) row(list, i).findViewById(R.id.phoneNumber)).getText().toString());
        return numbers;
    }

    /** The invitations the stand-in backend has recorded (it has no endpoint that lists them). */
    private static List<JSONObject> invitations() throws Exception {
        // The server keeps its state in a private field store, which holds a private list named
        // invitations; setAccessible opens both for reading.
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field listField = store.getClass().getDeclaredField("invitations");
        listField.setAccessible(true);
        List<JSONObject> sent = new ArrayList<>();
        // Copying while holding the store's lock keeps code that also locks store from changing
        // the list mid-copy. Each entry is re-parsed from its string form into a new JSONObject.
        synchronized (store) {
            for (Object one : (List<?>) listField.get(store)) sent.add(new JSONObject(one.toString()));
        }
        return sent;
    }
}
