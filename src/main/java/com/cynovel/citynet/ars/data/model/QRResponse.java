/*
 * Otp string, user app id and timeout carried together for a QR exchange.
 */
package com.cynovel.citynet.ars.data.model;

public class QRResponse {
    public String otp;
    public String user_app_id;
    public long timeout;
}
