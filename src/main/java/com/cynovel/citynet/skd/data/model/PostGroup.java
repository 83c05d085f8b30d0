/*
 * Carries only a group name string.
 */
package com.cynovel.citynet.skd.data.model;

public class PostGroup {
    public String name;
}
