/*
 * Wraps the list of available currency strings in a single-field object.
 */
package com.cynovel.citynet.skd.data.model;

import java.util.List;

public class Configuration {

    public List<String> availableCurrencies;
}
