/*
 * Lets Glide take a phone book Contact as its model. The factory builds a ContactLoader, which
 * keys each load by the contact's string form and gives a ContactPhotoFetcher the contact id. The
 * fetcher opens the photo stream through the ContentResolver and closes it when Glide calls
 * cleanup. Manifest parsing is off, so only modules declared in code take part.
 */
package com.cynovel.citynet.skd.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.cynovel.citynet.skd.data.model.Contact;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's Glide setup; Glide's annotation processor makes GlideApp from it. It teaches Glide to
 * load a phone book Contact's photo.
 */
@GlideModule
public final class SKDGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append puts this loader after any existing ones; it is the loader used for Contact to
        // InputStream loads.
        registry.append(Contact.class, InputStream.class, new ContactLoaderFactory(context.getContentResolver()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Stops Glide from searching the manifest for modules declared there.
        return false;
    }

    private static class ContactLoaderFactory implements ModelLoaderFactory<Contact, InputStream> {
        private final ContentResolver resolver;

        ContactLoaderFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @NonNull
        @Override
        public ModelLoader<Contact, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader around the same resolver; the loader keeps no other
            // state.
            return new ContactLoader(resolver);
        }

        @Override
        public void teardown() {
        }
    }

    private static class ContactLoader implements ModelLoader<Contact, InputStream> {
        private final ContentResolver resolver;

        ContactLoader(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull Contact contact, int width, int height, @NonNull Options options) {
            // Contact.toString ("skd_contact_<id>") keys the cache.
            return new LoadData<>(new ObjectKey(contact.toString()), new ContactPhotoFetcher(resolver, contact.id));
        }

        @Override
        public boolean handles(@NonNull Contact contact) {
            // Every Contact is accepted; a contact with no photo fails later, in the fetcher.
            return true;
        }
    }

    /**
     * The contact's photo from the phone book, the large one when there is one.
     */
    private static class ContactPhotoFetcher implements DataFetcher<InputStream> {
        private final ContentResolver resolver;
        private final long contactId;
        private InputStream stream;

        ContactPhotoFetcher(ContentResolver resolver, long contactId) {
            this.resolver = resolver;
            this.contactId = contactId;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // The contact's row uri is built from its id.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            // The stream is kept in a field so that cleanup can close it after Glide has decoded
            // it.
            stream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri, true);
            if (stream == null) {
                // A missing photo is reported as a failed load, so Glide falls back to its error
                // handling.
                callback.onLoadFailed(new FileNotFoundException("No photo for contact " + contactId));
            } else {
                callback.onDataReady(stream);
            }
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Nothing left to do with a stream that fails to close.
                }
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide that the data comes from the device itself.
            return DataSource.LOCAL;
        }
    }
}
