/*
 * Shows a merchant's accumulate and spend totals, each as a currency sum followed by a count in
 * brackets, for a period the user picks and that is kept in preferences. onFinishInflate binds the
 * views and click handlers; refresh then supplies the controller and merchant, sets the currency
 * icon and loads the counters for the saved period. Day, week, month and year go through
 * getBalanceCounters, whose server request is answered by the shared
 * responseHandlerBalanceCounters. "all" goes through refreshBalanceCountersAlltime, which reads
 * cached totals or asks the server, depending on the merchant's editable flag. Picking a period in
 * the dialog reloads the counters and saves the choice for the next refresh.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.model.MerchantClientBalanceCounterCache;
import com.cynovel.citynet.skd.data.model.Period;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.SixButtonsDialog;
import com.cynovel.citynet.skd.network.commands.GetMerchantAdminCommand;
import com.cynovel.citynet.skd.network.commands.balance_counter.GetMerchantBalanceCounterCommand;
import com.cynovel.citynet.skd.network.commands.balance_counter.GetPersonalBalanceCounterCommand;
import com.cynovel.citynet.skd.utils.DateUtils;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import java.util.List;

public class MerchantCounters extends LinearLayout {
    /**
     * Set by refresh and used by the request handlers and click listeners, so refresh must run
     * before any of them fire.
     */
    private MainController controller;

    /**
     * Merchant whose counters are shown. Its editable flag chooses between merchant-wide and
     * personal counters, and its currency formats every sum.
     */
    private MerchantRealm merchantRealm;

    private TextView tvAccumulate;
    private TextView tvSpend;
    private TextView tvStat;

    private View buttonReportAccumulate;
    private View buttonReportSpend;

    private ImageView imgAccumulateStat;

    /**
     * Must be called after inflation, since it writes to the bound views. It can be called again
     * to switch merchant, and it rereads the saved period each time.
     */
    public void refresh(MainController controller, MerchantRealm merchantRealm) {
        this.controller = controller;
        this.merchantRealm = merchantRealm;

        String currency = merchantRealm.getMerchantCurrency();
        // A null currency and "cupid" both get the cup icon; any other unlisted currency string
        // leaves whatever image the view already had.
        if (currency != null && !currency.equals("cupid")) {
            if (currency.equals("euro")) {
                imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_eur);
            } else if (currency.equals("dollar")) {
                imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_usd);
            } else if (currency.equals("ruble")) {
                imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_rub);
            }
        } else {
            imgAccumulateStat.setImageResource(R.drawable.ic_pro_cashback_cup);
        }

        // Owners and employees keep separate saved periods, so the preference key follows the
        // merchant's editable flag.
        String stat = Prefs.get().getString(merchantRealm.isEditableByUser() ? Params.PREF_ADMIN_PERIOD_MERCHANT : Params.PREF_EMPLOYEE_PERIOD_MERCHANT, null);
        boolean refreshCounters = true;
        // No saved choice counts as "all", so a first run shows the all-time totals.
        if (stat == null || stat.equals("all")) {
            refreshCounters = false;
            refreshBalanceCountersAlltime(true);
        }
        if (refreshCounters) {
            getBalanceCounters(stat, true);
        }
    }

    /**
     * key is one of "day", "week", "month" or "year"; it picks the header text and the period, and
     * it is sent to the server with the period start. When silently is false, the activity
     * progress is shown while the request runs.
     */
    private void getBalanceCounters(String key, boolean silently) {
        // Cleared first so old figures are not left up while the request is pending.
        tvAccumulate.setText("");
        tvSpend.setText("");

        Period period = null;

        if (key.equals("day")) {
            tvStat.setText(Html.fromHtml(Tools.getString(merchantRealm.getEditableByUser() ? R.string.pro_stat_today_html : R.string.pro_stat_personal_today_html)));
            period = DateUtils.getCurrentDay(merchantRealm);

        } else if (key.equals("week")) {
            tvStat.setText(Html.fromHtml(Tools.getString(merchantRealm.getEditableByUser() ? R.string.pro_stat_week_html : R.string.pro_stat_personal_week_html)));
            period = DateUtils.getCurrentWeek(merchantRealm);

        } else if (key.equals("month")) {
            tvStat.setText(Html.fromHtml(Tools.getString(merchantRealm.getEditableByUser() ? R.string.pro_stat_month_html : R.string.pro_stat_personal_month_html)));
            period = DateUtils.getCurrentMonth(merchantRealm);

        } else if (key.equals("year")) {
            tvStat.setText(Html.fromHtml(Tools.getString(merchantRealm.getEditableByUser() ? R.string.pro_stat_year_html : R.string.pro_stat_personal_year_html)));
            period = DateUtils.getCurrentYear(merchantRealm);
        }

        // An unknown key leaves the fields cleared and the header unchanged, and sends no request.
        if (period == null) {
            return;
        }

        if (!silently) {
            controller.showActivityProgress();
        }

        // Editable merchants get counters for the whole merchant; otherwise only the current
        // user's counters are requested.
        if (merchantRealm.getEditableByUser()) {
            new GetMerchantBalanceCounterCommand(controller, merchantRealm.getId(), key, period.start).execute(responseHandlerBalanceCounters, false);

        } else {
            new GetPersonalBalanceCounterCommand(controller, merchantRealm.getId(), ARSStorage.getInstance().getUser().id, key, period.start).execute(responseHandlerBalanceCounters, false);
        }
    }

    /**
     * Shared by both request types in getBalanceCounters, and only the first list entry is shown.
     * For example, an accumulateCnt of 3 becomes the formatted accumulateSum followed by " (3)".
     */
    private ASyncServerResponseHandler<List<MerchantClientBalanceCounterCache>> responseHandlerBalanceCounters = new ASyncServerResponseHandler<List<MerchantClientBalanceCounterCache>>() {
        @Override
        public void onSuccess(List<MerchantClientBalanceCounterCache> balanceCounters) {
            controller.hideActivityProgress();

            // A null or empty reply shows a zero sum with " (0)" in both fields.
            if (balanceCounters == null || balanceCounters.size() == 0) {
                tvAccumulate.setText(Tools.getSumm(0L, merchantRealm.getMerchantCurrency()) + " (0)");
                tvSpend.setText(Tools.getSumm(0L, merchantRealm.getMerchantCurrency()) + " (0)");

            } else {
                tvAccumulate.setText(Tools.getSumm(balanceCounters.get(0).accumulateSum, merchantRealm.getMerchantCurrency()) + " (" + balanceCounters.get(0).accumulateCnt + ")");
                tvSpend.setText(Tools.getSumm(balanceCounters.get(0).spendSum, merchantRealm.getMerchantCurrency()) + " (" + balanceCounters.get(0).spendCnt + ")");
            }
        }

        // On failure the fields stay empty, as getBalanceCounters left them.
        @Override
        public void onFailure(Throwable e, int status) {
            controller.hideActivityProgress();
        }
    };

    public MerchantCounters(Context context) {
        super(context);
    }

    public MerchantCounters(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MerchantCounters(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MerchantCounters(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * For an editable merchant, the totals come straight from the cached fields on merchantRealm
     * with no request. Otherwise the fields are cleared and the user's own all-time totals are
     * fetched. silently only decides whether the callbacks hide the progress.
     */
    private void refreshBalanceCountersAlltime(boolean silently) {
        if (merchantRealm.getEditableByUser()) {
            tvStat.setText(Html.fromHtml(Tools.getString(R.string.pro_stat_all_html)));
            tvAccumulate.setText(Tools.getSumm(merchantRealm.getAccumulateSum(), merchantRealm.getMerchantCurrency()) + " (" + merchantRealm.getAccumulateCnt() + ")");
            tvSpend.setText(Tools.getSumm(merchantRealm.getSpendSum(), merchantRealm.getMerchantCurrency()) + " (" + merchantRealm.getSpendCnt() + ")");
        } else {
            tvStat.setText(Html.fromHtml(Tools.getString(R.string.pro_stat_personal_all_html)));
            tvAccumulate.setText("");
            tvSpend.setText("");

            // Uses the first UserMerchant entry returned for this user and merchant; an empty or
            // null reply shows zeros.
            new GetMerchantAdminCommand(controller, ARSStorage.getInstance().getUser().id, merchantRealm.getId()).execute(new ASyncServerResponseHandler<List<UserMerchant>>() {
                @Override
                public void onSuccess(List<UserMerchant> userMerchants) {
                    if (!silently) {
                        controller.hideActivityProgress();
                    }

                    if (userMerchants == null || userMerchants.size() == 0) {
                        tvAccumulate.setText(Tools.getSumm(0L, merchantRealm.getMerchantCurrency()) + " (0)");
                        tvSpend.setText(Tools.getSumm(0L, merchantRealm.getMerchantCurrency()) + " (0)");
                    } else {
                        tvAccumulate.setText(Tools.getSumm(userMerchants.get(0).accumulateSum, merchantRealm.getMerchantCurrency()) + " (" + userMerchants.get(0).accumulateCnt + ")");
                        tvSpend.setText(Tools.getSumm(userMerchants.get(0).spendSum, merchantRealm.getMerchantCurrency()) + " (" + userMerchants.get(0).spendCnt + ")");
                    }
                }

                @Override
                public void onFailure(Throwable e, int status) {
                    if (!silently) {
                        controller.hideActivityProgress();
                    }
                }
            }, false);

        }
    }

    /**
     * Binds the child views by id, so the layout must provide each of them, and wires the clicks;
     * refresh and the handlers read the fields set here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvStat = findViewById(R.id.tv_stat);
        imgAccumulateStat = findViewById(R.id.img_accumulate_stat);

        tvAccumulate = findViewById(R.id.tv_accumulate);
        tvSpend = findViewById(R.id.tv_spend);

        buttonReportAccumulate = findViewById(R.id.button_report_accumulate);
        buttonReportSpend = findViewById(R.id.button_report_spend);

        // Both sums are drawn with the font from FontHelper.
        tvAccumulate.setTypeface(FontHelper.getInstance().getFontCupid());
        tvSpend.setTypeface(FontHelper.getInstance().getFontCupid());

        // Each report button opens a screen by id through the controller, with no arguments.
        buttonReportAccumulate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showScreen(105, null);
            }
        });

        buttonReportSpend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showScreen(106, null);
            }
        });

        // Tapping the header opens a period picker with five choices; each choice reloads the
        // counters with the progress shown and then saves the choice.
        tvStat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SixButtonsDialog().descr(Tools.getString(R.string.choose_interval)).
                        button_1(Tools.getString(R.string.day)).
                        button_2(Tools.getString(R.string.week)).
                        button_3(Tools.getString(R.string.month)).
                        button_4(Tools.getString(R.string.year)).
                        button_5(Tools.getString(R.string.all_time)).
                        listener(new BaseDialog.DialogListener() {
                            @Override
                            public void onButtonClicked(int dialogId, int buttonId) {
                                // Defaults to "all", so a button id outside 1 to 5 saves "all"
                                // without reloading anything.
                                String period = "all";
                                switch (buttonId) {
                                    case 1: period = "day"; getBalanceCounters("day", false); break;
                                    case 2: period = "week"; getBalanceCounters("week", false); break;
                                    case 3: period = "month"; getBalanceCounters("month", false); break;
                                    case 4: period = "year"; getBalanceCounters("year", false); break;
                                    case 5: period = "all"; refreshBalanceCountersAlltime(false); break;
                                }
                                // Saved under the same role-dependent key that refresh reads, so
                                // the next refresh opens on this period. commit writes
                                // synchronously.
                                Prefs.get().edit().putString(merchantRealm.isEditableByUser() ? Params.PREF_ADMIN_PERIOD_MERCHANT : Params.PREF_EMPLOYEE_PERIOD_MERCHANT, period).commit();
                            }
                        }).
                        show(controller.getTopFragment());
            }
        });
    }

}
