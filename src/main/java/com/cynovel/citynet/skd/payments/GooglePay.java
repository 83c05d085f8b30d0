/*
 * Builds the two JSON requests of the Google Pay API from shared pieces. The readiness request
 * lists only the accepted card networks and auth methods. The payment-data request adds gateway
 * tokenization, transaction info in rubles and the merchant name. Every call builds fresh objects,
 * so a caller can change a result without affecting later ones.
 */
package com.cynovel.citynet.skd.payments;

import com.cynovel.citynet.skd.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Pay API (version 2) request JSON for GooglePayFragment. A request that cannot be built
 * is returned as null.
 */
public class GooglePay {

    /**
     * ISO 4217 code of the transaction currency.
     */
    private static final String CURRENCY_CODE = "RUB";
    private static final String GATEWAY = "example";
    private static final String GATEWAY_MERCHANT_ID = "exampleGatewayMerchantId";
    private static final String MERCHANT_NAME = "CityNet";

    /**
     * Every request starts from API version 2.0 and is a new object on each call.
     */
    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    private static JSONObject getTokenizationSpecification() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("gateway", GATEWAY)
                .put("gatewayMerchantId", GATEWAY_MERCHANT_ID);
        return new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", parameters);
    }

    /**
     * Cards are accepted with either auth method, on the Mastercard and Visa networks only.
     */
    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", new JSONArray().put("MASTERCARD").put("VISA"));
        return new JSONObject()
                .put("type", "CARD")
                .put("parameters", parameters);
    }

    /**
     * The base card method plus the gateway tokenization; the readiness request uses the base
     * without it.
     */
    private static JSONObject getCardPaymentMethod() throws JSONException {
        return getBaseCardPaymentMethod()
                .put("tokenizationSpecification", getTokenizationSpecification());
    }

    /**
     * The callers pass no amount, so the total is sent as not yet known.
     */
    private static JSONObject getTransactionInfo() throws JSONException {
        return new JSONObject()
                .put("totalPriceStatus", "NOT_CURRENTLY_KNOWN")
                .put("currencyCode", CURRENCY_CODE);
    }

    /**
     * Lists only the base card method, so it asks whether the user can pay with one of the
     * accepted cards.
     */
    public static JSONObject getIsReadyToPayRequest() {
        try {
            return getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod()));
        } catch (JSONException e) {
            // The failure is logged and null is returned instead of throwing.
            Tools.log("googlepay isReadyToPay json: " + e.getMessage());
            return null;
        }
    }

    public static JSONObject getPaymentDataRequest() {
        try {
            return getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()))
                    .put("transactionInfo", getTransactionInfo())
                    .put("merchantInfo", new JSONObject().put("merchantName", MERCHANT_NAME));
        } catch (JSONException e) {
            Tools.log("googlepay paymentData json: " + e.getMessage());
            return null;
        }
    }
}
