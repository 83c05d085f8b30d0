/*
 * Opens a device contact's photo as a stream through the contacts content URI plus its id; false
 * asks for the thumbnail, and null comes back when no photo exists.
 */
package com.cynovel.citynet.skd.manager;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactsManager {

    public static InputStream getContactPhotoAsStream(Context context, long contactId) {
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
        return ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                contactUri, false);
    }

}
