/*
 * Wraps a numeric id; toString adds the prefix skd_contact_, so id 7 prints as skd_contact_7.
 */
package com.cynovel.citynet.skd.data.model;

public class Contact {
    public long id;

    @Override
    public String toString() {
        return "skd_contact_"+String.valueOf(id);
    }
}
