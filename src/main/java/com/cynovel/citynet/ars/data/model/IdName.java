/*
 * An id with a name, reusing the id field inherited from Id.
 */
package com.cynovel.citynet.ars.data.model;

public class IdName extends Id {
    public String name;
}
