/*
 * Keeps a local order as a mutable product list that getProducts exposes directly. It looks lines
 * up or removes them by article or PLU, sums price and unit count, and converts itself into a
 * PostOrder for sending.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.ars.data.model.Id;

import java.util.ArrayList;

public class Order {
    public String id = null;
    public long whenOrdered;
    public boolean serverSaved = false;

    private ArrayList<Product> products = new ArrayList<>();

    public ArrayList<Product> getProducts() {
        return products;
    }

    public Product isProductExists(Product newproduct) {
        return getProductByCodePLU(newproduct.article, newproduct.plu);
    }

    /**
     * Returns the first product whose article equals code, or whose plu equals a non-null plu. A
     * null plu matches on article only.
     */
    public Product getProductByCodePLU(String code, String plu) {
        for (Product p : products) {
            if (p.article != null && p.article.equals(code))
                return p;
            if (plu != null && plu.equals(p.plu))
                return p;
        }
        return null;
    }

    /**
     * Compares articles only and removes just the first match, returning its index, or -1 when
     * nothing matched.
     */
    public int removeProduct(String code) {
        int index = -1;
        for (int i = 0; i < products.size(); i++) {
            Product p = products.get(i);
            if (p.article == null) continue;
            if (p.article.equals(code)) {
                index = i;
                break;
            }
        }
        if (index >= 0)
            products.remove(index);
        return index;
    }

    public int calculatePrice() {
        int summ = 0;

        for (Product p : products) {
            summ += p.calculatePrice();
        }

        return summ;
    }

    /**
     * Adds each line's count, so lines of 3 and 2 units give 5.
     */
    public int getProductsCount() {
        int count = 0;

        for (Product p : products) {
            count += p.count;
        }

        return count;
    }

    /**
     * Status becomes "payed" only for a preorder and is otherwise null. Each product adds one item
     * carrying its id and count.
     */
    public PostOrder createPostOrder(String shop_id, boolean preorder) {
        PostOrder postOrder = new PostOrder();

        postOrder.shop = new Id();
        postOrder.shop.id = shop_id;
        postOrder.whenOrdered = whenOrdered;
        if (preorder)
            postOrder.status = "payed";
        postOrder.items = new ArrayList<>();

        for (Product product : products) {
            PostProduct postProduct = new PostProduct();
            postProduct.productID = product.id;
            postProduct.quantity = product.count;
            postOrder.items.add(postProduct);
        }

        return postOrder;
    }
}
