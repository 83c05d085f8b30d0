/*
 * Lets the user pick a device contact that has a phone number and add that number as staff. Typing
 * in the toolbar search filters contacts by name. Tapping a contact reads its numbers: one number
 * is used directly, several open PhonesDialog, and the chosen number goes to
 * StaffPhoneHelper.addUserToMerchant. Contacts are queried only after READ_CONTACTS is granted,
 * and until then a permission layout with a request button is shown. The adapter's cursor is
 * swapped by a debounced search runnable and released in onDestroyView, and a separate button
 * opens screen 86.
 */
package com.cynovel.citynet.skd.fragment.staff;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.Contact;
import com.cynovel.citynet.skd.dialog.PhonesDialog;
import com.cynovel.citynet.skd.utils.GlideApp;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ContactsFragment extends BackButtonToolbarFragment implements SearchView.OnQueryTextListener, PhonesDialog.OnPhoneSelected {

    ListView list;
    View layoutPermissions;
    View buttonPermissions;

    ContactsAdapter contactsAdapter = null;

    ContentResolver cr = null;
    private SearchView searchView = null;
    private MenuItem searchItem = null;

    private static final int READ_CONTACTS_PERMISSIONS = 2;
    /**
     * DISPLAY_NAME_PRIMARY from API 11 on, the older column before it; it serves as projection
     * column, filter column and sort order.
     */
    final static String DISPLAY_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME;
    /**
     * Projection for the list: the id each row is tagged with and the name it shows.
     */
    final String mainCols[] = {ContactsContract.Contacts._ID, DISPLAY_NAME};
    private String search = null;
    /**
     * Debounced search: onQueryTextChange reposts this 300 ms later, so it runs once typing
     * pauses, and it reads whatever the search text is at that moment.
     */
    private Runnable searchProcessor = new Runnable() {
        @Override
        public void run() {
            if (!CommonsTools.isStringEmpty(search)) {
                // Example: typing "ann" queries contacts that have a phone number and whose name
                // contains "ann" in any case, through the bound parameter "%ann%", sorted by name.
                String where = ContactsContract.Contacts.HAS_PHONE_NUMBER + ">0 AND " + DISPLAY_NAME + " LIKE ? COLLATE NOCASE";
                String whereParams[] = new String[]{"%" + search + "%"};
                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, mainCols, where, whereParams, DISPLAY_NAME);
                // changeCursor closes the previous cursor; if the query somehow returns the same
                // cursor object, the duplicate is closed here instead.
                if (!contactsAdapter.getCursor().equals(cursor)) {
                    contactsAdapter.changeCursor(cursor);
                } else {
                    cursor.close();
                }
            } else {
                // Empty text restores the full list from a fresh unfiltered cursor.
                contactsAdapter.changeCursor(getMainCursor());
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onContactClick(view);
            }
        });
        layoutPermissions = view.findViewById(R.id.layout_permissions);
        buttonPermissions = view.findViewById(R.id.button_request);
        buttonPermissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestContactsPermissions();
            }
        });
        view.findViewById(R.id.button_phone_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhoneIconClicked();
            }
        });

        // Kept in a field for the search runnable, the main list query and the phone lookup on
        // tap.
        cr = getContext().getContentResolver();


        // Without permission the request starts right away on view creation;
        // onRequestPermissionsResult builds the list if it is granted.
        if (!checkContactsPermissions()) {
            layoutPermissions.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            requestContactsPermissions();
        } else {
            layoutPermissions.setVisibility(View.GONE);
            initContacts();
        }
    }

    protected void onPhoneIconClicked() {
        getMainController().showScreen(86, null);
    }

    private void onContactClick(View view) {
        Object tag = view.getTag(R.id.id);
        // A row that was never bound has no Long tag, so the click is ignored.
        if ((tag == null) || !(tag instanceof Long)) {
            return;
        }
        Long contactId = (Long) tag;
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};

        // The id is a Long, so concatenating it yields a plain number in the selection.
        Cursor contacts = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
        final int indexName = contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        ArrayList<String> phones = new ArrayList<>();
        // Null numbers are skipped, so a contact whose entries are all null gives an empty list
        // and the tap does nothing.
        if (contacts.moveToFirst()) {
            do {
                String phone = contacts.getString(indexName);
                if (phone != null) {
                    phones.add(phone);
                }
            } while (contacts.moveToNext());

        }
        contacts.close();

        if (phones.size() == 1) {
            onPhoneSelected(phones.get(0));
        } else if (phones.size() > 1) {
            new PhonesDialog().setPhones(phones).show(this);
        }
    }

    private Cursor getMainCursor() {
        return cr.query(ContactsContract.Contacts.CONTENT_URI, mainCols, ContactsContract.Contacts.HAS_PHONE_NUMBER + ">0", null, DISPLAY_NAME);
    }

    private void initContacts() {
        list.setVisibility(View.VISIBLE);
        // The autoRequery constructor makes the cursor re-query when the contacts provider reports
        // changes.
        contactsAdapter = new ContactsAdapter(getContext(), getMainCursor(), true);
        list.setAdapter(contactsAdapter);
    }

    @Override
    public void onDestroyView() {
        // The pending search is cancelled first so it cannot swap cursors after the view is gone;
        // changeCursor(null) then closes the current cursor.
        CommonsTools.handler().removeCallbacks(searchProcessor);
        if (contactsAdapter != null) {
            contactsAdapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens on
        // text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Without permission no adapter was created, so the text is consumed and no search is
        // scheduled.
        if (!checkContactsPermissions()) {
            return true;
        }
        search = newText;
        CommonsTools.handler().removeCallbacks(searchProcessor);
        CommonsTools.handler().postDelayed(searchProcessor, 300);

        return true;
    }

    @Override
    public void onPhoneSelected(String phoneNumber) {
        StaffPhoneHelper.addUserToMerchant(getMainController(), phoneNumber);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_toolbar, menu);

        searchItem = menu.findItem(R.id.action_search);
        // Reset so that a menu without the search item keeps no view from an earlier menu.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            TextView txtv = searchView.findViewById(R.id.search_src_text);
            if (txtv != null) {
                txtv.setTextColor(Tools.getColor(R.color.font_dark));
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void requestContactsPermissions() {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSIONS);
    }

    private boolean checkContactsPermissions() {
        // Below API 23 permissions are granted at install, so no runtime check is made.
        return Build.VERSION.SDK_INT < 23 || CommonsTools.getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_CONTACTS_PERMISSIONS: {
                // An empty result array leaves both layouts as they are.
                if ((grantResults.length > 0)) {
                    boolean allAllowed = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allAllowed = false;
                            break;
                        }
                    }
                    if (allAllowed) {
                        layoutPermissions.setVisibility(View.GONE);
                        initContacts();
                    } else {
                        layoutPermissions.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.contacts);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    private class ContactsAdapter extends CursorAdapter {
        @SuppressWarnings("deprecation")
        public ContactsAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        public ContactsAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return CommonsTools.inflate(R.layout.list_item_contact, parent);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int nameInd = cursor.getColumnIndex(DISPLAY_NAME);
            long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // view already shows this contact
            Object tag = view.getTag(R.id.id);
            // Skipping a rebind for the same id avoids restarting the avatar load on a row that
            // already shows that contact.
            if ((tag != null) && (tag instanceof Long)) {
                if (contactId == (Long) tag) {
                    return;
                }
            }

            view.setTag(R.id.id, contactId);

            String name = cursor.getString(nameInd);
            ((TextView) view.findViewById(R.id.tv_name)).setText(name);
            ImageView imageView = view.findViewById(R.id.avatar);
            Contact contact = new Contact();
            contact.id = contactId;
            // Glide receives a Contact that holds only the id as its model, shows the chat avatar
            // placeholder until loading finishes, and does not animate.
            GlideApp.with(context).load(contact).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.chat_avatar).dontAnimate().into(imageView);
        }
    }
}
