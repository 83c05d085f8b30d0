/*
 * Resolves a scanned alias on the server and lets an admin link it to, or unlink it from, the
 * current merchant. execute posts a ResolveAliasCommand to the main handler, and the first result
 * decides the path. An alias without a merchant offers linking, one owned by the current merchant
 * offers unlinking, and one owned by another merchant only shows a message. linkAlias and
 * unlinkAlias send the scanned alias string and report to the same listener. Each network step
 * shows the activity progress and hides it in both callbacks.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.LinkAliasCommand;
import com.cynovel.citynet.skd.network.commands.ResolveAliasCommand;
import com.cynovel.citynet.skd.network.commands.UnlinkAliasCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.List;

public class QRAliasProcessor extends BaseQRCodeProcessor {

    /**
     * The raw alias string from the URL path, which the link and unlink commands send.
     */
    private String alias = null;

    public QRAliasProcessor(MainController controller, String alias) {
        super(controller);
        this.alias = alias;
    }

    @Override
    public boolean isFlashNeeded() {
        return true;
    }

    /**
     * Links the alias to the merchant id held in Storage. Success reports false to the listener;
     * failure shows the status-based error text and reports true.
     */
    private void linkAlias(final OnDataRefreshedListener listener) {
        getMainController().showActivityProgress();
        new LinkAliasCommand(getMainController(), alias, Storage.getInstance().getMerchantId()).execute(new ASyncServerResponseHandler<Alias>() {
            @Override
            public void onSuccess(Alias object) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getString(R.string.alias_linked));
                if (listener != null) {
                    listener.onDataRefreshed(false);
                }
            }

            @Override
            public void onFailure(Throwable error, int status) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(status));
                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    /**
     * Sends only the alias and reports the outcome the same way as linkAlias.
     */
    private void unlinkAlias(final OnDataRefreshedListener listener) {
        getMainController().showActivityProgress();
        new UnlinkAliasCommand(getMainController(), alias).execute(new ASyncServerResponseHandler<Void>() {
            @Override
            public void onSuccess(Void object) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getString(R.string.alias_unlinked));
                if (listener != null) {
                    listener.onDataRefreshed(false);
                }
            }

            @Override
            public void onFailure(Throwable error, int status) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(status));
                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    @Override
    public void execute(final OnDataRefreshedListener listener) {
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                getMainController().showActivityProgress();
                new ResolveAliasCommand(getMainController(), alias).execute(new ASyncServerResponseHandler<List<Alias>>() {
                    @Override
                    public void onSuccess(List<Alias> list) {
                        getMainController().hideActivityProgress();
                        // An empty or null result ends processing as a failure.
                        if (list == null || list.size() == 0) {
                            if (listener != null) {
                                listener.onDataRefreshed(true);
                            }
                            return;
                        }
                        // Only the first result is used. This local shadows the field, which still
                        // holds the scanned string that linkAlias and unlinkAlias send.
                        Alias alias = list.get(0);

                        if (alias.merchant == null) {
                            // Declining counts as a finished, error-free scan, so the listener
                            // gets false.
                            new YesNoDialog().descr(Tools.getString(R.string.alias_ask_link)).listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int buttonId, boolean isOk) {
                                    if (isOk) {
                                        linkAlias(listener);
                                    } else {
                                        if (listener != null) {
                                            listener.onDataRefreshed(false);
                                        }
                                    }
                                }
                            }).show(getMainController().getAppCompatActivity());
                            return;
                        }

                        // alias.merchant.id is the receiver of equals, so it must be non-null
                        // whenever a merchant is present.
                        if (alias.merchant.id.equals(Storage.getInstance().getMerchantId())) {
                            new YesNoDialog().descr(Tools.getString(R.string.alias_ask_unlink)).listener(new YesNoDialog.YesNoDialogListener() {
                                @Override
                                public void onButtonClicked(int buttonId, boolean isOk) {
                                    if (isOk) {
                                        unlinkAlias(listener);
                                    } else {
                                        if (listener != null) {
                                            listener.onDataRefreshed(false);
                                        }
                                    }
                                }
                            }).show(getMainController().getAppCompatActivity());

                        } else {
                            // An alias owned by another merchant is left unchanged. The listener
                            // gets false because the scan itself succeeded.
                            getMainController().showError(null, Tools.getString(R.string.alias_already_linked));
                            if (listener != null) {
                                listener.onDataRefreshed(false);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, int status) {
                        // A resolve failure hides progress, shows the status error and reports
                        // true.
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getCommonErrorString(status));
                        if (listener != null) {
                            listener.onDataRefreshed(true);
                        }
                    }
                }, false);
            }
        });
    }
}
