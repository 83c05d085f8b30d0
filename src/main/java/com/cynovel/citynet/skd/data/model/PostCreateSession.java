/*
 * Bundles phone, app info, language and agent strings, each null unless set.
 */
package com.cynovel.citynet.skd.data.model;

public class PostCreateSession {

    public String phone = null;
    public String appInfo = null;
    public String language = null;
    public String agent = null;

}
