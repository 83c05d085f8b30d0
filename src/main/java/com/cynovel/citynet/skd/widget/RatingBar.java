/*
 * Shows a five-star picker whose star images come from the inflated layout: tapping a star sets
 * the rating to that star's position, and setRating redraws the stars and reports the value to an
 * optional listener. The stars are looked up once in onFinishInflate, so setRating and clicks
 * depend on that having run with all five star children present. The listener is set through init
 * and may be null, in which case changes are only stored.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovel.citynet.skd.R;

public class RatingBar extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 0 and holds whatever setRating last received, including values outside 1 to 5 that
     * redraw no star.
     */
    int rating = 0;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Optional callback; while null, rating changes are not reported.
     */
    private OnRatingChanged listener = null;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void init(OnRatingChanged l) {
        listener = l;
    }

    /**
     * Binds the five star views by id and routes their clicks to this view, so one onClick serves
     * all of them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        star1 = (ImageView) findViewById(R.id.star_1);
        star2 = (ImageView) findViewById(R.id.star_2);
        star3 = (ImageView) findViewById(R.id.star_3);
        star4 = (ImageView) findViewById(R.id.star_4);
        star5 = (ImageView) findViewById(R.id.star_5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    /**
     * Stores the value and redraws: stars up to the rating show the on image and the rest the off
     * image, so 3 gives on, on, on, off, off. Values other than 1 to 5, such as 0, are stored but
     * leave the images as they were.
     */
    public void setRating(int rating) {
        this.rating = rating;
        switch (rating) {
            case 1:
                star1.setImageResource(R.drawable.rating_star_on);
                star2.setImageResource(R.drawable.rating_star_off);
                star3.setImageResource(R.drawable.rating_star_off);
                star4.setImageResource(R.drawable.rating_star_off);
                star5.setImageResource(R.drawable.rating_star_off);
                break;
            case 2:
                star1.setImageResource(R.drawable.rating_star_on);
                star2.setImageResource(R.drawable.rating_star_on);
                star3.setImageResource(R.drawable.rating_star_off);
                star4.setImageResource(R.drawable.rating_star_off);
                star5.setImageResource(R.drawable.rating_star_off);
                break;
            case 3:
                star1.setImageResource(R.drawable.rating_star_on);
                star2.setImageResource(R.drawable.rating_star_on);
                star3.setImageResource(R.drawable.rating_star_on);
                star4.setImageResource(R.drawable.rating_star_off);
                star5.setImageResource(R.drawable.rating_star_off);
                break;
            case 4:
                star1.setImageResource(R.drawable.rating_star_on);
                star2.setImageResource(R.drawable.rating_star_on);
                star3.setImageResource(R.drawable.rating_star_on);
                star4.setImageResource(R.drawable.rating_star_on);
                star5.setImageResource(R.drawable.rating_star_off);
                break;
            case 5:
                star1.setImageResource(R.drawable.rating_star_on);
                star2.setImageResource(R.drawable.rating_star_on);
                star3.setImageResource(R.drawable.rating_star_on);
                star4.setImageResource(R.drawable.rating_star_on);
                star5.setImageResource(R.drawable.rating_star_on);
                break;
        }
        // Runs on every call, whether from a tap or from code, and even when the value has not
        // changed.
        if (listener != null)
            listener.onRatingChanged(this.rating);
    }

    public int getRating() {
        return rating;
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the bound stars; a click from any other
        // view changes nothing.
        if (view == star1)
            setRating(1);
        else if (view == star2)
            setRating(2);
        else if (view == star3)
            setRating(3);
        else if (view == star4)
            setRating(4);
        else if (view == star5)
            setRating(5);
    }

    public interface OnRatingChanged {
        void onRatingChanged(int rating);
    }

}
