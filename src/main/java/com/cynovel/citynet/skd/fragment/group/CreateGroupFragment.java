/*
 * Collects a group name and, on back press, asks whether to create the group before leaving. An
 * empty field lets back go through with no dialog; otherwise a yes/no dialog either sends a
 * CreateGroupCommand or just navigates away. On success the returned group is added through
 * GroupsManager. The progress indicator is hidden and doBack called only after that local add
 * reports back.
 */
package com.cynovel.citynet.skd.fragment.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.PostGroup;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.GroupsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.CreateGroupCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class CreateGroupFragment extends BackButtonToolbarFragment {

  protected EditText edName;

  /**
   * Returns false after showing the dialog, so the back press itself does nothing; "yes" creates
   * the group and then leaves, "no" leaves without saving.
   */
  protected boolean contextBackPressed() {
    new YesNoDialog()
        .descr(getString(R.string.dialog_create_group))
        .listener(new YesNoDialog.YesNoDialogListener() {
          @Override
          public void onButtonClicked(int id, boolean yes) {
            if (yes) {
              createGroup();
            } else {
              doBack();
            }
          }
        })
        .show(this);
    return false;
  }

  @Override
  public boolean allowBackPressed() {
    if (CommonsTools.isStringEmpty(edName.getText().toString())) {
      return true;
    } else {
      return contextBackPressed();
    }
  }

  protected void doBack() {
    // The return screen depends only on whether a merchant id is stored; both branches pass no
    // arguments.
    if (Storage.getInstance().getMerchantId() == null) {
      getMainController().showScreen(115, null);
    } else {
      getMainController().showScreen(89, null);
    }
  }

  private void createGroup() {
    PostGroup group = new PostGroup();
    // The text is sent as typed, with no trimming here.
    group.name = edName.getText().toString();

    // Progress stays up across both the server request and the local add; each outcome hides it
    // once.
    getMainController().showActivityProgress();
    CreateGroupCommand command = new CreateGroupCommand(getMainController(), group);
    command.execute(new ASyncServerResponseHandler<Group>() {
      @Override
      public void onSuccess(Group data) {
        GroupsManager.getInstance().addGroup(data, true, new OnDataRefreshedListener() {
          @Override
          public void onDataRefreshed(boolean isError) {
            // Runs even when isError is true, so a failed local add still returns to the previous
            // screen.
            getMainController().hideActivityProgress();
            doBack();
          }
        });
      }

      @Override
      public void onFailure(Throwable t, int e) {
        getMainController().hideActivityProgress();
        // The error code e, not the Throwable, picks the message; the fragment stays on screen.
        String msg = Tools.getCommonErrorString(e);
        getMainController().showError(null, msg);
      }
    }, false);

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    edName = view.findViewById(R.id.ed_name);

    // Focus and the keyboard request are posted to run 300 ms later instead of directly inside
    // onViewCreated.
    CommonsTools.handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        edName.requestFocus();
        getMainController().showKeyboard();
      }
    }, 300);
  }

  @Override
  public String getTitle() {
    return getString(R.string.group);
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
    return R.layout.fragment_group_create;
  }
}
