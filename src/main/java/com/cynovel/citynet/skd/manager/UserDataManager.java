/*
 * Handles the signed-in user's session against the server: sign-in with a phone and one-time code,
 * refreshing the stored user and roles, uploading a pending avatar, and logout. Results go into
 * the ARSStorage and Storage singletons and prefs, and screens change through the MainController
 * passed in. Most requests ignore their failures; only login shows errors to the user. login
 * branches on the build's product: checkout builds must load the stored checkout session first and
 * log out if that fails, while the others set up the user and navigation directly.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.data.model.Property;
import com.cynovel.citynet.ars.data.model.PropertyType;
import com.cynovel.citynet.ars.data.model.RoleTime;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.GetSelfRolesCommand;
import com.cynovel.citynet.ars.network.commands.LogoutCommand;
import com.cynovel.citynet.ars.network.commands.ModifyUserAuthCommand;
import com.cynovel.citynet.ars.network.commands.SignInByPhoneCommand;
import com.cynovel.citynet.ars.network.commands.UploadBitmapCommand;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.fms.FAHelper;
import com.cynovel.citynet.skd.fragment.checkout.manager.CheckoutManager;
import com.cynovel.citynet.skd.network.commands.CreateSkdUserCommand;
import com.cynovel.citynet.skd.network.commands.DeleteCheckoutCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.List;

public class UserDataManager {
    /**
     * Eager singleton with no fields of its own; everything it reads and writes lives in the
     * storage singletons and prefs.
     */
    private static UserDataManager ourInstance = new UserDataManager();

    public static UserDataManager getInstance() {
        return ourInstance;
    }

    private UserDataManager() {
    }

    /**
     * Uploads the avatar bitmap held in Storage and adds an avatar property with the returned id
     * to the stored user. It then sends the modified user; on success the server's copy replaces
     * the local one and the new id is saved in prefs. Failures are ignored.
     */
    private void uploadAvatar(final MainController controller){
        // Requires an avatar bitmap in Storage; login calls this only when one is present.
        UploadBitmapCommand command = new UploadBitmapCommand(controller, Storage.getInstance().getBitmapAvatar());
        command.execute(new ASyncServerResponseHandler<Id>() {
            @Override
            public void onSuccess(Id result) {
                Property newAvatar = new Property();
                newAvatar.property = new PropertyType();
                newAvatar.property.name = Property.AVATAR;
                newAvatar.value = result.id;
                User user = ARSStorage.getInstance().getUser();
                // The stored user's property list is changed in place before the modify request is
                // sent, so the local user holds the new property even before the server answers.
                user.properties.add(newAvatar);
                // Copied into a final local because the inner handler's parameter is also named
                // result and would hide the upload's id.
                final String newAvatarId = result.id;
                ModifyUserAuthCommand modifyUserCommand = new ModifyUserAuthCommand(controller, user);
                modifyUserCommand.execute(new ASyncServerResponseHandler<User>() {
                    @Override
                    public void onSuccess(User result) {
                        ARSStorage.getInstance().setUser(result);
                        Prefs.get().edit().putString(Params.PREF_AVATAR, newAvatarId).commit();
                    }

                    @Override
                    public void onFailure(Throwable e, int statusCode) {
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
            }
        });
    }

    /**
     * Refresh user data
     * @param controller controller
     */
    public void refreshUserData(final MainController controller){
        // With no stored user or no user id, nothing is refreshed, not even chat counters.
        final User user = ARSStorage.getInstance().getUser();
        if(user==null||user.id==null)return;
        Tools.getSKDApplication().getChatManager().refreshCounters();
        // A chat refresh needs a stored chat and runs only for users who are not chat admins.
        if(Storage.getInstance().getChat()!=null&&!user.isChatAdmin()){
            Tools.getSKDApplication().getChatManager().refresh(Storage.getInstance().getChat().id);
        }
        // The user fetch and the role fetch below run at the same time; onUserDataRefreshed fires
        // only when the user fetch succeeds and does not wait for the roles.
        UserAuthCommand command = new UserAuthCommand(controller, user.id);
        command.execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(User result) {
                ARSStorage.getInstance().setUser(result);
                controller.onUserDataRefreshed();
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
            }
        });

        getSelfRoles(controller);
    }

    /**
     * Stores whenUpdated of the first CHAT_ADMIN role found. A null list, an empty list or no such
     * role leaves the stored chat admin time unchanged.
     */
    private void getSelfRoles(MainController controller){
        GetSelfRolesCommand command = new GetSelfRolesCommand(controller);
        command.execute(new ASyncServerResponseHandler<List<RoleTime>>() {
            @Override
            public void onSuccess(List<RoleTime> result) {
                if(result!=null&&result.size()>0){
                    for(RoleTime role:result){
                        if("CHAT_ADMIN".equals(role.role)){
                            Storage.getInstance().setChatAdminTime(role.whenUpdated);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {

            }
        });
    }

    /**
     * Fire-and-forget: the reply is ignored either way, and callers go on without waiting for it.
     */
    public void logoutRequest(){
        LogoutCommand logoutCommand = new LogoutCommand();
        logoutCommand.execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onFailure(Throwable e, int statusCode) {

            }
        });
    }

    /**
     * Deletes the stored checkout session if there is one, sends a logout, and then clears local
     * state and opens screen 65.
     */
    public void logoutCheckout(final MainController controller){
        if(Storage.getInstance().getCheckoutSession()!=null) {
            DeleteCheckoutCommand deleteCheckoutCommand = new DeleteCheckoutCommand(controller,
                    Storage.getInstance().getCheckoutSession().id);
            deleteCheckoutCommand.execute(new ASyncServerResponseHandler<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(Throwable e, int statusCode) {

                }
            }, false);
        }
        logoutRequest();
        // Local state is cleared 300 ms after both requests start, without waiting for their
        // replies.
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Storage.getInstance().logout(true);
                ARSStorage.getInstance().logout();
                controller.showScreen(65, null);
            }
        },300);
    }

    /**
     * Three steps run in order: an OTP sign-in, then a fetch of the signed-in user, then
     * product-specific setup. The progress indicator stays up until one of these paths hides it.
     */
    public void login(final MainController controller, String phone, String otp) {
        controller.showActivityProgress();
        OTP body = new OTP();
        body.otp = otp;
        SignInByPhoneCommand signIn = new SignInByPhoneCommand(body, phone);
        signIn.execute(new ASyncServerResponseHandler<Authorization>() {
            @Override
            public void onSuccess(Authorization result) {
                // Auth is stored before the user fetch, so it stays stored even if that fetch
                // fails.
                ARSStorage.getInstance().setAuth(result);

                // working with user
                UserAuthCommand userCommand = new UserAuthCommand(controller, result.user.id);
                userCommand.execute(new ASyncServerResponseHandler<User>() {
                    @Override
                    public void onSuccess(final User response) {
                        if (!BuildConfig.PRODUCT.equals(Product.CHECKOUT)) {
                            ARSStorage.getInstance().setUser(response);
                            PostCreateSession postSession = new PostCreateSession();
                            // Requires at least one auth phone; the create-user request uses the
                            // first phone, and its result is ignored.
                            postSession.phone = response.authPhones.get(0).number;
                            CreateSkdUserCommand command = new CreateSkdUserCommand(controller, postSession);
                            command.execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                }

                                @Override
                                public void onFailure(Throwable e, int statusCode) {
                                }
                            }, false);
                            // Role and counter refreshes and the avatar upload start without
                            // blocking navigation; progress is hidden before any of them finishes.
                            UserDataManager.getInstance().getSelfRoles(controller);
                            Tools.getSKDApplication().getChatManager().refreshCounters();
                            controller.hideActivityProgress();
                            if(Storage.getInstance().getBitmapAvatar()!=null){
                                uploadAvatar(controller);
                            }
                            controller.setupNavigationDrawer();
                            Tools.getSKDApplication().refreshAllData();
                            // Example: with no pending bitmap and a name containing "****", a user
                            // without a non-empty avatar property goes to screen 125, and one with
                            // an avatar goes to 68. Every other case, such as a pending bitmap,
                            // goes to 68. response.name must not be null when there is no bitmap.
                            boolean callHome = true;
                            if(Storage.getInstance().getBitmapAvatar()==null
                                    &&response.name.contains("****")) {
                                callHome = false;
                                Property imageProperty = response.getProperty(Property.AVATAR);
                                if(imageProperty==null||CommonsTools.isStringEmpty(imageProperty.value)) {
                                    controller.showScreen(125, null);
                                } else {
                                    callHome = true;
                                }
                            }
                            if(callHome) {
                                controller.showScreen(68, null);
                            }
                        } else {
                            // Requires a stored checkout session. Here the user is stored only
                            // after the session loads, and a failure shows an error and runs
                            // logoutCheckout.
                            CheckoutManager.getInstance().getCheckoutSession(controller,
                                    Storage.getInstance().getCheckoutSession().id, new OnDataRefreshedListener() {
                                        @Override
                                        public void onDataRefreshed(boolean failed) {
                                            controller.hideActivityProgress();
                                            if (failed) {
                                                controller.showError(null, Tools.getString(R.string.error_general));
                                                logoutCheckout(controller);
                                            } else {
                                                FAHelper.logCheckoutSession();
                                                ARSStorage.getInstance().setUser(response);
                                                controller.showScreen(68, null);
                                            }
                                        }
                                    });
                        }
                    }

                    // A failed user fetch leaves the auth from sign-in in place and only reports a
                    // general error.
                    @Override
                    public void onFailure(Throwable e, int statusCode) {
                        controller.showError(null, Tools.getString(R.string.error_general));
                        controller.hideActivityProgress();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                controller.hideActivityProgress();
                // Error mapping: 404 shows the wrong-code message, and 401, 402 or 403 shows the
                // general message. Any other code is appended to the general message, so 500 gives
                // the general text followed by " (500)".
                if(statusCode==404){
                    controller.showError(null, Tools.getString(R.string.error_sms_wrong));
                } else if (statusCode == 401 || statusCode == 402 || statusCode == 403) {
                    controller.showError(null, Tools.getString(R.string.error_general));
                } else {
                    controller.showError(null, Tools.getString(R.string.error_general) + " (" + statusCode + ")");
                }
            }
        });
    }
}
