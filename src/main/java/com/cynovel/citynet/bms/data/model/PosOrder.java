/*
 * A POS order of PLU lines; set_id defaults to 0 and is serialized before consist.
 */
package com.cynovel.citynet.bms.data.model;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({"set_id", "consist"})
public class PosOrder {
    public Long set_id = 0L;
    public List<PosProduct> consist;
}
