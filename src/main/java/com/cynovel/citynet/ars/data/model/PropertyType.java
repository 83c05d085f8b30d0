/*
 * A property type with an id, a name and an optional list of allowed values.
 */
package com.cynovel.citynet.ars.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PropertyType {
    public String id;
    public String name;
    private List<Dictionary> dictionary;

    /**
     * Ignored when writing JSON while the setter stays mapped, so the dictionary is read from JSON
     * input but left out of serialized output.
     */
    @JsonIgnore
    public List<Dictionary> getDictionary() {
        return dictionary;
    }

    @JsonProperty
    public void setDictionary(List<Dictionary> dict) {
        dictionary = dict;
    }
}
