/*
 * Builds the view for one promo page from the image and text resource ids and the click listener
 * it was given, and relabels the button only on the last page.
 */
package com.cynovel.citynet.skd.fragment.promo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.fragment.base.BaseTabPage;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

public class PromoTabPage extends BaseTabPage {

    private ImageView img;
    private TextView tvDescr;
    private TextView button;
    private int resImage;
    private int resText;
    private boolean isLast;
    private View.OnClickListener clickListener;

    public PromoTabPage(int resImage, int resText, View.OnClickListener clickListener, boolean isLast) {
        this.resImage = resImage;
        this.clickListener = clickListener;
        this.isLast = isLast;
        this.resText = resText;
    }

    @Override
    protected View inflate(ViewGroup container) {
        // The view is inflated from a fixed layout; container is not used.
        View view = CommonsTools.inflate(R.layout.tab_page_promo);

        img = (ImageView) view.findViewById(R.id.bg);
        button = (TextView) view.findViewById(R.id.button);
        tvDescr = (TextView) view.findViewById(R.id.tv_descr);

        tvDescr.setText(resText);
        img.setImageResource(resImage);

        button.setOnClickListener(clickListener);
        // Pages that are not last keep the button text set in the layout.
        if(isLast){
            button.setText(Tools.getString(R.string.promo_start));
        }
        return view;
    }

    @Override
    public String getTitle() {
        // Every promo page has an empty title.
        return "";
    }
}
