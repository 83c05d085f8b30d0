/*
 * Category fields with a name given per language, an icon and excise.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.skd.data.model.LanguageString;

import java.util.List;

public class PostCategory {
    public List<LanguageString> name;
    public String icon;
    public String excise;
}
