/*
 * Wrapper for a single id value; IdName extends it with a name.
 */
package com.cynovel.citynet.ars.data.model;

public class Id {
    public String id;
}
