/*
 * One POS line; JSON writes PLU first, then the quantity q.
 */
package com.cynovel.citynet.bms.data.model;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"PLU", "q"})
public class PosProduct {
    public String PLU = null;
    public Double q = null;
}
