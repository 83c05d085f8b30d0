/*
 * Shows the signed-in user's name, phone and avatar next to a QR code that encodes the current
 * merchant session id. init stores the MainController, then refresh fills the profile from
 * ARSStorage. setupQR takes the session id from Prefs or asks ClientSessionHelper to create one,
 * after which showQR draws the code and updateSession sends an UpdateSessionCommand whose result
 * is ignored. onFinishInflate binds the views and wires the profile and logout buttons, whose
 * handlers call the controller directly, so init has to run before either button is pressed.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.LogoutCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Timeout;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.network.commands.session.UpdateSessionCommand;
import com.cynovel.citynet.skd.utils.BarcodeGenerator;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class ProfileQR extends LinearLayout {

    private TextView tvName;
    private TextView tvPhone;
    private ImageView image;
    private ImageView imgQR;
    private ImageView imgQRLogo;

    /**
     * Null until init. refresh returns early while it is null, but the button handlers call it
     * without a check.
     */
    private MainController controller;

    public ProfileQR(Context context) {
        super(context);
    }

    public ProfileQR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileQR(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh() {

        User user = ARSStorage.getInstance().getUser();
        // Without a user the screen cannot be filled. Once a controller is set, the code shows a
        // general error, clears local login state and moves to screen 65.
        if ((user == null)) { // лечебные гетры на то, что пользователь не авторизован
            if (controller == null) {
                return;
            }
            controller.showError(null, Tools.getString(R.string.error_general));
            Storage.getInstance().logout(true);
            controller.showScreen(65, null);
        } else {
            // The phone text changes only when the user has at least one auth phone, and it uses
            // the first. Otherwise tvPhone keeps whatever it showed before.
            if (user.authPhones != null && user.authPhones.size() > 0) {
                tvPhone.setText(Tools.getFormattedPhoneNumber(user.authPhones.get(0).number));
            }
            tvName.setText(user.name);
            // A cached avatar bitmap from Storage is preferred. Without one, Tools.loadSelfAvatar
            // fills the image and is given chat_avatar as its drawable resource.
            Bitmap bitmap = Storage.getInstance().getBitmapAvatar();
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                Tools.loadSelfAvatar(Tools.getSKDApplication(), image, R.drawable.chat_avatar);
            }
        }
    }

    public void setupQR() {
        // A stored merchant session is reused as is. Only when none is stored does
        // ClientSessionHelper create one, and a null id from that callback leaves the QR unset and
        // sends no update.
        String session = Prefs.get().getString(Params.PREF_MERCHANT_SESSION, null);
        if (session == null) {
            ClientSessionHelper.createSession(controller, new ClientSessionHelper.ClientSessionListener() {
                @Override
                public void onSessionCreated(ClientSession clientSession, String sessionId) {
                    if (sessionId != null) {
                        showQR(sessionId);
                        updateSession(sessionId);
                    }
                }
            });
        } else {
            showQR(session);
            updateSession(session);
        }
    }

    public void showQR(String sessionId) {

        String qrCode = "skd://session/" + sessionId;

        imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_earn);

        // One dp size converted to pixels serves as both width and height, so the bitmap is square
        // and scales with screen density.
        int qrCodeDimention = Tools.dpToPx(250);

        Tools.log("size of qr: " + qrCodeDimention);

        final Bitmap bitmap = BarcodeGenerator.encodeQRBarcode(qrCode, qrCodeDimention, qrCodeDimention, 0xFF374351, 0x00FFFFFF);

        // If encoding returns null, imgQR keeps its previous bitmap and visibility.
        if (bitmap != null) {
            imgQR.setImageBitmap(bitmap);
            imgQR.setVisibility(VISIBLE);
        }
    }

    public void updateSession(String sessionId) {
        // Both callbacks are empty, so neither success nor failure of the session update changes
        // what the widget shows.
        new UpdateSessionCommand(controller, sessionId).execute(new ASyncServerResponseHandler<Timeout>() {
            @Override
            public void onSuccess(Timeout response) {

            }

            @Override
            public void onFailure(Throwable error, int statusCode) {

            }
        }, false);
    }

    public void init(MainController controller) {
        // The controller is stored before refresh and setupQR run, because both use it or pass it
        // on.
        this.controller = controller;
        refresh();
        setupQR();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        image = (ImageView) findViewById(R.id.avatar);
        imgQR = (ImageView) findViewById(R.id.img_qr);
        imgQRLogo = (ImageView) findViewById(R.id.img_qr_logo);

        findViewById(R.id.button_profile).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showScreen(72, null);
            }
        });

        findViewById(R.id.button_logout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first. On yes, LogoutCommand is sent with empty
                // callbacks and, without waiting for its reply, the local Storage and ARSStorage
                // state is cleared 300 ms later through CommonsTools.handler() before moving to
                // screen 151.
                new YesNoDialog()
                        .descr(Tools.getString(R.string.dialog_logout))
                        .listener(new YesNoDialog.YesNoDialogListener() {
                            @Override
                            public void onButtonClicked(int id, boolean yes) {
                                if (yes) {
                                    new LogoutCommand().execute(new ASyncServerResponseHandler<Void>() {
                                        @Override
                                        public void onSuccess(Void response) {

                                        }

                                        @Override
                                        public void onFailure(Throwable error, int statusCode) {

                                        }
                                    });
                                    CommonsTools.handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Storage.getInstance().logout(true);
                                            ARSStorage.getInstance().logout();
                                            controller.showScreen(151, null);
                                        }
                                    }, 300);
                                }
                            }
                        })
                        .show(controller.getAppCompatActivity());
            }
        });

        // This runs before init, while controller is still null, so a missing user returns
        // silently here instead of showing the error.
        refresh();
    }
}
