/*
 * Shows a score as text plus one cup image whose fill is chosen from score bands, or hides itself
 * when there is no positive score. The text format is shared with RatingView.getStringValue, and
 * the views are bound in onFinishInflate, which must run before setValue.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;

public class RatingShortView extends LinearLayout {

    private TextView tvRating = null;
    private ImageView imgRating = null;

    public RatingShortView(Context context) {
        super(context);
    }

    public RatingShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingShortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the typeface once here, so setValue only changes content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvRating = (TextView) findViewById(R.id.tv_rating);
        tvRating.setTypeface(FontHelper.getInstance().getFontCupid());
        imgRating = (ImageView) findViewById(R.id.img_rating);
    }

    public void setValue(long score, Long votes) {
        // Zero or negative scores hide the whole view; a later positive score shows it again.
        if (score <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        tvRating.setText(RatingView.getStringValue(score, votes));
        // Bands: up to 15 empty, 16 to 25 one third, 26 to 35 half, 36 to 45 two thirds, above 45
        // full; 42 shows "4,2" with a two-thirds cup.
        if (score <= 15) {
            imgRating.setImageResource(R.drawable.rating_cup_empty);
        } else if (score > 15 && score <= 25) {
            imgRating.setImageResource(R.drawable.rating_cup_1_3);
        } else if (score > 25 && score <= 35) {
            imgRating.setImageResource(R.drawable.rating_cup_half);
        } else if (score > 35 && score <= 45) {
            imgRating.setImageResource(R.drawable.rating_cup_2_3);
        } else if (score > 45) {
            imgRating.setImageResource(R.drawable.rating_cup_full);
        }
        // Multiplies the cup's pixels by the base font colour on each call.
        imgRating.setColorFilter(Tools.getColor(R.color.font_base), PorterDuff.Mode.MULTIPLY);
    }
}
