// Stand-in for Firebase Dynamic Links (not served here): no service is called. Links are built from
// what the builder was given, and an incoming link is read from the intent's data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    private FirebaseDynamicLinks() {
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** Null result when the intent carries no link. A link built here gives back its deep link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null)
            return Tasks.forResult(null);
        String link = data.isHierarchical() ? data.getQueryParameter(DynamicLink.PARAM_LINK) : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
