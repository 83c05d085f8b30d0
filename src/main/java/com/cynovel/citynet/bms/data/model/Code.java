/*
 * Holds a single code string as its only field.
 */
package com.cynovel.citynet.bms.data.model;

public class Code {
    public String code;
}
