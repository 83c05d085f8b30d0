/*
 * Shows one merchant's checkout screen with a QR code and polls the server every five seconds for
 * a client session. When a client appears, it shows the client's balance, name, avatar and up to
 * four coupon flippers for ten seconds, then returns to the QR. Network changes reported through
 * the listener registered in onResume drive the flow: online resets the session and polls, offline
 * stops polling and draws a QR without the session. refresh() only raises a flag that the next
 * poll consumes to reload merchant and coupons. The views and setupMerchant, setupCoupons and
 * normalizeQR come from CheckoutBaseMerchantFragment.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.data.model.ClientInfo;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.fms.FAHelper;
import com.cynovel.citynet.skd.manager.UserDataManager;
import com.cynovel.citynet.skd.network.commands.GetCheckoutCommand;
import com.cynovel.citynet.skd.network.commands.ResetCheckoutCommand;
import com.cynovel.citynet.skd.network.commands.session.GetSessionInfoCommand;
import com.cynovel.citynet.skd.utils.BarcodeGenerator;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.NetworkStatusListener;
import com.cynovel.commons.network.RestService;
import com.cynovel.commons.utils.CommonsTools;

import java.util.Collections;
import java.util.Comparator;

public class CheckoutMerchantFragment extends CheckoutBaseMerchantFragment implements NetworkStatusListener {
	private static final long MSECS_TO_CHECK = 5000;
	/**
	 * How long, in milliseconds, the client view stays up before setupClient's delayed runnable
	 * goes back to the QR: 10 × 1000 = 10 000.
	 */
	private static final long MSECS_SHOW_CLIENT = 1000 * 10;

	/**
	 * Last online state recorded by checkInternetConnection; null until its first call.
	 */
	private Boolean networkOnline = null;
	/**
	 * Set by refresh() and cleared after the next poll that returns a merchant.
	 */
	private boolean needToUpdateMerchant = false;

	private class CheckoutChecker implements Runnable {
		@Override
		public void run() {
			new GetCheckoutCommand(getMainController(), Storage.getInstance().getCheckoutSession().id).execute(new ASyncServerResponseHandler<CheckoutSession>() {
				@Override
				public void onSuccess(final CheckoutSession checkoutSession) {
					// A late answer after onPause is dropped; onResume polls again.
					if (!isResumed()) return;
					if (checkoutSession.merchant != null && (needToUpdateMerchant || Storage.getInstance().getCheckoutSession().merchant == null)) {
						//обновляем мерчанта по запросу refresh()
						//или если поле пустое (нужно для первого запуска)
						Storage.getInstance().setCheckoutSession(checkoutSession);
						setupMerchant();
						setupCoupons();
						needToUpdateMerchant = false;
					}
					if (checkoutSession.clientSession != null) {
						// Stored so setupClient can read the merchant and session from Storage.
						Storage.getInstance().setCheckoutSession(checkoutSession);
						Tools.log("checkoutSession.clientSession != null");
						new GetSessionInfoCommand(getMainController(), checkoutSession.merchant.id, checkoutSession.clientSession.id).execute(new ASyncServerResponseHandler<ClientSession>() {
							@Override
							public void onSuccess(final ClientSession clientSession) {
								Storage.getInstance().setClientSession(clientSession);
								// The poll is not rescheduled here; polling restarts when
								// setupClient's delayed runnable calls checkInternetConnection,
								// which leads to startCheckout.
								if (isResumed()) setupClient();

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

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		checkoutChecker = new CheckoutChecker();
		// Deferred through the handler so that imgQR.getWidth() in setupQR is read after
		// onViewCreated; the bitmap side comes straight from that width.
		CommonsTools.handler().post(new Runnable() {
			@Override
			public void run() {
				setupQR(RestService.getInstance().isOnline());
			}
		});

		imgQR.setClickable(true);
		imgQR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				getMainController().showScreen(203, null);
			}
		});
	}

	@Override
	public void refresh() {
		needToUpdateMerchant = true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_checkout_merchant;
	}

	/**
	 * Starts from the base URL, appends the merchant path when the stored session has a merchant,
	 * and appends the session id only when online. For example, merchant 7 and session 3 online
	 * give "/merchant/7?skd_session=3". Offline also switches both the logo resource and the
	 * colour pair.
	 */
	private void setupQR(final boolean online) {
		layoutClient.setVisibility(View.GONE);
		normalizeQR();
		String merchantURL = "https://shop.example";
		if (Storage.getInstance().getCheckoutSession() != null && Storage.getInstance().getCheckoutSession().merchant != null) {
			merchantURL += "/merchant/" + Storage.getInstance().getCheckoutSession().merchant.id;
			if (online) {
				merchantURL += "?skd_session=" + Storage.getInstance().getCheckoutSession().id;
				imgQRLogo.setImageResource(R.drawable.qr_logo_checkout_black);
			} else{
				imgQRLogo.setImageResource(R.drawable.qr_logo_checkout);
			}
		}
		if (Storage.getInstance().getCheckoutSession() != null && Storage.getInstance().getCheckoutSession().merchant == null) {
			FAHelper.logCheckoutSession();
		}

		// Square bitmap sized to the view's current width in pixels.
		int size = imgQR.getWidth();

		Bitmap bitmap = BarcodeGenerator.encodeQRBarcode(merchantURL, size, size, !online ? 0xff666d78 : 0xff000000, !online ? 0xfff0f4f8 : 0x00ffffff);
		if (bitmap != null) {
			imgQR.setImageBitmap(bitmap);
			imgQR.setVisibility(View.VISIBLE);
		}
	}

	public void checkInternetConnection() {
		// The assignment records the state that onNetworkStatusChanged compares against.
		if ((networkOnline = RestService.getInstance().isOnline())) {
			startCheckout();
		} else { //интернета нет
			stopCheckout();
			setupQR(false);
		}
	}

	@Override
	public void onNetworkStatusChanged(final boolean hasConnection) {
		// Reacts only when the state differs from the recorded one, so repeated reports of the
		// same state do not reset the session again.
		if (!networkOnline.equals(hasConnection)) {
			checkInternetConnection();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on resume and cleared on pause, so status changes only reach a visible
		// fragment.
		getMainController().setNetworkStatusListener(this);
		checkInternetConnection();
	}

	@Override
	public void onPause() {
		super.onPause();
		getMainController().setNetworkStatusListener(null);
		stopCheckout();
	}

	public void stopCheckout() {
		CommonsTools.handler().removeCallbacks(checkoutChecker);
	}

	public void startCheckout() {
		// Resets the session on the server, redraws the QR with the new session id, then polls at
		// once. On failure it still polls, using the session already in Storage.
		new ResetCheckoutCommand(getMainController(), Storage.getInstance().getCheckoutSession().id).execute(new ASyncServerResponseHandler<CheckoutSession>() {
			@Override
			public void onSuccess(final CheckoutSession checkoutSession) {
				Storage.getInstance().setCheckoutSession(checkoutSession);
				setupQR(true);
				checkoutChecker.run();
			}

			@Override
			public void onFailure(final Throwable e, final int code) {
				checkoutChecker.run();
			}
		}, false);

	}

	@Override
	public boolean allowBackPressed() {
		// On TV the back action logs out of checkout and is consumed; elsewhere back proceeds
		// normally.
		if (getMainController().isTV()) {
			UserDataManager.getInstance().logoutCheckout(getMainController());
			return false;
		}
		return true;
	}

	private void setupClient() {
		layoutClient.setVisibility(View.VISIBLE);
		imgQR.setVisibility(View.GONE);
		imgQRLogo.setVisibility(View.GONE);

		ClientSession clientSession = Storage.getInstance().getClientSession();
		// The client's language selects a localized balance label; with no language the default
		// string is used.
		String groupName = Storage.getInstance().getClientSession().client.language;
		String name = getString(R.string.merchant_balance);
		if (groupName != null) {
			name = Tools.getStringLocale(R.string.merchant_balance, groupName);
		}
		tvPhone.setText(Tools.getFormattedPhoneNumber(clientSession.client.phone));
		// The phone text is filled in but the view is hidden.
		tvPhone.setVisibility(View.GONE);
		tvBalance.setText(name + " " + Tools.getSumm(clientSession.groupBalance, Storage.getInstance().getCheckoutSession().merchant.merchantCurrency));
		if (!clientSession.client.authed) {
			tvName.setVisibility(View.GONE);
			imgAvatar.setVisibility(View.GONE);
		} else {
			imgAvatar.setVisibility(View.VISIBLE);
			ClientInfo info = clientSession.client.info;
			Tools.loadAvatar(getContext(), clientSession.client.arsID, imgAvatar, R.drawable.chat_avatar);
			if (info != null) {
				tvName.setText(info.name);
				tvName.setVisibility(View.VISIBLE);
			} else {
				new UserAuthCommand(getMainController(), clientSession.client.arsID).execute(new ASyncServerResponseHandler<User>() {
					@Override
					public void onSuccess(final User user) {
						if (!isAdded()) {
							return;
						}
						// The reply may come after the screen has gone back to the QR, so the name
						// is filled in only while the client layout is still visible.
						if (layoutClient.getVisibility() == View.VISIBLE) {
							tvName.setVisibility(View.VISIBLE);
							tvName.setText(user.name);
						}
					}

					@Override
					public void onFailure(final Throwable e, final int code) {
					}
				});
				// Hidden until the UserAuthCommand reply supplies the name.
				tvName.setVisibility(View.GONE);
			}
		}

		// After the delay, checkInternetConnection resets the session and restarts polling, which
		// redraws the QR and hides the client layout; set before the
		// coupons, so a merchant without coupons returns to the QR too. Once the screen is left,
		// onResume does that instead.
		CommonsTools.handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isResumed()) return;
				checkInternetConnection();
				setupCoupons();
			}
		}, MSECS_SHOW_CLIENT);

		Merchant merchant = Storage.getInstance().getCheckoutSession().merchant;

		// With no coupons the four flipper slots are hidden and the method returns; the delayed
		// return to the QR was already posted above.
		if (merchant == null || merchant.coupons == null || merchant.coupons.size() == 0) {
			getView().findViewById(R.id.flipper_1).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.flipper_2).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.flipper_3).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.flipper_4).setVisibility(View.INVISIBLE);

			return;
		}

		// Sorts the stored merchant's coupon list in place, ascending by value, so slots 0–3
		// receive coupons in that order.
		Collections.sort(merchant.coupons, new Comparator<Coupon>() {
			@Override
			public int compare(final Coupon couponL, final Coupon couponR) {
				return Long.compare(couponL.value, couponR.value);
			}
		});

		setupCouponClientFlipper(merchant, clientSession.groupBalance, 0, R.id.flipper_1);
		setupCouponClientFlipper(merchant, clientSession.groupBalance, 1, R.id.flipper_2);
		setupCouponClientFlipper(merchant, clientSession.groupBalance, 2, R.id.flipper_3);
		setupCouponClientFlipper(merchant, clientSession.groupBalance, 3, R.id.flipper_4);
	}

	private void restartChecker() {
		CommonsTools.handler().removeCallbacks(checkoutChecker);
		// Reschedules only while resumed, so a late response after onPause does not keep polling.
		if (isResumed()) {
			CommonsTools.handler().postDelayed(checkoutChecker, MSECS_TO_CHECK);
		}
	}
}
