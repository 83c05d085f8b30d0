/*
 * Displays the logged-in user's name, formatted phone and avatar, and opens another screen when
 * the profile area is tapped. onFinishInflate binds the views, registers this view as the click
 * listener and fills them through refresh. init supplies the controller and a flag, and the two
 * together gate the click.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileView extends LinearLayout implements View.OnClickListener {

    private View layoutProfile;
    private CircleImageView image;
    private TextView tvName;
    private TextView tvPhone;

    private MainController controller = null;

    private boolean clickProfileEnable;

    public ProfileView(Context context) {
        super(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh() {

        // Nothing is updated unless ARSStorage reports a login and returns a user. Otherwise the
        // views keep their previous or layout-defined content.
        User user = (ARSStorage.getInstance().isLogined()) ? ARSStorage.getInstance().getUser() : null;


        if (user != null) {

            tvName.setText(user.name);

            if ((user.authPhones != null) && (user.authPhones.size() > 0)) {
                String phone = user.authPhones.get(0).number;
                String formattedPhone;

                // From Lollipop on, formatting uses the country ISO code from Storage, so numbers
                // format for that region. Older releases use the single-argument formatNumber.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String iso = Storage.getInstance().getIso_code();
                    formattedPhone = PhoneNumberUtils.formatNumber(user.authPhones.get(0).number, iso);
                } else {
                    formattedPhone = PhoneNumberUtils.formatNumber(user.authPhones.get(0).number);
                }
                tvPhone.setText(formattedPhone);
            }

            // A cached avatar bitmap is preferred. Otherwise Tools.loadSelfAvatar fills the image
            // and is given chat_avatar as its drawable resource.
            Bitmap bitmap = Storage.getInstance().getBitmapAvatar();
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                Tools.log("AVATAR ID: " + ARSStorage.getInstance().getUser().id);
                Tools.loadSelfAvatar(Tools.getSKDApplication(), image, R.drawable.chat_avatar);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        layoutProfile = findViewById(R.id.layout_profile);
        image = (CircleImageView) findViewById(R.id.img_photo);
        tvName = (TextView) findViewById(R.id.text_view_name);
        tvPhone = (TextView) findViewById(R.id.text_view_phone);

        layoutProfile.setOnClickListener(this);

        refresh();
    }

    /**
     * Until this runs, controller is null and clickProfileEnable is false, so taps on the profile
     * area do nothing.
     */
    public void init(MainController controller, boolean clickProfileEnable) {
        this.controller = controller;
        this.clickProfileEnable = clickProfileEnable;
    }

    @Override
    public void onClick(View v) {
        // A tap opens screen 72 only when a controller is set, the enable flag is true, and the
        // tapped view is layoutProfile.
        if ((controller != null) && (clickProfileEnable)) {
            if (v == layoutProfile)
                controller.showScreen(72, null);

        }
    }
}
