package com.cynovel.citynet.skd.data.model;

public class CheckScannerData {
    public String data;
    /**
     * A float cannot hold every decimal fraction exactly, so sums may round.
     */
    public float summ;
}
