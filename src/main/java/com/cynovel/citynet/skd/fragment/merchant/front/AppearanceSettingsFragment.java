/*
 * Base screen for editing how one front element is drawn: text color, an optional background
 * color, a size label and one position picked from a 3x3 grid of check boxes. onViewCreated finds
 * the views, shows or hides sections through subclass hooks, wires the listeners, then builds the
 * working AppearanceSettings and fills the controls from it. The working settings come first from
 * the subclass's in-memory copy, else from the merchant's stored Realm record, else from subclass
 * defaults. The color pickers write their hex result into that same object, and leaving the screen
 * hands it to onComplete, where each subclass stores it.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.AppearanceSizeDialog;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.azeesoft.lib.colorpicker.ColorPickerDialog;

import java.util.HashSet;

import io.realm.Realm;

/**
 * The fragment is itself the check-change listener, so all nine position boxes share one handler,
 * onCheckedChanged, which moves the user's pick from one box to another.
 */
public abstract class AppearanceSettingsFragment extends BackButtonToolbarFragment implements
        CompoundButton.OnCheckedChangeListener{
    protected View layoutVisibility;
    protected View layoutSize;
    protected View layoutPosition;
    protected CheckBox switchVisibility;
    protected CheckBox switchBold;
    protected TextView buttonSize;
    protected View buttonColor;
    protected View viewColor;
    protected View buttonBackground;
    protected View viewBackground;
    protected CheckBox switchLeftTop;
    protected CheckBox switchCenterTop;
    protected CheckBox switchRightTop;
    protected CheckBox switchLeftCenter;
    protected CheckBox switchCenter;
    protected CheckBox switchRightCenter;
    protected CheckBox switchLeftBottom;
    protected CheckBox switchCenterBottom;
    protected CheckBox switchRightBottom;

    /**
     * Box last picked through onCheckedChanged; null until the user picks one. It is kept disabled
     * while picked, and is re-enabled and unchecked when another box takes over.
     */
    protected CheckBox switchPosition;

    /**
     * Working copy edited by this screen. It is set by buildAppearanceSettings and read by the
     * color pickers, fillControls and allowBackPressed, so it must be built before any of those
     * run.
     */
    private AppearanceSettings appearanceSettings = null;

    /**
     * Looks up the current merchant's Realm record by the id held in Storage; findFirst gives null
     * when no record matches.
     */
    protected MerchantRealm getMerchantRealm(){
        Realm realm = Storage.getInstance().getRealm();
        return realm.where(MerchantRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutVisibility = view.findViewById(R.id.layout_visibility);
        layoutSize = view.findViewById(R.id.layout_size);
        layoutPosition = view.findViewById(R.id.layout_position);
        // Sections a subclass turns off are GONE, so they take no layout space.
        layoutVisibility.setVisibility(isVisibilityEnabled() ? View.VISIBLE : View.GONE);
        layoutSize.setVisibility(isSizeEnabled() ? View.VISIBLE : View.GONE);
        layoutPosition.setVisibility(isPositionEnabled() ? View.VISIBLE : View.GONE);

        switchVisibility = (CheckBox) view.findViewById(R.id.sw_visibility);
        switchBold = (CheckBox) view.findViewById(R.id.sw_bold);
        buttonSize = (TextView) view.findViewById(R.id.button_size);
        buttonColor = view.findViewById(R.id.button_color);
        viewColor = view.findViewById(R.id.view_color);
        buttonBackground = view.findViewById(R.id.button_background);
        viewBackground = view.findViewById(R.id.view_background);

        switchLeftTop = (CheckBox) view.findViewById(R.id.sw_left_top);
        switchCenterTop = (CheckBox) view.findViewById(R.id.sw_center_top);
        switchRightTop = (CheckBox) view.findViewById(R.id.sw_right_top);
        switchLeftCenter = (CheckBox) view.findViewById(R.id.sw_left_center);
        switchCenter = (CheckBox) view.findViewById(R.id.sw_center);
        switchRightCenter = (CheckBox) view.findViewById(R.id.sw_right_center);
        switchLeftBottom = (CheckBox) view.findViewById(R.id.sw_left_bottom);
        switchCenterBottom = (CheckBox) view.findViewById(R.id.sw_center_bottom);
        switchRightBottom = (CheckBox) view.findViewById(R.id.sw_right_bottom);

        switchVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        switchBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        buttonSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new AppearanceSizeDialog()).setListener(new AppearanceSizeDialog.AppearanceSizeListener() {
                    @Override
                    public void onSizeChoosed(int size) {
                        String textSize = getString(R.string.appearance_size) + ": ";
                        // Maps the chosen size to a label: 12 small, 16 normal, 20 large, 25 extra
                        // large. Any other value adds nothing, so for example 14 leaves only the
                        // size caption and colon on the button.
                        switch (size) {
                            case 12:
                                textSize += getString(R.string.appearance_size_small);
                                break;
                            case 16:
                                textSize += getString(R.string.appearance_size_normal);
                                break;
                            case 20:
                                textSize += getString(R.string.appearance_size_large);
                                break;
                            case 25:
                                textSize += getString(R.string.appearance_size_xxl);
                                break;
                        }
                        buttonSize.setText(textSize);
                    }
                }).show(AppearanceSettingsFragment.this);
            }
        });

        buttonColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at the current text color, with the subclass's default color
                // resource as the fallback. The pick tints the swatch and stores the hex string in
                // the working settings, which is what later reaches onComplete.
                showColorPickerDialog(appearanceSettings.color, getDefaultColor(), new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        viewColor.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        appearanceSettings.color = hexVal;
                    }
                });
            }
        });

        // The background button is hidden when the subclass turns background off; fillControls
        // then also skips tinting the background swatch.
        buttonBackground.setVisibility(isBackgroundEnabled() ? View.VISIBLE : View.GONE);
        buttonBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog(appearanceSettings.background, getDefaultBackground(), new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        viewBackground.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        appearanceSettings.background = hexVal;
                    }
                });
            }
        });

        // Header elements get the four corners plus the center, an X pattern; other elements get
        // the top two rows. INVISIBLE rather than GONE keeps each box in its grid cell, and
        // fillSwitcher uses INVISIBLE to skip those boxes.
        if(isElementInHeader()) {
            switchLeftTop.setVisibility(View.VISIBLE);
            switchCenterTop.setVisibility(View.INVISIBLE);
            switchRightTop.setVisibility(View.VISIBLE);
            switchLeftCenter.setVisibility(View.INVISIBLE);
            switchCenter.setVisibility(View.VISIBLE);
            switchRightCenter.setVisibility(View.INVISIBLE);
            switchLeftBottom.setVisibility(View.VISIBLE);
            switchCenterBottom.setVisibility(View.INVISIBLE);
            switchRightBottom.setVisibility(View.VISIBLE);
        } else {
            switchLeftTop.setVisibility(View.VISIBLE);
            switchCenterTop.setVisibility(View.VISIBLE);
            switchRightTop.setVisibility(View.VISIBLE);
            switchLeftCenter.setVisibility(View.VISIBLE);
            switchCenter.setVisibility(View.VISIBLE);
            switchRightCenter.setVisibility(View.VISIBLE);
            switchLeftBottom.setVisibility(View.INVISIBLE);
            switchCenterBottom.setVisibility(View.INVISIBLE);
            switchRightBottom.setVisibility(View.INVISIBLE);
        }

        // Order matters: fillControls reads appearanceSettings, so it must be built first.
        buildAppearanceSettings();
        fillControls();
    }

    private void fillControls() {
        String textSize = getString(R.string.appearance_size) + ": ";
        // The size label starts as the caption alone; a size appears only after one is chosen in
        // the dialog.
        buttonSize.setText(textSize);

        // Skipped when background is off, because the button is hidden then and
        // buildAppearanceSettings does not copy a background from a stored record.
        if (isBackgroundEnabled())
            viewBackground.getBackground().setColorFilter(
                    Tools.getColorFromHtml(appearanceSettings.background, Tools.getColor(getDefaultBackground())), PorterDuff.Mode.MULTIPLY);
        viewColor.getBackground().setColorFilter(
                Tools.getColorFromHtml(appearanceSettings.color, Tools.getColor(getDefaultColor())), PorterDuff.Mode.MULTIPLY);

        fillSwitchers();
    }

    private void fillSwitchers() {
        fillSwitcher(switchLeftTop, "leftTop");
        fillSwitcher(switchCenterTop, "centerTop");
        fillSwitcher(switchRightTop, "rightTop");
        fillSwitcher(switchLeftCenter, "leftCenter");
        fillSwitcher(switchCenter, "center");
        fillSwitcher(switchRightCenter, "rightCenter");
        fillSwitcher(switchLeftBottom, "leftBottom");
        fillSwitcher(switchCenterBottom, "centerBottom");
        fillSwitcher(switchRightBottom, "rightBottom");

        // Listeners are attached only after fillSwitcher has run, so its setChecked(true) calls on
        // disabled positions do not reach onCheckedChanged and become the user's pick.
        switchLeftTop.setOnCheckedChangeListener(this);
        switchCenterTop.setOnCheckedChangeListener(this);
        switchRightTop.setOnCheckedChangeListener(this);
        switchLeftCenter.setOnCheckedChangeListener(this);
        switchCenter.setOnCheckedChangeListener(this);
        switchRightCenter.setOnCheckedChangeListener(this);
        switchLeftBottom.setOnCheckedChangeListener(this);
        switchCenterBottom.setOnCheckedChangeListener(this);
        switchRightBottom.setOnCheckedChangeListener(this);
    }

    /**
     * Boxes hidden for this layout are left untouched. A position found in the subclass's disabled
     * set is shown checked, locked and faded, so a set holding "center" checks and greys the
     * center box. Every other visible box is enabled at full alpha, and a null set disables
     * nothing.
     */
    private void fillSwitcher(CheckBox switcher, String position) {
        if (switcher.getVisibility() == View.INVISIBLE) return;

        if (getDisabledPositions() != null && getDisabledPositions().contains(position)) {
            switcher.setChecked(true);
            setSwitcherEnable(false, switcher);
        } else setSwitcherEnable(true, switcher);
    }

    private boolean isSettingsEqual() {
        AppearanceSettingsRealm appearanceSettingsRealm = getAppearanceSettingsRealm();

        if (appearanceSettingsRealm == null) {
            if (!appearanceSettings.color.equals(getDefaultColorHtml()))
                return false;
            if (isBackgroundEnabled() && !appearanceSettings.background.equals(getDefaultBackgroundHtml()))
                return false;
        } else {
            if (!appearanceSettings.color.equals(appearanceSettingsRealm.getColor()))
                return false;
            if (isBackgroundEnabled() && !appearanceSettings.background.equals(appearanceSettingsRealm.getBackground()))
                return false;
        }

        return true;
    }

    /**
     * Fills the working settings in priority order: in-memory copy, then stored record, then
     * defaults. A stored record's null color or background falls back to the default html value.
     * The background is copied from the record only when background editing is on; with no record
     * both defaults are used whatever that flag is.
     */
    private void buildAppearanceSettings(){
        appearanceSettings = getAppearanceSettings();
        if (appearanceSettings == null) {
            appearanceSettings = new AppearanceSettings();

            AppearanceSettingsRealm appearanceSettingsRealm = getAppearanceSettingsRealm();
            if (appearanceSettingsRealm == null) {
                appearanceSettings.color = getDefaultColorHtml();
                appearanceSettings.background = getDefaultBackgroundHtml();
            } else {
                appearanceSettings.color = appearanceSettingsRealm.getColor();
                if (appearanceSettings.color == null) appearanceSettings.color = getDefaultColorHtml();
                if (isBackgroundEnabled()) {
                    appearanceSettings.background = appearanceSettingsRealm.getBackground();
                    if (appearanceSettings.background == null) appearanceSettings.background = getDefaultBackgroundHtml();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only a box becoming checked moves the pick. This also makes the setChecked(false) on the
        // previous box below return here at once, rather than starting a second change.
        if (!isChecked) return;

        String position = null;
        if (compoundButton == switchLeftTop) position = "leftTop";
        else if (compoundButton == switchCenterTop) position = "centerTop";
        else if (compoundButton == switchRightTop) position = "rightTop";
        else if (compoundButton == switchLeftCenter) position = "leftCenter";
        else if (compoundButton == switchCenter) position = "center";
        else if (compoundButton == switchRightCenter) position = "rightCenter";
        else if (compoundButton == switchLeftBottom) position = "leftBottom";
        else if (compoundButton == switchCenterBottom) position = "centerBottom";
        else if (compoundButton == switchRightBottom) position = "rightBottom";
        // Any button that is not one of the nine position boxes is ignored.
        if (position == null) return;

        // Releases the previous pick, then locks the new one so tapping it cannot uncheck it. For
        // example, picking leftTop and then center re-enables and clears leftTop, and leaves
        // center checked and disabled.
        if (switchPosition != null) {
            switchPosition.setEnabled(true);
            switchPosition.setChecked(false);
        }
        compoundButton.setEnabled(false);
        switchPosition = (CheckBox) compoundButton;
    }

    private void setSwitcherEnable(boolean isEnable, CheckBox switcher){
        switcher.setEnabled(isEnable);
        // Disabled boxes are drawn at 40% opacity, enabled ones fully opaque.
        switcher.setAlpha(isEnable ? 1f : 0.4f);
    }

    /**
     * Back is always allowed; before leaving, the working settings are passed to onComplete for
     * the subclass to store.
     */
    @Override
    public boolean allowBackPressed() {
        onComplete(appearanceSettings);
        return true;
    }

    @Override
    public void onCheckerClicked() {
        getMainController().doBack();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Starts the library picker at initColor parsed from its hex string, with the color of
     * defaultColorId as fallback, hides the numeric component info, and forwards a pick to
     * listener only when it is non-null.
     */
    private void showColorPickerDialog(String initColor, int defaultColorId, final ColorPickerDialog.OnColorPickedListener listener){
        final ColorPickerDialog colorPickerDialog = ColorPickerDialog.createColorPickerDialog(getContext());
        colorPickerDialog.setInitialColor(Tools.getColorFromHtml(initColor, Tools.getColor(defaultColorId) ));
        colorPickerDialog.hideColorComponentsInfo();
        colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color, String hexVal) {
                if (listener != null) listener.onColorPicked(color, hexVal);
            }
        });

        colorPickerDialog.show();
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appearance_settings;
    }

    /**
     * Html цвет фона по умолчанию
     */
    protected abstract String getDefaultBackgroundHtml();

    /**
     * Цвет фона по умолчанию
     */
    protected abstract int getDefaultBackground();

    /**
     * Html цвет по умолчанию
     */
    protected abstract String getDefaultColorHtml();

    /**
     * Цвет по умолчанию
     */
    protected abstract int getDefaultColor();

    /**
     * Это настройки для Header
     * true - позиции выключателей будут соответствовать Header
     * false - позиции выключателей будут соответствовать Front или Catalog Screen
     */
    protected abstract boolean isElementInHeader();

    /**
     * Возможность выбора фона
     */
    protected abstract boolean isBackgroundEnabled();

    /**
     * Использование настроек видимости
     */
    protected boolean isVisibilityEnabled(){
        return true;
    }

    /**
     * Использование настроек размера
     */
    protected boolean isSizeEnabled(){
        return true;
    }

    /**
     * Использование настроек позиции
     */
    protected boolean isPositionEnabled(){
        return true;
    }

    /**
     * Начальное значение включения/выключения CheckBox видимости
     */
    protected boolean getDefaultVisibility(){
        return true;
    }

    /**
     * Начальное значение позиции, если ее нет в настройках
     */
    protected abstract String getDefaultPosition();

    /**
     * Начальное значение размера, если его нет в настройках
     */
    protected abstract int getDefaultSize();

    /**
     * Запрещенные позиции
     */
    protected abstract HashSet<String> getDisabledPositions();

    @Override
    public String getTitle() {
        return getString(R.string.appearance_title);
    }

    /**
     * Получить настройки из Storage
     */
    protected abstract AppearanceSettings getAppearanceSettings();

    /**
     * Получить настройки, которые сохранены в локальной базе
     */
    protected abstract AppearanceSettingsRealm getAppearanceSettingsRealm();

    /**
     * Внутренний метод завершения настроек
     */
    protected abstract void onComplete(AppearanceSettings appearanceSettings);
}
