/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

/**
 * A video of the catalog. Its ID is also its SKU in the store. It travels in a Parcel by its ID.
 */
public class ZUProduct implements Parcelable {

    private String id;
    private String name;
    private String assets;

    /** Set when the catalog is read. */
    public transient ZUCollection collection;

    public String getProductID() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Base name of the content file and of the thumbnails. */
    public String getAssets() {
        return assets;
    }

    public ZUCollection getCollection() {
        return collection;
    }

    public ZUPromo getPromo() {
        return ZUProductManager.getInstance().promoWithLanguage(collection.getLanguage());
    }

    /** Owned SKUs that unlock it: its own, its collection's and its language's promo. */
    public boolean isPurchased() {
        ZUProductManager productManager = ZUProductManager.getInstance();
        return productManager.isOwned(id) || productManager.isOwned(collection.getCollectionID())
                || productManager.isOwned(getPromo().getPromoID());
    }

    public boolean isDownloaded() {
        return ZUDownloadManager.getInstance().fileForProduct(this).exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<ZUProduct> CREATOR = new Creator<ZUProduct>() {
        @Override
        public ZUProduct createFromParcel(Parcel in) {
            return ZUProductManager.getInstance().getProductWithID(in.readString());
        }

        @Override
        public ZUProduct[] newArray(int size) {
            return new ZUProduct[size];
        }
    };
}
