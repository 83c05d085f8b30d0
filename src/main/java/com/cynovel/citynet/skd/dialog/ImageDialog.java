package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

/**
 * Shows one server image, such as a coupon picture. Set it with imageId() before showing.
 */
public class ImageDialog extends BaseDialog {

    private String imageId = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an image, for instance when the fragment is recreated, it closes itself.
        if (imageId == null) {
            dismiss();
            return new Dialog(getActivity());
        }
        setCancelable(true);
        View v = CommonsTools.inflate(R.layout.dialog_image);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        Tools.loadSKDImage(getContext(), imageId, image, R.drawable.placeholder_gifts);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setCancelable(true);
        return builder.create();
    }

    public ImageDialog imageId(String imageId) {
        this.imageId = imageId;
        return this;
    }
}
