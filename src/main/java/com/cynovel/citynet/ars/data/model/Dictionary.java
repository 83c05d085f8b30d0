/*
 * One entry in a property type's value list; Property matches entries by id.
 */
package com.cynovel.citynet.ars.data.model;

public class Dictionary {
    public String id;
    public String value;
}
