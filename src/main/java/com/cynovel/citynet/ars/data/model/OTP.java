/*
 * Carries one otp string, the same field name that QRResponse uses.
 */
package com.cynovel.citynet.ars.data.model;

public class OTP {
    public String otp;
}
