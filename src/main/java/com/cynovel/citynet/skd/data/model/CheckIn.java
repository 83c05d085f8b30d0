/*
 * Records a check-in: id, creation and update times, and an app info string.
 */
package com.cynovel.citynet.skd.data.model;

public class CheckIn {

    public String id;
    public long whenCreated;
    public long whenUpdated;
    public String appInfo;

}
