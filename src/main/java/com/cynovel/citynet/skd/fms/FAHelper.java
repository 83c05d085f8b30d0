/*
 * Reports the current checkout session to Firebase Analytics as a select-content event. It reads
 * both the session and the analytics instance from the Storage singleton, and it does nothing when
 * either one is absent.
 */
package com.cynovel.citynet.skd.fms;

import android.os.Bundle;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FAHelper {

    public static void logCheckoutSession(){

        if (Storage.getInstance().getCheckoutSession()==null)
            return;

        FirebaseAnalytics firebaseAnalytics= Storage.getInstance().getFirebaseAnalytics();

        if (firebaseAnalytics!=null) {
            Bundle bundle= new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,Storage.getInstance().getCheckoutSession().id);
            // The item name is the merchant's localized name, a space, then the merchant id, so
            // name "Cafe" with id "42" gives "Cafe 42". A session without a merchant gets a fixed
            // label instead.
            if (Storage.getInstance().getCheckoutSession().merchant!=null)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, LanguageString.getString(Storage.getInstance().getCheckoutSession().merchant.name) + " "+Storage.getInstance().getCheckoutSession().merchant.id);
            else
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CheckoutSession");

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
        }


    }

}
