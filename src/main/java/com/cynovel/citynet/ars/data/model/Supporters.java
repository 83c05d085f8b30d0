/*
 * Holds a single count of supporters.
 */
package com.cynovel.citynet.ars.data.model;

public class Supporters {
    public int supporters;
}
