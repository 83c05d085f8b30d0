/*
 * Keeps merchant user rows in Realm together with the user profile linked to each.
 * getMerchantUsers fetches a merchant's users and, in one transaction, deletes those marked
 * deleted and upserts the rest, carrying over any profile already linked. After that commit it
 * calls getUserInfo for each listed user, which fetches the profile and links it to the matching
 * row. deleteUserFromMerchant removes a row locally only. Listeners receive true from failure
 * branches and false from success ones.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.MerchantUser;
import com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm;
import com.cynovel.citynet.skd.data.model.realm.UserRealm;
import com.cynovel.citynet.skd.network.commands.GetMerchantUsersCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

public class MerchantUsersManager {
    

    private static final MerchantUsersManager ourInstance = new MerchantUsersManager();

    /**
     * Only the local row is removed. An id with no row is not an error and still reports false.
     */
    public void deleteUserFromMerchant(final String merchant_user_id, final OnDataRefreshedListener listener) {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                MerchantUserRealm merchantUserRealm = realm.where(MerchantUserRealm.class).
                        equalTo("id", merchant_user_id).findFirst();
                if (merchantUserRealm != null) {
                    merchantUserRealm.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (listener != null)
                    listener.onDataRefreshed(false);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        });

    }

    /**
     * merchant_user_id selects the local row to link; userId is what the profile is fetched by.
     */
    public void getUserInfo(MainController controller, final String merchant_user_id, String userId, final OnDataRefreshedListener listener) {
        UserAuthCommand command = new UserAuthCommand(controller, userId);
        command.execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(final User response) {
                //save user
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        MerchantUserRealm merchantUserRealm = realm.where(MerchantUserRealm.class).equalTo("id", merchant_user_id).findFirst();
                        // If the row is gone by the time the profile arrives, the profile is not
                        // saved and the listener still receives false.
                        if (merchantUserRealm != null) {
                            UserRealm userRealm = realm.copyToRealmOrUpdate(UserRealm.build(response));
                            if (userRealm != null) {
                                // The link is set when there is none or when the stored name
                                // differs from the fetched one; with equal names the existing link
                                // is kept.
                                if (merchantUserRealm.getUser() == null || !merchantUserRealm.getUser().getName().equals(userRealm.getName())) {
                                    merchantUserRealm.setUser(userRealm);
                                }
                            }
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onDataRefreshed(false);
                        }
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        if (listener != null) {
                            listener.onDataRefreshed(true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        });
    }

    public void getMerchantUsers(MainController controller, final String merchant_id, final OnDataRefreshedListener listener) {
        GetMerchantUsersCommand command = new GetMerchantUsersCommand(controller, merchant_id, null);
        command.execute(new ASyncServerResponseHandler<List<MerchantUser>>() {
            @Override
            public void onSuccess(final List<MerchantUser> merchantUsers) {
                //save to realm
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        for (final MerchantUser merchantUser : merchantUsers) {

                            MerchantUserRealm existingRealm = realm.where(MerchantUserRealm.class).
                                    equalTo("id", merchantUser.id).findFirst();

                            // A user marked deleted on the server removes the local row if there
                            // is one, and otherwise nothing happens.
                            if (merchantUser.whenDeleted > 0) {
                                if (existingRealm != null)
                                    existingRealm.deleteFromRealm();

                            } else {

                                // The stored user link is copied onto the built object before the
                                // upsert, so a profile fetched earlier stays linked until
                                // getUserInfo runs again.
                                MerchantUserRealm merchantUserRealm = MerchantUserRealm.build(merchantUser, merchant_id);
                                if (existingRealm != null && existingRealm.getUser() != null) {
                                    merchantUserRealm.setUser(existingRealm.getUser());
                                }
                                realm.copyToRealmOrUpdate(merchantUserRealm);

                            }
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    // Profile requests start only after the list is committed, so each one finds
                    // its row. Users just deleted are requested too; their transaction finds no
                    // row and writes nothing.
                    @Override
                    public void onSuccess() {
                        //get users
                        for (MerchantUser merchantUser : merchantUsers) {
                            // A null listener is passed, so profile results are not reported, and
                            // the listener below hears false before any profile has arrived.
                            MerchantUsersManager.this.getUserInfo(controller, merchantUser.id, merchantUser.userID, null);
                        }

                        if (listener != null) {
                            listener.onDataRefreshed(false);
                        }
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        // On a failed save no profile requests are made.
                        Tools.log("RealmError: " + error.getMessage());
                        if (listener != null) {
                            listener.onDataRefreshed(true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                // Nothing local is changed when the list request fails.
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        }, false);
    }


    public static MerchantUsersManager getInstance() {
        return ourInstance;
    }

    private MerchantUsersManager() {
    }
}
