/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.models.entities;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

/**
 * The bundle of all the videos of one language.
 */
public class ZUPromo {

    private String id;
    private String singleProductId;
    private String language;

    /** SKU of the bundle. */
    public String getPromoID() {
        return id;
    }

    /** SKU priced as one video, against which the bundle's discount is reckoned. */
    public String getSingleProductID() {
        return singleProductId;
    }

    public String getLanguage() {
        return language;
    }

    public int getTotalProducts() {
        int total = 0;
        for (ZUCollection collection : ZUProductManager.getInstance().collectionsWithLanguage(language)) {
            total += collection.getTotalProducts(false);
        }
        return total;
    }
}
