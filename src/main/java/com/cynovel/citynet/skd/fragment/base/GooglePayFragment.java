/*
 * Drives a Google Pay flow for subclasses. After the view is created it builds a payments client
 * in the test environment and asks whether paying is possible, calling onGooglePayReady only on a
 * positive answer. requestPayment then opens the payment sheet, whose outcome comes back through
 * onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE; a successful result is turned into JSON
 * and passed to onGooglePayed. requestPayment relies on mPaymentsClient, which exists only after
 * onViewCreated.
 */
package com.cynovel.citynet.skd.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.payments.GooglePay;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONObject;

public abstract class GooglePayFragment extends BackButtonToolbarFragment
{
	private PaymentsClient mPaymentsClient;
	/**
	 * Marks the payment sheet's result so that onActivityResult can tell it apart from other
	 * activity results.
	 */
	public static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 42;
	
	protected abstract void onGooglePayed(String json);
	protected abstract void onGooglePayReady();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		Tools.log("googlepay init");
		mPaymentsClient = Wallet.getPaymentsClient(getContext(), new Wallet.WalletOptions.Builder()
				.setEnvironment(WalletConstants.ENVIRONMENT_TEST)
				.build());
		
		possiblyShowGooglePayButton();
	}
	
	private void possiblyShowGooglePayButton()
	{
		JSONObject isReadyToPayJson = GooglePay.getIsReadyToPayRequest();
		// Each early return here only writes a log line, so the subclass is never told that paying
		// is possible.
		if (isReadyToPayJson == null)
		{
			Tools.log("googlepay isReadyToPayJson == null");
			return;
		}
		
		IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
		if (request == null)
		{
			Tools.log("googlepay request == null");
			return;
		}
		
		mPaymentsClient.isReadyToPay(request).addOnCompleteListener(new OnCompleteListener<Boolean>()
		{
			@Override
			public void onComplete(Task<Boolean> task)
			{
				// A false result and an ApiException both leave onGooglePayReady uncalled; only
				// the ApiException is logged.
				try
				{
					boolean result = task.getResult(ApiException.class);
					if (result) 
					{
						onGooglePayReady();
					}
				}

				catch (ApiException exception)
				{
					Tools.log("googlepay isReadyToPay error: " + exception.getStatusCode());
				}
			}
		});
	}
	
	public void requestPayment()
	{
		JSONObject paymentDataRequestJson = GooglePay.getPaymentDataRequest();
		if (paymentDataRequestJson == null)
		{
			Tools.log("googlepay paymentDataRequestJson == null");
			return;
		}
		
		PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
		// A request that cannot be parsed from the JSON starts nothing and is not logged.
		if (request != null)
		{
			// The result of this call goes to the hosting activity's onActivityResult, and this
			// fragment sees it only when it is forwarded there.
			AutoResolveHelper.resolveTask(mPaymentsClient.loadPaymentData(request), getActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Tools.log("googlepay onActivityResult");
		switch (requestCode)
		{
			// Other request codes, and other result codes, end with only the log line above.
			case LOAD_PAYMENT_DATA_REQUEST_CODE:
			{
				switch (resultCode)
				{
					case Activity.RESULT_OK:
					{
						Tools.log("googlepay onActivityResult RESULT_OK");
						// Only this branch reads the payment data, and its JSON goes to the
						// subclass unchanged.
						PaymentData paymentData = PaymentData.getFromIntent(data);
						String json = paymentData.toJson();
						Tools.log("googlepay json received");
						
						onGooglePayed(json);
						
						break;
					}
					
					case Activity.RESULT_CANCELED:
					{
						Tools.log("googlepay onActivityResult RESULT_CANCELED");
						break;
					}
					
					case AutoResolveHelper.RESULT_ERROR:
					{
						Tools.log("googlepay onActivityResult RESULT_ERROR");
						AutoResolveHelper.getStatusFromIntent(data);
						break;
					}
				}
			}
		}
	}
}
