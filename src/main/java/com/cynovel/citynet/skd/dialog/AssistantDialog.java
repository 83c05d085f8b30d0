/*
 * Shows a non-cancelable dialog with the avatar, name and a mode-dependent message for the user
 * set through user_id. The chained setters user_id, mode and listener must run before the dialog
 * is created, since onCreateDialog reads them once. The avatar loads through Tools.loadAvatar and
 * the name arrives asynchronously from UserAuthCommand. The OK button dismisses and reports true
 * to the YesNoDialog listener, while cancel only dismisses.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class AssistantDialog extends BaseDialog {

    /**
     * Connect and disconnect modes ask for a choice and show both buttons. Connected and
     * disconnected modes are notices that show only OK.
     */
    public static final int MODE_CONNECT       = 0;
    public static final int MODE_DISCONNECT    = 3;
    public static final int MODE_CONNECTED     = 1;
    public static final int MODE_DISCONNECTED  = 2;

    private String  user_id = null;
    private int     mode = MODE_CONNECT;

    private YesNoDialog.YesNoDialogListener listener = null;
    public AssistantDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a user there is nothing to show, so the dialog dismisses itself and returns a
        // bare Dialog to satisfy the return type.
        if (user_id==null) {
            dismiss();
            return new Dialog(getActivity());
        }
        setCancelable(false);
        View cv = CommonsTools.inflate(R.layout.dialog_assistant);

        ImageView img = cv.findViewById(R.id.img_assistant);
        final TextView tvName = cv.findViewById(R.id.tv_assistant);

        Tools.loadAvatar(getContext(), user_id, img, R.drawable.chat_avatar);

        cv.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener!=null) listener.onButtonClicked(id, true);
            }
        });
        View divider = cv.findViewById(R.id.buttons_divider);
        View btCancel = cv.findViewById(R.id.bt_cancel);
        TextView tvMessage = cv.findViewById(R.id.tv_message);
        // Any mode other than CONNECT and DISCONNECT takes the notice branch. An unknown value
        // such as 5 shows the disconnected text with only OK.
        if (mode==MODE_CONNECT || mode==MODE_DISCONNECT) {
            tvMessage.setText(Tools.getString(mode==MODE_CONNECT ? R.string.assistant_connect_descr : R.string.assistant_disconnect_descr));
        } else {
            divider.setVisibility(View.GONE);
            btCancel.setVisibility(View.GONE);
            tvMessage.setText(Tools.getString(mode==MODE_CONNECTED ? R.string.assistant_connected : R.string.assistant_disconnected));
        }

        cv.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The name stays blank until the lookup succeeds, and a failure leaves it blank.
        tvName.setText("");
        new UserAuthCommand(getMainController(), user_id).execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(User data) {
                // The response can arrive after the dialog is gone, so isAdded stops the update on
                // a detached fragment.
                if (!isAdded()) return;
                tvName.setText(data.name);
            }

            @Override
            public void onFailure(Throwable e, int code) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(cv);
        builder.setCancelable(false);
        return builder.create();
    }

    public AssistantDialog listener(YesNoDialog.YesNoDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AssistantDialog user_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public AssistantDialog mode(int mode) {
        this.mode = mode;
        return this;
    }
}
