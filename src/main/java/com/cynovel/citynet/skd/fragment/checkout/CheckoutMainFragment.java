/*
 * Runs the checkout terminal screen for one or more merchants. It polls the server for the
 * checkout session every five seconds, and once the session has a merchant it keeps a list of up
 * to four merchants in the shared Storage singleton and draws the layout that matches the list
 * size, with a QR code. onResume clears the cached list and either polls at once or first resets
 * the session on the server. getCheckoutMerchants then builds the list directly or fetches the
 * merchant's group asynchronously. When a poll finds a client session, the screen switches on the
 * client's authed flag. onPause cancels the pending poll, and restartChecker reschedules only
 * while resumed.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.UserDataManager;
import com.cynovel.citynet.skd.network.commands.GetCheckoutCommand;
import com.cynovel.citynet.skd.network.commands.GetCheckoutMerchantsCommand;
import com.cynovel.citynet.skd.network.commands.ResetCheckoutCommand;
import com.cynovel.citynet.skd.network.commands.session.GetSessionInfoCommand;
import com.cynovel.citynet.skd.utils.BarcodeGenerator;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Главный экран терминала рядом с кассой
 */
public class CheckoutMainFragment extends BaseFragment {
	/**
	 * Delay in milliseconds between one poll ending and the next starting, used by restartChecker.
	 */
	private static final long MSECS_TO_CHECK = 5000;

	/**
	 * One poll round. Every outcome either reschedules through restartChecker, hands rescheduling
	 * to the group fetch in getCheckoutMerchants, or navigates away after a successful client
	 * lookup.
	 */
	private class CheckoutChecker implements Runnable {
		@Override
		public void run() {
			new GetCheckoutCommand(getMainController(), Storage.getInstance().getCheckoutSession().id).execute(new ASyncServerResponseHandler<CheckoutSession>() {
				@Override
				public void onSuccess(final CheckoutSession checkoutSession) {
					// Stored before getCheckoutMerchants runs, because the group callback reads
					// the session merchant back from Storage rather than from its parameter.
					Storage.getInstance().setCheckoutSession(checkoutSession);
					// onResume nulls the cached list, so the merchant list is built on the first
					// poll after resume that returns a merchant; later polls skip this block.
					if (checkoutSession.merchant != null && Storage.getInstance().getCheckoutMerchants() == null) {
						// True means a group fetch is in flight and its callbacks call
						// restartChecker, so returning here avoids scheduling two polls. False
						// means the list was built synchronously and the poll carries on.
						if (getCheckoutMerchants(checkoutSession)) {
							return;
						}
					}

					if (checkoutSession.clientSession != null) {
						Tools.log("checkoutSession.clientSession != null");
						// Uses checkoutSession.merchant.id, so a session that has a client session
						// is expected to also carry a merchant.
						new GetSessionInfoCommand(getMainController(), checkoutSession.merchant.id, checkoutSession.clientSession.id).execute(new ASyncServerResponseHandler<ClientSession>() {
							@Override
							public void onSuccess(final ClientSession clientSession) {
								Storage.getInstance().setClientSession(clientSession);
								// On success the poll is not rescheduled; the chosen screen
								// depends only on whether the client is authed.
								if (!clientSession.client.authed) {
									getMainController().showScreen(201, null);
								} else {
									getMainController().showScreen(202, null);
								}
							}

							@Override
							public void onFailure(final Throwable e, final int code) {
								restartChecker();
							}
						}, false);

					} else {
						restartChecker();
					}
				}

				@Override
				public void onFailure(final Throwable e, final int code) {
					restartChecker();
				}
			}, false);
		}
	}

	private CheckoutChecker checkoutChecker;

	/**
	 * Views for three QR placements: next to a single merchant (h_1), centred between slots
	 * (center), and inside the grid (grid).
	 */
	private ImageView qr_h_1;
	private View layout_qr_h_1;
	private View layout_qr_center;
	private ImageView qr_center;
	private View layout_qr_grid;
	private ImageView qr_grid;
	private View layout_grid;

	/**
	 * h_1 and h_2 serve the one- and two-merchant layouts; g_1 to g_4 fill the grid used for three
	 * and four merchants.
	 */
	private CheckoutMerchantLayout layoutMerchant_h_1;
	private CheckoutMerchantLayout layoutMerchant_h_2;
	private CheckoutMerchantLayout layoutMerchant_g_1;
	private CheckoutMerchantLayout layoutMerchant_g_2;
	private CheckoutMerchantLayout layoutMerchant_g_3;
	private CheckoutMerchantLayout layoutMerchant_g_4;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		checkoutChecker = new CheckoutChecker();

		qr_h_1 = view.findViewById(R.id.qr_h_1);
		layout_qr_h_1 = view.findViewById(R.id.layout_qr_h_1);

		qr_center = view.findViewById(R.id.qr_center);
		layout_qr_center = view.findViewById(R.id.layout_qr_center);

		qr_grid = view.findViewById(R.id.qr_grid);
		layout_qr_grid = view.findViewById(R.id.layout_qr_grid);
		layout_grid = view.findViewById(R.id.layout_grid);

		layoutMerchant_h_1 = new CheckoutMerchantLayout(view, R.id.tv_title_h_1, R.id.tv_descr_h_1, R.id.tv_cash_back_h_1, R.id.img_banner_h_1, R.id.img_bg_h_1, R.id.layout_banner_h_1, R.id.layout_main_h_1);
		layoutMerchant_h_2 = new CheckoutMerchantLayout(view, R.id.tv_title_h_2, R.id.tv_descr_h_2, R.id.tv_cash_back_h_2, R.id.img_banner_h_2, R.id.img_bg_h_2, R.id.layout_banner_h_2, R.id.layout_main_h_2);
		layoutMerchant_g_1 = new CheckoutMerchantLayout(view, R.id.tv_title_g_1, 0, R.id.tv_cash_back_g_1, R.id.img_banner_g_1, R.id.img_bg_g_1, R.id.layout_main_g_1, R.id.layout_main_g_1);
		layoutMerchant_g_2 = new CheckoutMerchantLayout(view, R.id.tv_title_g_2, 0, R.id.tv_cash_back_g_2, R.id.img_banner_g_2, R.id.img_bg_g_2, R.id.layout_main_g_2, R.id.layout_main_g_2);
		layoutMerchant_g_3 = new CheckoutMerchantLayout(view, R.id.tv_title_g_3, 0, R.id.tv_cash_back_g_3, R.id.img_banner_g_3, R.id.img_bg_g_3, R.id.layout_main_g_3, R.id.layout_main_g_3);
		layoutMerchant_g_4 = new CheckoutMerchantLayout(view, R.id.tv_title_g_4, 0, R.id.tv_cash_back_g_4, R.id.img_banner_g_4, R.id.img_bg_g_4, R.id.layout_main_g_4, R.id.layout_main_g_4);
		// Kept invisible until showQR has a bitmap to put in it.
		qr_h_1.setVisibility(View.INVISIBLE);

		layout_grid.setVisibility(View.GONE);

		view.findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				logout();
			}
		});

		layoutMerchant_h_2.hide();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_checkout_main;
	}

	/**
	 * Encodes a merchant URL built from the first cached merchant's id and the checkout session id
	 * into a 300dp square bitmap. toBlack picks the alternate colour pair. If the encoder returns
	 * null, the view keeps its previous image and visibility. Needs a non-empty cached merchant
	 * list.
	 */
	private void showQR(final ImageView imageView, final boolean toBlack) {
		final String merchantURL = "https://shop.example/merchant/" + Storage.getInstance().getCheckoutMerchants().get(0).id + "?skd_session=" + Storage.getInstance().getCheckoutSession().id;
		int size = Tools.dpToPx(300);
		Bitmap bitmap = BarcodeGenerator.encodeQRBarcode(merchantURL, size, size, toBlack ? 0xff666d78 : 0xff000000, toBlack ? 0xfff0f4f8 : 0x00ffffff);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	// 1 мерчант
	private void show_h_1() {
		// Each show_ method hides the views the other layouts use, because refreshUi can run again
		// with a different list size.
		layout_grid.setVisibility(View.GONE);
		layout_qr_center.setVisibility(View.GONE);
		layoutMerchant_h_2.hide();
		layout_qr_h_1.setVisibility(View.VISIBLE);

		showQR(qr_h_1, true);
		layoutMerchant_h_1.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(0));
	}

	// 2 мерчанта
	private void show_h_2() {
		layout_grid.setVisibility(View.GONE);
		layout_qr_h_1.setVisibility(View.GONE);
		layout_qr_center.setVisibility(View.VISIBLE);

		// Two merchants share the centred QR with the default colour pair.
		showQR(qr_center, false);
		layoutMerchant_h_1.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(0));
		layoutMerchant_h_2.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(1));
	}

	//3 мерчанта
	private void show_h_3() {
		layoutMerchant_h_1.hide();
		layoutMerchant_h_2.hide();
		layout_qr_center.setVisibility(View.GONE);
		layout_qr_h_1.setVisibility(View.GONE);
		// Only three merchants, so the fourth grid slot is hidden and the QR drawn in
		// layout_qr_grid.
		layoutMerchant_g_4.hide();
		layout_qr_grid.setVisibility(View.VISIBLE);
		layout_grid.setVisibility(View.VISIBLE);

		showQR(qr_grid, false);
		layoutMerchant_g_1.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(0));
		layoutMerchant_g_2.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(1));
		layoutMerchant_g_3.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(2));
	}

	//4 мерчанта
	private void show_h_4() {
		layoutMerchant_h_1.hide();
		layoutMerchant_h_2.hide();
		// All four grid slots hold merchants, so the QR goes back to the centred layout.
		layout_qr_center.setVisibility(View.VISIBLE);
		layout_qr_h_1.setVisibility(View.GONE);
		layout_qr_grid.setVisibility(View.GONE);
		layout_grid.setVisibility(View.VISIBLE);

		showQR(qr_center, false);
		layoutMerchant_g_1.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(0));
		layoutMerchant_g_2.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(1));
		layoutMerchant_g_3.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(2));
		layoutMerchant_g_4.showMerchant(getContext(), Storage.getInstance().getCheckoutMerchants().get(3));
	}

	private void refreshUi() {
		// Without a cached list nothing is drawn. A size outside 1–4, for example 0, matches no
		// case and leaves every view as it was.
		if (Storage.getInstance().getCheckoutMerchants() == null) {
			return;
		}
		switch (Storage.getInstance().getCheckoutMerchants().size()) {
			case 1:
				show_h_1();
				break;
			case 2:
				show_h_2();
				break;
			case 3:
				show_h_3();
				break;
			case 4:
				show_h_4();
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws from the list left by the previous visit before clearing it, so the next poll
		// rebuilds the list from a fresh session.
		if (Storage.getInstance().getCheckoutMerchants() != null) {
			refreshUi();
		}

		Storage.getInstance().setCheckoutMerchants(null);

		// No merchant yet means polling starts at once. Otherwise the session is reset on the
		// server first and the merchant list is rebuilt from the reset response.
		if (Storage.getInstance().getCheckoutSession().merchant == null) {
			checkoutChecker.run();
		} else {
			new ResetCheckoutCommand(getMainController(), Storage.getInstance().getCheckoutSession().id).execute(new ASyncServerResponseHandler<CheckoutSession>() {
				@Override
				public void onSuccess(final CheckoutSession checkoutSession) {
					Storage.getInstance().setCheckoutSession(checkoutSession);
					if (checkoutSession.merchant != null) {
						// False means the single-merchant list was built synchronously and nothing
						// else will start polling. True means the group fetch callbacks will.
						if (!getCheckoutMerchants(checkoutSession)) {
							checkoutChecker.run();
						}
					} else {
						checkoutChecker.run();
					}
				}

				@Override
				public void onFailure(final Throwable e, final int code) {
					restartChecker();
				}
			}, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only removes the pending poll; requests already sent still answer, which is why
		// restartChecker checks isResumed.
		CommonsTools.handler().removeCallbacks(checkoutChecker);
	}

	private void restartChecker() {
		CommonsTools.handler().removeCallbacks(checkoutChecker);
		// A late response after onPause does not keep polling; onResume starts it again.
		if (isResumed())
			CommonsTools.handler().postDelayed(checkoutChecker, MSECS_TO_CHECK);
	}

	/**
	 * Returns false when the merchant has no group, after storing a one-element list and
	 * refreshing the UI. Returns true after starting the group fetch, whose success and failure
	 * both call restartChecker; callers must not schedule a poll themselves in that case.
	 */
	private boolean getCheckoutMerchants(final CheckoutSession checkoutSession) {

		if (checkoutSession.merchant.group == null) {
			final ArrayList<Merchant> list = new ArrayList<>();
			list.add(checkoutSession.merchant);
			Storage.getInstance().setCheckoutMerchants(list);
			refreshUi();
			return false;
		}

		new GetCheckoutMerchantsCommand(getMainController(), checkoutSession.id).execute(new ASyncServerResponseHandler<List<Merchant>>() {
			@Override
			public void onSuccess(final List<Merchant> merchants) {
				// The session merchant always goes first, so show_ methods and showQR use it as
				// merchant 0.
				Merchant decodedMerchant = Storage.getInstance().getCheckoutSession().merchant;
				ArrayList<Merchant> merchantArrayList = new ArrayList<>();
				merchantArrayList.add(decodedMerchant);
				// count includes the session merchant, and the list is capped at four to match
				// show_h_4. Example: session merchant A and group [A, B, C, D, E] give A skipped,
				// then B, C, D added; count reaches 4, so the result is [A, B, C, D].
				int count = 1;
				for (Merchant merchant : merchants) {
					if (merchant.id.equals(decodedMerchant.id)) {
						continue;
					}
					merchantArrayList.add(merchant);
					count++;
					if (count >= 4) {
						break;
					}
				}

				Storage.getInstance().setCheckoutMerchants(merchantArrayList);
				refreshUi();
				// Polling resumes here because the caller returned true and left scheduling to
				// this callback.
				restartChecker();
			}

			@Override
			public void onFailure(final Throwable e, final int code) {
				restartChecker();
			}
		}, false);
		return true;
	}

	private void logout() {
		new YesNoDialog().descr(Tools.getString(R.string.dialog_logout)).listener(new YesNoDialog.YesNoDialogListener() {
			@Override
			public void onButtonClicked(final int dialogId, final boolean yes) {
				// Only a yes answer logs out; a no simply closes the dialog.
				if (yes) {
					UserDataManager.getInstance().logoutCheckout(getMainController());
				}
			}
		}).show(CheckoutMainFragment.this);
	}
}
