// Stand-in for ColorPickerDialog (com.azeesoft.lib.colorpicker, not served here): a dialog with a
// preview, colour swatches and a hex field; OK reports the colour and its "#RRGGBB" ("#AARRGGBB"
// when not opaque) to the OnColorPickedListener.
package com.azeesoft.lib.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class ColorPickerDialog extends Dialog {

    private static final int[] SWATCHES = {
            0xFF000000, 0xFF424242, 0xFF9E9E9E, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};
    private static final int COLUMNS = 8;

    private int color = Color.BLACK;
    private boolean showComponentsInfo = true;
    private OnColorPickedListener onColorPickedListener;

    private View preview;
    private EditText hexField;
    private TextView componentsInfo;

    public interface OnColorPickedListener {
        void onColorPicked(int color, String hexVal);
    }

    public static ColorPickerDialog createColorPickerDialog(Context context) {
        return new ColorPickerDialog(context);
    }

    private ColorPickerDialog(Context context) {
        super(context);
    }

    public void setInitialColor(int color) {
        this.color = color;
    }

    /** Hides the line that spells out the colour's red, green and blue values. */
    public void hideColorComponentsInfo() {
        showComponentsInfo = false;
        if (componentsInfo != null)
            componentsInfo.setVisibility(View.GONE);
    }

    public void setOnColorPickedListener(OnColorPickedListener onColorPickedListener) {
        this.onColorPickedListener = onColorPickedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout row = null;
        for (int i = 0; i < SWATCHES.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int swatchColor = SWATCHES[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hexField.setText(toHex(swatchColor));
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(32), 1f);
            lp.setMargins(dp(2), dp(4), dp(2), 0);
            row.addView(swatch, lp);
        }

        hexField = new EditText(context);
        hexField.setSingleLine(true);
        hexField.setHint("#RRGGBB");
        hexField.setGravity(Gravity.CENTER);
        root.addView(hexField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        componentsInfo = new TextView(context);
        componentsInfo.setGravity(Gravity.CENTER);
        componentsInfo.setVisibility(showComponentsInfo ? View.VISIBLE : View.GONE);
        root.addView(componentsInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onColorPickedListener != null)
                    onColorPickedListener.onColorPicked(color, toHex(color));
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        hexField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is only possible while the field holds a valid colour
                String text = s.toString().trim();
                if (!text.startsWith("#"))
                    text = "#" + text;
                try {
                    color = Color.parseColor(text);
                    ok.setEnabled(true);
                    showColor();
                } catch (IllegalArgumentException e) {
                    ok.setEnabled(false);
                }
            }
        });
        hexField.setText(toHex(color));

        setContentView(root);
    }

    private void showColor() {
        preview.setBackgroundColor(color);
        componentsInfo.setText(String.format(Locale.US, "R %d  G %d  B %d", Color.red(color), Color.green(color), Color.blue(color)));
    }

    private static String toHex(int color) {
        if (Color.alpha(color) == 0xFF)
            return String.format("#%06X", color & 0xFFFFFF);
        return String.format("#%08X", color);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
