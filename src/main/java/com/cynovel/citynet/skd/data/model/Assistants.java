/*
 * Wraps a list of assistant strings in a single-field object.
 */
package com.cynovel.citynet.skd.data.model;

import java.util.List;

public class Assistants {

    public List<String> assistants;
}
