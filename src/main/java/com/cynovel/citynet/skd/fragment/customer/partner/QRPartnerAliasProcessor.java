/*
 * Handles a scanned partner alias by resolving it on the server and then, depending on who owns
 * it, asking to link it to the client session, asking to unlink it, or reporting that another
 * merchant holds it. execute starts the flow on the handler from CommonsTools, and linkAlias and
 * unlinkAlias run only after the user confirms a dialog. Each request shows progress and hides it
 * when its reply arrives. When a listener is given, it receives true after a failed request or an
 * empty result, and false after a success, a declined dialog or an alias held elsewhere.
 */
package com.cynovel.citynet.skd.fragment.customer.partner;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.merchant.scanner.BaseQRCodeProcessor;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.LinkAliasAgentCommand;
import com.cynovel.citynet.skd.network.commands.ResolveAliasCommand;
import com.cynovel.citynet.skd.network.commands.UnlinkAliasCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.List;

public class QRPartnerAliasProcessor extends BaseQRCodeProcessor {
    /**
     * Alias text taken from the scanned code; all three server commands are built from it.
     */
    private String alias = null;

    public QRPartnerAliasProcessor(MainController controller, String alias){
        super(controller);
        this.alias = alias;
    }

    @Override
    public boolean isFlashNeeded(){
        return true;
    }

    /**
     * Links the alias using the client session id, and on success shows the alias_linked message
     * through showError and reports false to the listener.
     */
    private void linkAlias(final OnDataRefreshedListener listener){
        getMainController().showActivityProgress();
        LinkAliasAgentCommand cmd = new LinkAliasAgentCommand(getMainController(), alias, Storage.getInstance().getClientSession().id);
        cmd.execute(new ASyncServerResponseHandler<Alias>() {
            @Override
            public void onSuccess(Alias data) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getString(R.string.alias_linked));
                if (listener != null)
                    listener.onDataRefreshed(false);
            }

            @Override
            public void onFailure(Throwable e, int httpCode) {
                getMainController().hideActivityProgress();
                // A 409 gets its own message about a staff link, and other codes get the generic
                // error text.
                if (httpCode == 409)
                    getMainController().showError(null, Tools.getString(R.string.referral_error_staff_link));
                else
                    getMainController().showError(null, Tools.getCommonErrorString(httpCode));
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        }, false);
    }

    /**
     * Unlinks using the alias alone, with no session id sent, and reports to the listener the same
     * way as linkAlias: false on success and true on failure.
     */
    private void unlinkAlias(final OnDataRefreshedListener listener){
        getMainController().showActivityProgress();
        UnlinkAliasCommand cmd = new UnlinkAliasCommand(getMainController(), alias);
        cmd.execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void data) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getString(R.string.alias_unlinked));
                if (listener != null)
                    listener.onDataRefreshed(false);
            }

            @Override
            public void onFailure(Throwable e, int httpCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(httpCode));
                if (listener != null)
                    listener.onDataRefreshed(true);
            }
        }, false);
    }

    @Override
    public void execute(final OnDataRefreshedListener listener) {
        // The whole request, including showing progress, is posted to the CommonsTools handler
        // rather than run directly in the caller.
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                getMainController().showActivityProgress();
                ResolveAliasCommand cmd = new ResolveAliasCommand(getMainController(), alias);
                cmd.execute(new ASyncServerResponseHandler<List<Alias>>() {
                    @Override
                    public void onSuccess(List<Alias> data) {
                        getMainController().hideActivityProgress();
                        // An empty or null result ends here and is reported to the listener as a failure.
                        if (data == null || data.size() == 0) {
                            if (listener != null)
                                listener.onDataRefreshed(true);
                            return;
                        }
                        // Only the first resolved alias is considered, and any further entries are
                        // ignored.
                        Alias first = data.get(0);
                        // An alias with no merchant leads to a question about linking it, and
                        // answering no reports false without sending a request.
                        if (first.merchant == null) {
                            new YesNoDialog().descr(Tools.getString(R.string.alias_ask_link)).listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int id, boolean isYes) {
                                    if (isYes)
                                        linkAlias(listener);
                                    else if (listener != null)
                                        listener.onDataRefreshed(false);
                                }
                            }).show(getMainController().getAppCompatActivity());
                        } else {
                            // An alias owned by the session's own merchant leads to a question
                            // about unlinking it, while an alias owned by any other merchant is
                            // only reported, with no request sent.
                            if (first.merchant.id.equals(Storage.getInstance().getClientSession().merchant.id)) {
                                new YesNoDialog().descr(Tools.getString(R.string.alias_ask_unlink)).listener(new YesNoDialog.YesNoDialogListener() {
                                    @Override
                                    public void onButtonClicked(int id, boolean isYes) {
                                        if (isYes)
                                            unlinkAlias(listener);
                                        else if (listener != null)
                                            listener.onDataRefreshed(false);
                                    }
                                }).show(getMainController().getAppCompatActivity());
                            } else {
                                getMainController().showError(null, Tools.getString(R.string.alias_already_linked));
                                if (listener != null)
                                    listener.onDataRefreshed(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int httpCode) {
                        getMainController().hideActivityProgress();
                        // A failed resolve shows the generic error for its HTTP code and reports
                        // true.
                        getMainController().showError(null, Tools.getCommonErrorString(httpCode));
                        if (listener != null)
                            listener.onDataRefreshed(true);
                    }
                }, false);
            }
        });
    }
}
