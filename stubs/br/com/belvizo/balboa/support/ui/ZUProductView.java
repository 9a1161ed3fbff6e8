/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.support.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A product on the home screen. A tap opens the shop while it is locked, downloads it while it is
 * not downloaded, and plays it once it is.
 */
public abstract class ZUProductView extends FrameLayout {

    public interface OnProductClickListener {
        void openShopWithProduct(ZUProduct product);

        void openVideoWithProduct(ZUProduct product);
    }

    /** Every product view alive, so that downloads and purchases reach the ones on screen. */
    private static final Set<ZUProductView> VIEWS =
            Collections.newSetFromMap(new WeakHashMap<ZUProductView, Boolean>());

    public ZUProduct product;
    public OnProductClickListener onProductClickListener;

    public ZUProductView(Context context, ZUProduct product) {
        super(context);
        this.product = product;
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        VIEWS.add(this);
    }

    protected abstract int getLayoutResourceId();

    public static List<ZUProductView> viewsOf(ZUProduct product) {
        List<ZUProductView> found = new ArrayList<>();
        for (ZUProductView view : new ArrayList<>(VIEWS)) {
            if (view.product.getProductID().equals(product.getProductID())) {
                found.add(view);
            }
        }
        return found;
    }

    /** Calls onRestore on each view whose product is purchased and not being downloaded. */
    public static void restoreUnlockedViews() {
        for (ZUProductView view : new ArrayList<>(VIEWS)) {
            if (view.product.isPurchased() && !ZUDownloadManager.getInstance().isDownloadingProduct(view.product)) {
                view.onRestore();
            }
        }
    }

    protected OnClickListener onClickProductView() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                ZUDownloadManager downloadManager = ZUDownloadManager.getInstance();
                if (!product.isPurchased()) {
                    onProductClickListener.openShopWithProduct(product);
                } else if (product.isDownloaded()) {
                    onProductClickListener.openVideoWithProduct(product);
                } else if (!downloadManager.isDownloadingProduct(product)) {
                    downloadManager.downloadProduct(product);
                }
            }
        };
    }

    public void onDownloadStarted() {
    }

    public void onDownloadFinished() {
    }

    public void onDownloadFailed() {
    }

    public void onProgress(long downloaded, long total) {
    }

    /** Its product has been unlocked, or its content deleted. */
    public void onRestore() {
    }
}
