package com.cynovel.citynet.skd.data.model;

public class CheckScannerData {
    public String data;
    /**
     * A float cannot hold every decimal fraction exactly, so sums are rounded to the nearest cent.
     */
    public float summ;
}
