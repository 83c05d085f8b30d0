/*
 * Pairs a user agent string with free-form data.
 */
package com.cynovel.citynet.ars.data.model;

public class ServiceInfo {
    public String userAgent;
    public String data;
}
