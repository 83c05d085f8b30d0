/*
 * A user property: its type, its raw value and a lookup of a display value in the type's
 * dictionary.
 */
package com.cynovel.citynet.ars.data.model;

public class Property {
    public static String AVATAR = "avatar";
    public static String ORGANIZATION = "organization";

    public String id;
    public PropertyType property;
    public String value;

    /**
     * Returns the value of the dictionary entry whose id equals value; for example, value "2" with
     * entries 1→A and 2→B gives "B". Gives null when there is no list or no match.
     */
    public String dictionaryValue() {
        if (this.property.getDictionary() != null && this.property.getDictionary().size() > 0)
            for (Dictionary dict : this.property.getDictionary())
                if (dict.id.equals(this.value))
                    return dict.value;
        return null;
    }
}
