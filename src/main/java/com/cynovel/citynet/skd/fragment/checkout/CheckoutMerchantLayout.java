/*
 * Fills one merchant's checkout header from a Merchant model into views that the caller picks by
 * id inside a parent view. The constructor looks up the views and blanks the texts, showMerchant
 * shows the block and fills text, colors and images, and hide collapses it again. The title,
 * description and cashback views may be missing and are null-checked. bgMain, bgBanner and
 * imageBanner are used without checks, so those ids must resolve.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

public class CheckoutMerchantLayout {
    private ImageView imageBanner;
    private ImageView imageBg;
    private TextView tvTitle;
    private TextView tvDescr;
    private View bgBanner;
    private View bgMain;
    private TextView tvCashback;

    /**
     * Ids come from the caller, so the same class works with any layout that has these roles. Only
     * the three text views tolerate a missing id.
     */
    public CheckoutMerchantLayout(View view, int tvTitleId, int tvSubTitleId, int tvCashbackId, int imageBannerId,
                                  int imageBgId, int bgBannerId, int bgMainId) {
        tvTitle = view.findViewById(tvTitleId);
        tvDescr = view.findViewById(tvSubTitleId);
        tvCashback = view.findViewById(tvCashbackId);
        imageBanner = view.findViewById(imageBannerId);
        imageBg = view.findViewById(imageBgId);
        bgBanner = view.findViewById(bgBannerId);
        bgMain = view.findViewById(bgMainId);
        if (tvTitle != null) tvTitle.setText("");
        if (tvDescr != null) tvDescr.setText("");
        if (tvCashback != null) {
            // Tints the cashback badge's own background drawable by multiplying it with the
            // cashback color, instead of swapping the drawable.
            tvCashback.getBackground().setColorFilter(Tools.getColor(R.color.front_bg_cashback), PorterDuff.Mode.MULTIPLY);
            tvCashback.setText("");
        }
    }

    public void hide() {
        bgMain.setVisibility(View.GONE);
    }
    public void showMerchant(Context context, Merchant merchant) {
        bgMain.setVisibility(View.VISIBLE);
        if (tvTitle != null) {
            tvTitle.setText(LanguageString.getString(merchant.name));
            tvTitle.setTextColor(Tools.getColorFromHtml(merchant.headerTextColor, Tools.getColor(R.color.front_text_base)));
        }
        if (tvDescr != null) {
            tvDescr.setText(LanguageString.getString(merchant.description));
            tvDescr.setTextColor(Tools.getColorFromHtml(merchant.descriptionTextColor, Tools.getColor(R.color.front_text_base)));
        }
        if (tvCashback != null) {
            long cb = merchant.cashBackRate;
            // Integer division drops the fraction before formatting, e.g. a rate of 1550 becomes
            // 15 in the front_cash_back string.
            cb = cb / 100;
            String str1 = Tools.getString(R.string.front_cash_back);
            String str2 = String.format(str1, cb);
            tvCashback.setText(str2);
        }
        // Each color comes from an HTML color string on the merchant and falls back to the app
        // color resource when the helper cannot use it.
        bgBanner.setBackgroundColor(Tools.getColorFromHtml(merchant.bannerColor, Tools.getColor(R.color.front_bg_banner)));
        bgMain.setBackgroundColor(Tools.getColorFromHtml(merchant.backgroundColor, Tools.getColor(R.color.front_bg)));
        // A banner image stands in for the title, which turns INVISIBLE (it keeps its space).
        // Without a banner, a default header drawable is shown and the title is visible.
        if (!CommonsTools.isStringEmpty(merchant.banner)) {
            Tools.loadSKDImage(context, merchant.banner, imageBanner, 0);
            if (tvTitle != null) tvTitle.setVisibility(View.INVISIBLE);
        } else {
            imageBanner.setImageResource(R.drawable.bg_header_front);
            if (tvTitle != null) tvTitle.setVisibility(View.VISIBLE);
        }
        // There is no else branch, so with an empty background value imageBg keeps whatever it
        // showed before.
        if (!CommonsTools.isStringEmpty(merchant.background)) {
            Tools.loadSKDImage(context, merchant.background, imageBg, 0);
        }
    }
}
