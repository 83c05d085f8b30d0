/*
 * A checked IOException subtype for an unsupported data type, with an optional detail message.
 */
package com.cynovel.citynet.skd.utils;

import java.io.IOException;

class UnsupportedDataTypeException extends IOException {
    public UnsupportedDataTypeException() {
    }

    public UnsupportedDataTypeException(String detailMessage) {
        super(detailMessage);
    }
}
