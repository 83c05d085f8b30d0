/*
 * Carries an int rating and a review string.
 */
package com.cynovel.citynet.skd.data.model;

public class PostRating {

    public int rating;
    public String review;
}
