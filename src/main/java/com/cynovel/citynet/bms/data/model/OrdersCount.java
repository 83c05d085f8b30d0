/*
 * A series of order counts per time value, plus a max value.
 */
package com.cynovel.citynet.bms.data.model;

import java.util.List;

public class OrdersCount {
    public List<Count> orders;
    public long max;

    public static class Count {
        public long time;
        public long cnt;
    }
}
