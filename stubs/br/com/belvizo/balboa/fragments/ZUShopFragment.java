/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.fragments;

import android.os.Bundle;
import android.view.View;

import br.com.belvizo.balboa.models.entities.ZUProduct;

/**
 * Sells one product, its collection or the bundle of its language.
 */
public abstract class ZUShopFragment extends ZUPromoFragment {

    protected ZUProduct mProduct;
    protected String priceSingle;
    protected String priceBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPromo = mProduct.getPromo();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void didLoadPrices() {
        priceSingle = prices.get(mProduct.getProductID());
        priceBundle = prices.get(mProduct.getCollection().getCollectionID());
    }

    @Override
    protected long singlePriceMicros() {
        return micros(mProduct.getProductID());
    }

    protected int discountForCollection() {
        return discount(mProduct.getCollection().getCollectionID(), mProduct.getCollection().getTotalProducts(false));
    }

    protected View.OnClickListener buySingleClickListener() {
        return buyClickListener(mProduct.getProductID());
    }

    protected View.OnClickListener buyCollectionClickListener() {
        return buyClickListener(mProduct.getCollection().getCollectionID());
    }

    protected View.OnClickListener buyPromoClickListener() {
        return buyClickListener(mPromo.getPromoID());
    }
}
