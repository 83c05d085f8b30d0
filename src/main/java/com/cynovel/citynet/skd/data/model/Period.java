package com.cynovel.citynet.skd.data.model;

/**
 * A statistics period (day, week, month or year) as built by DateUtils. start is the period's
 * start time, sent to the server as the balance counters' timeStart.
 */
public class Period {
    public long start;
}
