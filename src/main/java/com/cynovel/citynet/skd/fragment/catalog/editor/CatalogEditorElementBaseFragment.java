/*
 * Base for the catalog editor screens. It provides the toolbar with a done button, the
 * unsaved-changes prompt on back, and the excise restriction picker. Subclasses supply
 * saveChanges, canSaveChanges and checkFields. The base calls these from the done button, from the
 * text watcher, from back handling and after a restriction choice. forceBack lets back pass once a
 * save or a discard has been chosen, and it is reset on every resume.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

public abstract class CatalogEditorElementBaseFragment extends BackButtonToolbarFragment {
    /**
     * When true, back is allowed without a prompt. Subclasses set it on a successful save, and the
     * discard choice sets it too.
     */
    protected boolean forceBack = false;
    /**
     * Selected restriction: null or "" means none; otherwise it holds Params.EXISE_TOBACCO or
     * Params.EXISE_ALCOHOL.
     */
    protected String exise = null;

    /**
     * Returns true when back is forced or there is nothing to save. Otherwise it shows a yes/no
     * dialog and returns forceBack, which is false at that point, so back stays blocked until the
     * user chooses.
     */
    @Override
    public boolean allowBackPressed() {

        if (forceBack)
            return true;

        if (!canSaveChanges())
            return true;

        YesNoDialog dialog = new YesNoDialog();
        dialog.descr(getString(R.string.dialog_edit_merchant)).listener(new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onButtonClicked(int buttonId, boolean positive) {
                // Yes saves; the subclass success handlers then set forceBack and call doBack
                // themselves.
                if (positive)
                    saveChanges();
                else {
                    // forceBack is set before doBack so that the allowBackPressed call made again
                    // on the way back passes.
                    forceBack = true;
                    getMainController().doBack();
                }
            }
        }).show(this);

        return forceBack;
    }

    @Override
    public void onCheckerClicked() {
        saveChanges();
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    protected abstract void saveChanges();

    protected abstract boolean canSaveChanges();

    protected abstract void checkFields();

    /**
     * Shared watcher that subclasses attach to their text fields; each text change re-runs
     * checkFields.
     */
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkFields();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    protected TextView tvRestriction;

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so the unsaved-changes prompt applies again after returning to the
        // screen.
        forceBack = false;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvRestriction = (TextView) view.findViewById(R.id.button_restriction);
        tvRestriction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ThreeButtonsDialog dialog = new ThreeButtonsDialog();
                dialog.descr(getString(R.string.editor_restriction_dialog))
                        .positive(getString(R.string.editor_restriction_tobacco))
                        .negative(getString(R.string.editor_restriction_alcohol))
                        .cancel(getString(R.string.editor_restriction_none))
                        .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                            @Override
                            public void onButtonClicked(int dialogId, int buttonId) {
                                // Button 2 selects alcohol, 1 selects tobacco, and 0 clears the
                                // restriction to "". Any other id leaves exise as it was.
                                switch (buttonId) {
                                    case 2:
                                        exise = Params.EXISE_ALCOHOL;
                                        break;
                                    case 1:
                                        exise = Params.EXISE_TOBACCO;
                                        break;
                                    case 0:
                                        exise = "";
                                        break;
                                }
                                // Both the label and the done button are refreshed, because a
                                // changed excise can make the edit screen savable.
                                setupRestriction();
                                checkFields();
                            }
                        }).show(CatalogEditorElementBaseFragment.this);
            }
        });
    }

    /**
     * A null or empty value shows the "none" label. A non-empty value matching neither constant
     * leaves the label unchanged.
     */
    protected void setupRestriction(){
        if (!CommonsTools.isStringEmpty(exise)){
            if (exise.equals(Params.EXISE_TOBACCO))
                tvRestriction.setText(getString(R.string.editor_restriction_tobacco));
            else if (exise.equals(Params.EXISE_ALCOHOL))
                tvRestriction.setText(getString(R.string.editor_restriction_alcohol));
        } else {
            tvRestriction.setText(getString(R.string.editor_restriction_none));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.checker, menu);
    }
}
