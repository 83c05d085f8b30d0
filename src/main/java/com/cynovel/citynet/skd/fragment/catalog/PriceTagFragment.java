/*
 * Shows the price tag and name of one product, whose id comes from the "ARG_ID" argument. It goes
 * back at once when that argument is missing. The id is first looked up as a catalog item, whose
 * product is then used, and next as a product id. A confirmed single tap, a fling in any direction
 * or the close button goes back.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PriceTag;
import com.cynovel.commons.fragment.BaseFragment;

public class PriceTagFragment extends BaseFragment
{
    private GestureDetectorCompat detector;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_price_tag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        detector = new GestureDetectorCompat(getContext(), new FlingGestureListener());
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every touch goes to the detector and is consumed. Returning true keeps the rest
                // of the gesture coming, even though the listener's default onDown returns false.
                detector.onTouchEvent(event);
                Tools.log("onTouch");
                return true;
            }
        });

        String id = null;
        Bundle bundle = getCurrentArguments();
        if (bundle != null)
            id = bundle.getString("ARG_ID", null);

        if (id == null)
        {
            getMainController().doBack();
            return;
        }

        ProductRealm productRealm = null;
        // For example, an id that matches no CatalogItemRealm but does match a ProductRealm still
        // shows that product.
        CatalogItemRealm itemRealm = Storage.getInstance().getRealm().where(CatalogItemRealm.class).equalTo("id", id).findFirst();
        if (itemRealm != null)
            productRealm = itemRealm.getProduct();
        if (productRealm == null)
        {
            productRealm = Storage.getInstance().getRealm().where(ProductRealm.class).equalTo("id", id).findFirst();
        }
        // When nothing is found the views stay unfilled and the close button gets no listener.
        // Taps and flings still go back, because the touch listener is set above.
        if (productRealm == null)
            return;

        productRealm.getId();

        PriceTag priceTag = (PriceTag)view.findViewById(R.id.price_tag);
        priceTag.refresh(productRealm);

        TextView textViewName = (TextView)view.findViewById(R.id.text_view_name);
        textViewName.setText(productRealm.getName());

        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getMainController().doBack();
            }
        });
    }

    /**
     * onSingleTapConfirmed fires only for a tap that is not part of a double tap, and onFling
     * fires for a fling in any direction.
     */
    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            getMainController().doBack();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            getMainController().doBack();
            return true;
        }
    }
}
