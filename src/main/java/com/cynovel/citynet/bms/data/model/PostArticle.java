/*
 * Carries only an article string, set at construction.
 */
package com.cynovel.citynet.bms.data.model;

public class PostArticle {
    public String article;

    public PostArticle(String article) {
        this.article = article;
    }
}
