/*
 * Renders a product's price block in one of four layouts chosen from a ProductPriceInfo: a
 * percentage discount, an m+n bundle offer, a multi-item offer price, or the regular price alone.
 * onFinishInflate binds the child views by id, and refresh then sets their visibility and fills
 * their text, so refresh must only run on an instance inflated from a layout that holds those ids.
 * Each amount is a whole number of hundredths, which setTextPrice splits into a whole part and a
 * two-digit remainder.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.bms.data.controller.ProductPriceInfo;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;

public class PriceTag extends LinearLayout {

    private View layoutIr;
    private TextView tvIr;
    private View layoutMn;
    private TextView tvMn;
    private TextView tvPercent;

    private View layoutPrice;
    private TextView tvPrice;
    private TextView tvPricePenny;

    private View layoutPromo;
    private TextView tvPromoPrice;
    private TextView tvPromoPricePenny;

    private View layoutNoPromoPrice;
    private TextView tvNoPromoPrice;
    private TextView tvNoPromoPenny;
    private TextView tvDescr;
    private View bgMain;

    public PriceTag(Context context) {
        super(context);
    }

    public PriceTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Splits an amount in hundredths across two text views: 15990 shows "159" and "90", and 1205
     * shows "12" and "05" because the remainder is zero-padded to two digits.
     */
    private void setTextPrice(long price, TextView tv, TextView tvPenny) {
        long penny = price % 100;
        tv.setText(String.valueOf(price / 100));
        tvPenny.setText(String.format("%02d", penny));
    }

    public void refresh(ProductPriceInfo ppi) {

        long promo_m = ppi.getPromoM();
        // скидка н+м
        long promo_n = ppi.getPromoN();
        // акция, цена в руб и коп
        long promo_price = ppi.getPromoPrice();
        // обычная цена в руб и коп
        long price = ppi.getPrice();

        // Taken only when neither m nor n is set and a promo price exists. The branches are tested
        // in order, so m>0 with n>0 always lands in the second branch, whatever promo_price holds.
        if ((promo_m == 0) && (promo_n == 0) && (promo_price > 0)) // разница в цене %
        {
            bgMain.setVisibility(VISIBLE);
            layoutIr.setVisibility(GONE);

            layoutMn.setVisibility(GONE);
            tvDescr.setVisibility(GONE);

            layoutPrice.setVisibility(VISIBLE);
            layoutPromo.setVisibility(VISIBLE);
            layoutNoPromoPrice.setVisibility(GONE);

            tvDescr.setVisibility(GONE);

            // Integer arithmetic truncates the promo share before the subtraction. Price 20000
            // with promo 15000 gives 100 - 75 = 25, shown as "  -25%". Price 300 with promo 200
            // gives 100 - 66 = 34.
            long percent = 100 - (promo_price * 100 / price);
            tvPercent.setText("  -" + percent + "%");

            setTextPrice(price, tvPrice, tvPricePenny);
            setTextPrice(promo_price, tvPromoPrice, tvPromoPricePenny);
        } else if ((promo_m > 0) && (promo_n > 0)) {
            bgMain.setVisibility(VISIBLE);
            layoutIr.setVisibility(GONE);

            layoutMn.setVisibility(VISIBLE);
            tvDescr.setVisibility(GONE);

            // The percent slot holds the promo_action label here instead of a number.
            tvPercent.setText(Tools.getString(R.string.promo_action));

            layoutPrice.setVisibility(VISIBLE);
            layoutPromo.setVisibility(VISIBLE);
            layoutNoPromoPrice.setVisibility(GONE);

            tvMn.setText(String.valueOf(promo_m) + "+" + String.valueOf(promo_n));

            tvDescr.setVisibility(VISIBLE);
            tvDescr.setText(String.format(Tools.getString(R.string.promo_mn_descr), String.valueOf(promo_m + promo_n)));

            setTextPrice(price, tvPrice, tvPricePenny);
            // This is the per-item price when m+n items cost m full prices, truncated to whole
            // hundredths. Price 9000 with m=2 and n=1 gives 9000*2/3 = 6000, shown as "60" and
            // "00".
            setTextPrice(price * promo_m / (promo_m + promo_n), tvPromoPrice, tvPromoPricePenny);
        } else if ((promo_m > 0) && (promo_n == 0) && (promo_price > 0)) // несколько по цене
        {
            bgMain.setVisibility(VISIBLE);
            layoutIr.setVisibility(VISIBLE);

            layoutMn.setVisibility(GONE);

            tvPercent.setText(Tools.getString(R.string.promo_action));

            layoutPrice.setVisibility(VISIBLE);
            layoutPromo.setVisibility(VISIBLE);
            layoutNoPromoPrice.setVisibility(GONE);

            // The count badge reads m followed by the product_count string. The description
            // formats promo_ir_descr with m alone, while the m+n branch formats its description
            // with the sum.
            tvIr.setText(String.valueOf(promo_m) + " " + Tools.getString(R.string.product_count));

            tvDescr.setVisibility(VISIBLE);
            tvDescr.setText(String.format(Tools.getString(R.string.promo_ir_descr), String.valueOf(promo_m)));

            setTextPrice(price, tvPrice, tvPricePenny);
            setTextPrice(promo_price, tvPromoPrice, tvPromoPricePenny);

        } else {
            // Fallback for every other combination, such as no promo at all, n>0 with m=0, or m>0
            // with n=0 and no promo price. Only the regular price is shown.
            bgMain.setVisibility(VISIBLE);
            layoutIr.setVisibility(GONE);

            layoutMn.setVisibility(GONE);
            tvPercent.setText("");

            // INVISIBLE rather than GONE keeps the space of the promo price rows while
            // layoutNoPromoPrice shows the regular price.
            layoutPrice.setVisibility(INVISIBLE);
            layoutPromo.setVisibility(INVISIBLE);
            layoutNoPromoPrice.setVisibility(VISIBLE);

            tvDescr.setVisibility(GONE);

            setTextPrice(price, tvNoPromoPrice, tvNoPromoPenny);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each child is looked up once here. refresh uses these fields without null checks, so
        // every id must exist in the inflated layout.
        layoutIr = findViewById(R.id.layout_ir);
        tvIr = (TextView) findViewById(R.id.text_view_promo_ir);

        layoutMn = findViewById(R.id.layout_mn);
        tvMn = (TextView) findViewById(R.id.text_view_promo_mn);
        tvPercent = (TextView) findViewById(R.id.text_view_promo_percent);

        layoutPrice = findViewById(R.id.layout_promo_price);
        tvPrice = (TextView) findViewById(R.id.text_view_promo_price);
        tvPricePenny = (TextView) findViewById(R.id.text_view_promo_price_penny);

        layoutPromo = findViewById(R.id.layout_promo_promo_price);
        tvPromoPrice = (TextView) findViewById(R.id.text_view_promo_promo_price);
        tvPromoPricePenny = (TextView) findViewById(R.id.text_view_promo_promo_price_penny);

        layoutNoPromoPrice = findViewById(R.id.layout_price);
        tvNoPromoPrice = (TextView) findViewById(R.id.text_view_price);
        tvNoPromoPenny = (TextView) findViewById(R.id.text_view_price_penny);
        tvDescr = (TextView) findViewById(R.id.text_view_promo_description);
        bgMain = findViewById(R.id.bg_promo_main);
    }
}
