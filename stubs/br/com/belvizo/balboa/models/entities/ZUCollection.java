/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.models.entities;

import java.util.List;

/**
 * A numbered collection of one language. Its ID is its SKU in the store.
 */
public class ZUCollection {

    private String id;
    private String name;
    private String language;
    private int order;
    private List<ZUProduct> products;

    public String getCollectionID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    /** Position among the collections of its language, from 1. */
    public int getOrder() {
        return order;
    }

    public List<ZUProduct> getProducts() {
        return products;
    }

    /** Counts all its products, or only the purchased ones. */
    public int getTotalProducts(boolean onlyPurchased) {
        int total = 0;
        for (ZUProduct product : products) {
            if (!onlyPurchased || product.isPurchased()) {
                total++;
            }
        }
        return total;
    }
}
