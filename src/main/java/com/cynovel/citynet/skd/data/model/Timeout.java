/*
 * Wraps a single long timeout value in an object.
 */
package com.cynovel.citynet.skd.data.model;

public class Timeout {

    public long timeout;
}
