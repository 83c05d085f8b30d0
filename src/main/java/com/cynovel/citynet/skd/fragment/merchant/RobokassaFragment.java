/*
 * Opens in a WebView the payment URL held in Storage, with JavaScript on, and leaves the screen
 * when the page reaches a success or fail address. A progress view covers the screen until the
 * first page finishes.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

public class RobokassaFragment extends BackButtonToolbarFragment {
    private WebView webView;
    private View progress;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        progress = view.findViewById(R.id.progress);

        // Resize mode shrinks the window for the keyboard, so fields on the payment page stay in
        // view while typing.
        getMainController().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Tools.log("onPageStarted " + url);
                // The outcome is found by substring match in onPageStarted, so doBack runs as soon
                // as a success or fail page starts loading, before it is drawn.
                if (!CommonsTools.isStringEmpty(url)) {
                    if (url.contains("payment/robokassa/success")) { // платеж успешный - возвращаемся назад
                        getMainController().doBack();
                    }
                }
                if (!CommonsTools.isStringEmpty(url)) {
                    if (url.contains("payment/robokassa/fail")) {// ошибка оплаты - возвращаемся назад
                        getMainController().doBack();
                    }
                }
            }
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress view is hidden on the first finished page and never shown again for
                // later pages.
                progress.setVisibility(View.GONE);
                Tools.log("onPageFinished " + url);
            }
            // Returning false keeps every link inside this WebView. The request-based and
            // string-based variants are both overridden so older and newer Android versions behave
            // the same.
            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { return false; }
            @SuppressWarnings("deprecation") @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
        });
        // The URL is loaded only after the client is set, so the first page also goes through the
        // success and fail checks.
        webView.loadUrl(Storage.getInstance().getRobokassaPayment().paymentUrl);
        progress.setVisibility(View.VISIBLE);
    }

    @Override public String getTitle() { return getString(R.string.payment); }
    @Override public int getIdActionDone() { return R.id.action_done; }
    @Override public int getIdToolbar() { return R.id.toolbar; }

    @Override protected int getLayoutId() { return R.layout.fragment_webview; }
}
