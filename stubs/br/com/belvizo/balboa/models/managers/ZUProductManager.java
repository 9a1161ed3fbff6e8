/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.models.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.support.ui.ZUProductView;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The catalog's collections and products, and the SKUs that the store says are owned.
 */
public class ZUProductManager {

    public interface OnRestorePurchasesListener {
        void onSuccess();

        void onFail();
    }

    private static ZUProductManager instance;

    private final Context context;
    private final List<ZUCollection> collections;
    private final List<ZUPromo> promos;
    private final List<ZUProduct> products = new ArrayList<>();
    private final Set<String> ownedSkus = new HashSet<>();
    private IInAppBillingService billingService;

    private ZUProductManager(Context context) {
        this.context = context;
        ZUConfigManager.Catalog catalog = ZUConfigManager.getInstance().catalog;
        collections = catalog.collections;
        promos = catalog.promos;
        for (ZUCollection collection : collections) {
            for (ZUProduct product : collection.getProducts()) {
                product.collection = collection;
                products.add(product);
            }
        }
    }

    public static ZUProductManager getInstance() {
        if (instance == null || instance.context != ZUApplication.getContext()) {
            instance = new ZUProductManager(ZUApplication.getContext());
        }
        return instance;
    }

    /** The collections of a language, by order. */
    public ArrayList<ZUCollection> collectionsWithLanguage(String language) {
        ArrayList<ZUCollection> found = new ArrayList<>();
        for (ZUCollection collection : collections) {
            if (collection.getLanguage().equals(language)) {
                found.add(collection);
            }
        }
        Collections.sort(found, new Comparator<ZUCollection>() {
            @Override
            public int compare(ZUCollection first, ZUCollection second) {
                return first.getOrder() - second.getOrder();
            }
        });
        return found;
    }

    public ArrayList<ZUProduct> productsWithCollection(ZUCollection collection) {
        return new ArrayList<>(collection.getProducts());
    }

    public ZUProduct getProductWithID(String id) {
        for (ZUProduct product : products) {
            if (product.getProductID().equals(id)) {
                return product;
            }
        }
        return null;
    }

    public ArrayList<ZUProduct> downloadedProducts() {
        ArrayList<ZUProduct> downloaded = new ArrayList<>();
        for (ZUProduct product : products) {
            if (product.isDownloaded()) {
                downloaded.add(product);
            }
        }
        return downloaded;
    }

    public ZUPromo promoWithLanguage(String language) {
        for (ZUPromo promo : promos) {
            if (promo.getLanguage().equals(language)) {
                return promo;
            }
        }
        return null;
    }

    /** True while some product of the language shown is locked. */
    public boolean shouldShowPromo() {
        for (ZUProduct product : products) {
            if (product.getCollection().getLanguage().equals(ZUApplication.mLanguage) && !product.isPurchased()) {
                return true;
            }
        }
        return false;
    }

    public boolean isOwned(String sku) {
        return ownedSkus.contains(sku);
    }

    /** The billing service last handed to {@link #restorePurchases}; null until then. */
    public IInAppBillingService getBillingService() {
        return billingService;
    }

    /**
     * Asks the store for the owned SKUs. Without a service, or on an error answer, the listener's
     * onFail is called and nothing changes.
     */
    public void restorePurchases(IInAppBillingService service, OnRestorePurchasesListener listener) {
        billingService = service;
        ArrayList<String> owned;
        try {
            if (service == null) {
                throw new RemoteException("No billing service");
            }
            Bundle purchases = service.getPurchases(3, context.getPackageName(), "inapp", null);
            if (purchases.getInt(IInAppBillingService.RESPONSE_CODE) != 0) {
                throw new RemoteException("Billing error " + purchases.getInt(IInAppBillingService.RESPONSE_CODE));
            }
            owned = purchases.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_ITEM_LIST);
        } catch (RemoteException e) {
            listener.onFail();
            return;
        }
        ownedSkus.clear();
        ownedSkus.addAll(owned);
        ZUProductView.restoreUnlockedViews();
        listener.onSuccess();
    }

    /** Records a SKU that a completed purchase returned. */
    public void addPurchase(String sku) {
        ownedSkus.add(sku);
        ZUProductView.restoreUnlockedViews();
    }
}
