/*
 * Fields for a new user: name, phone, free-form info and a list of properties.
 */
package com.cynovel.citynet.ars.data.model;

import java.util.List;

public class PostCreateUser {
    public String name;
    public String phone;
    public String info;
    public List<Property> properties;
}
