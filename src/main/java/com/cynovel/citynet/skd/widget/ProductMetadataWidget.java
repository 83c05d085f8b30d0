/*
 * Shows a product's weights, shelf life, brand, producer, country and per-100 g nutrition from a
 * ProductMetadataRealm, hiding each row whose value is missing or out of range. onFinishInflate
 * binds the rows and their text views by id. refresh needs those bindings and a non-null argument,
 * decides each row's visibility on its own, and fills the text through Tools and Storage helpers.
 * The weight, expiration, brand, producer and country rows are set visible or gone on every call,
 * so a reused widget shows no leftover values in them.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

public class ProductMetadataWidget extends LinearLayout {

    View layout100g;
    View layoutWeightNetto;
    TextView tvWeightNetto;
    View layoutWeightBrutto;
    TextView tvWeightBrutto;
    View layoutExpiration;
    TextView tvExpiration;
    View layoutBrand;
    TextView tvBrand;
    View layoutProducer;
    TextView tvProducer;
    View layoutCountry;
    TextView tvCountry;

    View layoutEnergy;
    TextView tvEnergy;
    View layoutProteins;
    TextView tvProteins;
    View layoutFats;
    TextView tvFats;
    View layoutCarbony;
    TextView tvCarbony;

    public ProductMetadataWidget(Context context) {
        super(context);
    }

    public ProductMetadataWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductMetadataWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh(ProductMetadataRealm data) {

        // The nutrition block appears when any of energy, proteins, fats or carbohydrates is
        // positive. When none is, only layout100g is hidden, and the energy and macro rows keep
        // their previous visibility and text.
        if (
            data.getEnergyValue() > 0 ||
            data.getProteins() > 0 ||
            data.getFats() > 0 ||
            data.getCarbohydrates() > 0
        ) {
            layout100g.setVisibility(VISIBLE);
            if (data.getEnergyValue() > 0) {
                layoutEnergy.setVisibility(VISIBLE);
                // Energy text puts the value and the metadata_kkal string on two lines.
                tvEnergy.setText(data.getEnergyValue() + "\n" + Tools.getString(R.string.metadata_kkal));
            } else {
                layoutEnergy.setVisibility(GONE);
            }

            // Proteins, fats and carbohydrates are shown or hidden as a group, so one positive
            // value is enough to show all three rows.
            if (data.getProteins() > 0 ||
                data.getFats() > 0 ||
                data.getCarbohydrates() > 0
            ) {
                layoutProteins.setVisibility(VISIBLE);
                layoutFats.setVisibility(VISIBLE);
                layoutCarbony.setVisibility(VISIBLE);

                // Each macro outside (0, 100] is shown as zero. The conditional promotes the int 0
                // to float, so a value of 0 or 120 displays as "0.0" plus the metadata_g string,
                // while 12.5 displays as "12.5".
                Float proteins = ((data.getProteins() > 0) && (data.getProteins() <= 100)) ? data.getProteins() : 0;
                Float fats = ((data.getFats() > 0) && (data.getFats() <= 100)) ? data.getFats() : 0;
                Float carbohydrates = ((data.getCarbohydrates() > 0) && (data.getCarbohydrates() <= 100)) ? data.getCarbohydrates() : 0;

                tvProteins.setText(proteins + " " + Tools.getString(R.string.metadata_g));
                tvFats.setText(fats + " " + Tools.getString(R.string.metadata_g));
                tvCarbony.setText(carbohydrates + " " + Tools.getString(R.string.metadata_g));
                } else {
                layoutProteins.setVisibility(GONE);
                layoutFats.setVisibility(GONE);
                layoutCarbony.setVisibility(GONE);
            }
        } else {
            layout100g.setVisibility(GONE);
        }

        if (data.getWeightNetto() > 0) {
            layoutWeightNetto.setVisibility(VISIBLE);
            // The value is scaled by 1000 and truncated toward zero before formatting, so 0.25
            // becomes 250 and 0.2505 also becomes 250.
            long w = (long) (data.getWeightNetto() * 1000);
            tvWeightNetto.setText(Tools.getWeightString(w, true));
        } else {
            layoutWeightNetto.setVisibility(GONE);
        }

        if (data.getWeightBrutto() > 0) {
            layoutWeightBrutto.setVisibility(VISIBLE);
            long w = (long) (data.getWeightBrutto() * 1000);
            tvWeightBrutto.setText(Tools.getWeightString(w, true));
        } else {
            layoutWeightBrutto.setVisibility(GONE);
        }

        // Shelf life is shown only when it lies strictly between 0 and 1500. Any other value,
        // including 0, hides the row.
        if (data.getExpiration() > 0 && data.getExpiration() < 1500) {
            layoutExpiration.setVisibility(VISIBLE);
            tvExpiration.setText(data.getExpiration() + " " + Tools.getString(R.string.metadata_days));
        } else {
            layoutExpiration.setVisibility(GONE);
        }

        if (!CommonsTools.isStringEmpty(data.getBrand1())) {
            layoutBrand.setVisibility(VISIBLE);
            // Only the brand1 field feeds the brand row.
            tvBrand.setText(data.getBrand1());
        } else {
            layoutBrand.setVisibility(GONE);
        }

        if (!CommonsTools.isStringEmpty(data.getProducer())) {
            layoutProducer.setVisibility(VISIBLE);
            tvProducer.setText(data.getProducer());
        } else {
            layoutProducer.setVisibility(GONE);
        }

        if (!CommonsTools.isStringEmpty(data.getCountry())) {
            layoutCountry.setVisibility(VISIBLE);
            // The country code is upper-cased before Storage.getCountryByISO resolves it, so "de"
            // and "DE" look up the same entry. The row shows whatever text that lookup returns.
            tvCountry.setText(Storage.getInstance().getCountryByISO(data.getCountry().toUpperCase()));
        } else {
            layoutCountry.setVisibility(GONE);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds every field once after inflation. refresh uses them without null checks, so it
        // must not run before this.
        layout100g = findViewById(R.id.layout_100g);
        layoutWeightNetto = findViewById(R.id.layout_weight_netto);
        tvWeightNetto = (TextView) findViewById(R.id.tv_weight_netto);
        layoutWeightBrutto = findViewById(R.id.layout_weight_brutto);
        tvWeightBrutto = (TextView) findViewById(R.id.tv_weight_brutto);
        layoutExpiration = findViewById(R.id.layout_expriration);
        tvExpiration = (TextView) findViewById(R.id.tv_expiration);
        layoutBrand = findViewById(R.id.layout_brand);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        layoutProducer = findViewById(R.id.layout_producer);
        tvProducer = (TextView) findViewById(R.id.tv_producer);
        layoutCountry = findViewById(R.id.layout_country);
        tvCountry = (TextView) findViewById(R.id.tv_country);

        layoutEnergy = findViewById(R.id.layout_energy);
        tvEnergy = (TextView) findViewById(R.id.tv_energy);
        layoutProteins = findViewById(R.id.layout_proteins);
        tvProteins = (TextView) findViewById(R.id.tv_proteins);
        layoutFats = findViewById(R.id.layout_fats);
        tvFats = (TextView) findViewById(R.id.tv_fats);
        layoutCarbony = findViewById(R.id.layout_carbony);
        tvCarbony = (TextView) findViewById(R.id.tv_carbony);
    }
}
