/*
 * Displays a score as comma-separated text and as a row of five cup images, where the tens of the
 * score give the number of full cups and the units set how full the next cup is. The text and cup
 * views are bound in onFinishInflate, which setRating and setColor depend on. getStringValue
 * builds the text and is also used by RatingShortView, so both widgets share its format. Colour is
 * applied separately through setColor and is not touched by setRating.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;

public class RatingView extends LinearLayout {

    /**
     * Shows the formatted score, or the empty-rating string for negative scores.
     */
    private TextView tvRating;
    /**
     * Cups fill in order from imgRating1 to imgRating5 as the score grows.
     */
    private ImageView imgRating1,
            imgRating2,
            imgRating3,
            imgRating4,
            imgRating5;

    public RatingView(Context context) {
        super(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvRating = (TextView) findViewById(R.id.tv_rating);
        imgRating1 = (ImageView) findViewById(R.id.img_rating_1);
        imgRating2 = (ImageView) findViewById(R.id.img_rating_2);
        imgRating3 = (ImageView) findViewById(R.id.img_rating_3);
        imgRating4 = (ImageView) findViewById(R.id.img_rating_4);
        imgRating5 = (ImageView) findViewById(R.id.img_rating_5);
    }

    /**
     * Exposes the text view so callers can style or change it directly.
     */
    public TextView getTvRating() {
        return tvRating;
    }

    /**
     * Tints only the five cups with a multiply filter; the text keeps its own colour.
     */
    public void setColor(int color) {
        imgRating1.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgRating2.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgRating3.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgRating4.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        imgRating5.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Splits the score into tens and units joined by a comma, so it reads as tenths: 37 with 12
     * votes gives "3,7 (12)". The vote count is added only when non-null and above zero, so 37
     * with null votes gives "3,7".
     */
    public static String getStringValue(long score, Long votes) {
        int full = (int) (score / 10L);
        int mod = (int) (score % 10L);
        String val = String.valueOf(full) + "," + String.valueOf(mod);
        if (votes != null && votes > 0)
            val += " (" + votes + ")";
        return val;
    }

    public void setRating(long score, Long votes) {
        // A negative score means no rating: the empty-rating text replaces the number, every cup
        // is empty and votes are ignored.
        if (score < 0) {
            tvRating.setText(Tools.getString(R.string.rating_empty));
            imgRating1.setImageResource(R.drawable.rating_cup_empty);
            imgRating2.setImageResource(R.drawable.rating_cup_empty);
            imgRating3.setImageResource(R.drawable.rating_cup_empty);
            imgRating4.setImageResource(R.drawable.rating_cup_empty);
            imgRating5.setImageResource(R.drawable.rating_cup_empty);
            return;
        }

        // For 37, mod is 7 and full is 3.
        int mod = (int) (score % 10L);
        int full = (int) (score / 10L);

        tvRating.setText(getStringValue(score, votes));
        // Cup that gets the partial fill; stays null when all five cups are full.
        ImageView imgMod = null;

        // Each case sets all five cups so no image from an earlier score is left over, then points
        // imgMod at the first cup after the full ones.
        switch (full) {
            case 0:
                imgRating1.setImageResource(R.drawable.rating_cup_empty);
                imgRating2.setImageResource(R.drawable.rating_cup_empty);
                imgRating3.setImageResource(R.drawable.rating_cup_empty);
                imgRating4.setImageResource(R.drawable.rating_cup_empty);
                imgRating5.setImageResource(R.drawable.rating_cup_empty);
                imgMod = imgRating1;
                break;
            case 1:
                imgRating1.setImageResource(R.drawable.rating_cup_full);
                imgRating2.setImageResource(R.drawable.rating_cup_empty);
                imgRating3.setImageResource(R.drawable.rating_cup_empty);
                imgRating4.setImageResource(R.drawable.rating_cup_empty);
                imgRating5.setImageResource(R.drawable.rating_cup_empty);
                imgMod = imgRating2;
                break;
            case 2:
                imgRating1.setImageResource(R.drawable.rating_cup_full);
                imgRating2.setImageResource(R.drawable.rating_cup_full);
                imgRating3.setImageResource(R.drawable.rating_cup_empty);
                imgRating4.setImageResource(R.drawable.rating_cup_empty);
                imgRating5.setImageResource(R.drawable.rating_cup_empty);
                imgMod = imgRating3;
                break;
            case 3:
                imgRating1.setImageResource(R.drawable.rating_cup_full);
                imgRating2.setImageResource(R.drawable.rating_cup_full);
                imgRating3.setImageResource(R.drawable.rating_cup_full);
                imgRating4.setImageResource(R.drawable.rating_cup_empty);
                imgRating5.setImageResource(R.drawable.rating_cup_empty);
                imgMod = imgRating4;
                break;
            case 4:
                imgRating1.setImageResource(R.drawable.rating_cup_full);
                imgRating2.setImageResource(R.drawable.rating_cup_full);
                imgRating3.setImageResource(R.drawable.rating_cup_full);
                imgRating4.setImageResource(R.drawable.rating_cup_full);
                imgRating5.setImageResource(R.drawable.rating_cup_empty);
                imgMod = imgRating5;
                break;
            case 5:
            // Scores of 50 or more fill every cup and leave imgMod null, so the units digit does
            // not show in the images.
            default:
                imgRating1.setImageResource(R.drawable.rating_cup_full);
                imgRating2.setImageResource(R.drawable.rating_cup_full);
                imgRating3.setImageResource(R.drawable.rating_cup_full);
                imgRating4.setImageResource(R.drawable.rating_cup_full);
                imgRating5.setImageResource(R.drawable.rating_cup_full);
                break;
        }

        // The units pick the partial cup: 1 leaves it empty, 2 to 3 one third, 4 to 6 half, 7 to 8
        // two thirds, 9 full; 0 skips this block, leaving it empty. Tracing 37: cups one to three
        // full, cup four two thirds, cup five empty.
        if (imgMod != null && mod > 0) {
            switch (mod) {
                case 1:
                    break;
                case 2:
                    imgMod.setImageResource(R.drawable.rating_cup_1_3);
                    break;
                case 3:
                    imgMod.setImageResource(R.drawable.rating_cup_1_3);
                    break;
                case 4:
                    imgMod.setImageResource(R.drawable.rating_cup_half);
                    break;
                case 5:
                    imgMod.setImageResource(R.drawable.rating_cup_half);
                    break;
                case 6:
                    imgMod.setImageResource(R.drawable.rating_cup_half);
                    break;
                case 7:
                    imgMod.setImageResource(R.drawable.rating_cup_2_3);
                    break;
                case 8:
                    imgMod.setImageResource(R.drawable.rating_cup_2_3);
                    break;
                case 9:
                    imgMod.setImageResource(R.drawable.rating_cup_full);
                    break;
            }
        }
    }

}
