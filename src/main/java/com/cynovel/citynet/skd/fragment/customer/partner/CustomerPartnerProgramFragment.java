/*
 * Shows the partner program terms of the client session's merchant and offers three actions:
 * opening the history screen, sharing a referral link and scanning a code. onViewCreated fills
 * four labels from merchant.partnerProgram, hiding each one whose value is missing or not
 * positive, and leaves the screen when there is no merchant or program. Sharing asks the server
 * for the merchant's permanent alias and shares a text built from it, and the toolbar menu reaches
 * the same share and scan actions. Scanning checks camera permission first and, if needed,
 * requests it and retries after the user grants it.
 */
package com.cynovel.citynet.skd.fragment.customer.partner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.network.commands.GetMerchantPermamentAliasCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class CustomerPartnerProgramFragment extends BackButtonToolbarFragment {
    private TextView tvWelcomeBonus, tvOneReward, tvRate, tvMaxDelay;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the camera request.
     */
    private static final int CAMERA_PERMISSIONS = 14;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvWelcomeBonus = view.findViewById(R.id.tv_ref_welcome_bonus);
        tvOneReward = view.findViewById(R.id.tv_ref_one_reward);
        tvRate = view.findViewById(R.id.tv_ref_rate);
        tvMaxDelay = view.findViewById(R.id.tv_ref_max_delay);

        tvWelcomeBonus.setTypeface(FontHelper.getInstance().getFontCupid());
        tvOneReward.setTypeface(FontHelper.getInstance().getFontCupid());
        tvRate.setTypeface(FontHelper.getInstance().getFontCupid());
        tvMaxDelay.setTypeface(FontHelper.getInstance().getFontCupid());

        // Without a merchant or its program there is nothing to show, so the fragment goes back,
        // and the return keeps the code below from reading a null program.
        final Merchant merchant = Storage.getInstance().getClientSession().merchant;
        if (merchant == null || merchant.partnerProgram == null) {
            getMainController().doBack();
            return;
        }
        // Each label follows the same rule: a null or non-positive value hides it with GONE so it
        // takes no space, and a positive value shows a caption with the amount formatted in the
        // merchant's currency.
        if (merchant.partnerProgram.clientInitialBonus != null && merchant.partnerProgram.clientInitialBonus > 0) {
            tvWelcomeBonus.setVisibility(View.VISIBLE);
            tvWelcomeBonus.setText(getString(R.string.customer_referral_welcome_bonus) + ": " + Tools.getSumm(merchant.partnerProgram.clientInitialBonus, merchant.merchantCurrency));
        } else {
            tvWelcomeBonus.setVisibility(View.GONE);
        }
        if (merchant.partnerProgram.agentInitialBonus != null && merchant.partnerProgram.agentInitialBonus > 0) {
            tvOneReward.setVisibility(View.VISIBLE);
            tvOneReward.setText(getString(R.string.customer_referral_one_reward) + ": " + Tools.getSumm(merchant.partnerProgram.agentInitialBonus, merchant.merchantCurrency));
        } else {
            tvOneReward.setVisibility(View.GONE);
        }
        if (merchant.partnerProgram.agentCommission != null && merchant.partnerProgram.agentCommission > 0) {
            tvRate.setVisibility(View.VISIBLE);
            // The stored commission is divided by 100 before the percent sign is added, so 1500 is
            // shown as 15%.
            tvRate.setText(getString(R.string.customer_referral_reward_rate) + ": " + String.valueOf(merchant.partnerProgram.agentCommission / 100) + "%");
        } else {
            tvRate.setVisibility(View.GONE);
        }
        if (merchant.partnerProgram.maxDelay != null && merchant.partnerProgram.maxDelay > 0) {
            tvMaxDelay.setVisibility(View.VISIBLE);
            // maxDelay is treated as milliseconds and divided by 86,400,000, the length of one
            // day, so 172,800,000 is shown as 2.
            tvMaxDelay.setText(getString(R.string.customer_referral_deadline) + " " +String.valueOf(merchant.partnerProgram.maxDelay / (1000 * 3600 * 24)) );
        } else {
            tvMaxDelay.setVisibility(View.GONE);
        }
        // History opens screen 412 directly, while the scan button goes through the permission
        // check in handleScannerClicked.
        view.findViewById(R.id.button_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showScreen(412, null);
            }
        });

        view.findViewById(R.id.button_share).setOnClickListener(shareLinkListener);

        view.findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleScannerClicked();
            }
        });
    }

    /**
     * Shared by the share button and the toolbar share item; onClick never reads its view
     * argument, which is why the menu can pass null.
     */
    private View.OnClickListener shareLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String sessionId = Storage.getInstance().getSessionId();
            final Merchant merchant = Storage.getInstance().getClientSession().merchant;
            // With no session id or no merchant the click does nothing and no progress indicator
            // appears.
            if (sessionId == null || merchant == null)
                return;
            final String giftText = getString(R.string.client_check_gift);
            // Progress stays visible while the alias request runs and is hidden first in both
            // callbacks.
            getMainController().showActivityProgress();
            GetMerchantPermamentAliasCommand command = new GetMerchantPermamentAliasCommand(getMainController(), merchant.id, sessionId);
            command.execute(new ASyncServerResponseHandler<Alias>() {
                @Override
                public void onSuccess(Alias data) {
                    getMainController().hideActivityProgress();
                    // The shared text puts the merchant name, the gift line and a link ending in
                    // the returned alias on separate lines.
                    String permanent = LanguageString.getString(merchant.name) + "\n" + giftText + "\n";
                    permanent += "https://alias-host.example/merchant/alias/" + data.alias;
                    Tools.shareText(getMainController(), permanent);
                }

                @Override
                public void onFailure(Throwable e, int code) {
                    getMainController().hideActivityProgress();
                    // The HTTP code is turned into a generic error message for the user.
                    getMainController().showError(null, Tools.getCommonErrorString(code));
                }
            }, false);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored; otherwise the scanner opens only if every requested permission was granted, and
        // a single denial leaves the screen unchanged.
        if (requestCode == CAMERA_PERMISSIONS && grantResults.length > 0) {
            boolean result = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            if (result)
                handleScannerClicked();
        }
    }

    /**
     * Opens scanner screen 411 when the camera is already allowed; otherwise it requests CAMERA,
     * and onRequestPermissionsResult calls this method again after a full grant.
     */
    private void handleScannerClicked() {
        if (Tools.cameraPermissionsGranted())
            getMainController().showScreen(411, null);
        else
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS);
    }

    private void createDynamicLink(String code) {
        getMainController().showActivityProgress();

        Uri uri = Uri.parse(code);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(uri)
                .setDomainUriPrefix("https://dynamic-links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.cynovel.citynet.skd.customer")
                                .setMinimumVersion(4500)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.cynovel.citynet.skd.customer")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("4.5.00")
                                .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        getMainController().hideActivityProgress();
                        Uri shortLink = shortDynamicLink.getShortLink();
                        String msg = LanguageString.getString(Storage.getInstance().getClientSession().merchant.name) + "\n" + getString(R.string.client_check_gift) + "\n";
                        msg += shortLink.toString();
                        Tools.log("shortDynamicLink " + shortLink.toString());
                        Tools.shareText(getMainController(), msg);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        getMainController().hideActivityProgress();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The scan and share menu items reuse the same handlers as the buttons, and a null item or
        // any other id goes to the superclass.
        if (item != null && item.getItemId() == R.id.action_scan) {
            handleScannerClicked();
            return true;
        }
        if (item != null && item.getItemId() == R.id.action_share) {
            shareLinkListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the items from customer_partner, whose scan and share ids onOptionsItemSelected
        // handles.
        inflater.inflate(R.menu.customer_partner, menu);
    }

    @Override
    public String getTitle() {
        Merchant merchant = Storage.getInstance().getClientSession().merchant;
        // The title is empty when the session has no merchant.
        return merchant != null ? LanguageString.getString(merchant.name) : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_partner_program;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }
}
