/*
 * Shows the settings screen for the group whose id is held in Storage, reusing the name editor of
 * the create-group screen and pre-filling it from the stored Realm record. On back press an
 * unchanged name lets the screen close straight away. A changed name opens a yes/no dialog: yes
 * sends EditGroupCommand, and no navigates back without saving. A successful edit is written
 * locally through GroupsManager before the progress indicator is hidden and the screen navigates
 * away.
 */
package com.cynovel.citynet.skd.fragment.group;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.PostGroup;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.GroupsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.EditGroupCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class GroupSettingsFragment extends CreateGroupFragment {

    private GroupRealm groupRealm;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // findFirst yields null when no group matches the stored id.
        groupRealm = Storage.getInstance().getRealm().where(GroupRealm.class).equalTo("id", Storage.getInstance().getGroupId()).findFirst();
        // Leaves the screen and returns early, so the name field is never filled from a missing
        // record.
        if (groupRealm == null) {
            getMainController().doBack();
            return;
        }
        edName.setText(groupRealm.getName());
        // Places the caret after the pre-filled name so typing appends to it.
        Tools.setCursorToEnd(edName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item maps to 0, which matches no case and falls through to the superclass.
        switch (item != null ? item.getItemId() : 0) {
            case R.id.action_staff:
                // group staff screen
                getMainController().showScreen(111, null);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.group_settings, menu);
    }

    @Override
    protected void doBack() {
        // groups screen
        getMainController().showScreen(88, null);
    }

    @Override
    protected boolean contextBackPressed() {
        // Compares the stored name with the field text; an unchanged name needs no dialog, so the
        // method returns true without prompting.
        if (groupRealm.getName().equals(edName.getText().toString())) {
            return true;
        }
        new YesNoDialog()
                .descr(getString(R.string.dialog_edit_merchant))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int id, boolean positive) {
                        if (positive) {
                            editGroup();
                        } else {
                            doBack();
                        }
                    }
                }).show(this);
        // Returns false while the dialog is pending; the chosen button later either saves or
        // navigates back.
        return false;
    }

    private void editGroup() {
        // The request body carries only the new name; the target group is passed separately by id.
        PostGroup pGroup = new PostGroup();
        pGroup.name = edName.getText().toString();

        getMainController().showActivityProgress();

        new EditGroupCommand(getMainController(), groupRealm.getId(), pGroup).execute(new ASyncServerResponseHandler<Group>() {
            @Override
            public void onSuccess(Group data) {
                // Progress stays visible until the local update reports back, and the callback
                // navigates back whether or not its error flag is set.
                GroupsManager.getInstance().addGroup(data, null, new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        getMainController().hideActivityProgress();
                        doBack();
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(code));
            }
        }, false);
    }

}
