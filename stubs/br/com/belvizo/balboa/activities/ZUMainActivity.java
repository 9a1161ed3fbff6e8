/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

/**
 * Home screen base: binds the store's billing service, tracks the active collection and opens the
 * video, the store page and the promo.
 */
public abstract class ZUMainActivity extends ZUActivity {

    /** 1-based number of the collection shown; 0 means none chosen yet. */
    public int activeCollection;

    /** Set on resume: this app has no expansion file to check. */
    public boolean didCheckObb;

    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceConnection = getServiceConnection();
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        bindService(billingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        didCheckObb = true;
        openOnBoardActivity();
        openShopOnResume();
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }

    protected abstract ServiceConnection getServiceConnection();

    public abstract void loadCollection();

    public abstract void onClickLanguage(View view);

    public abstract void onClickPlaylist(View view);

    protected abstract void openOnBoardActivity();

    public abstract void openPromoModal();

    public abstract void openPromoActivity();

    protected abstract void openShop(ZUProduct product);

    protected abstract void openFragment(Fragment fragment, String tag, boolean addToStack);

    public abstract void openShopOnResume();

    /**
     * Shows the collection whose number is the button's tag; the other collection buttons are
     * deselected.
     */
    public void onClickCollection(View view) {
        ViewGroup buttons = (ViewGroup) view.getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setSelected(false);
        }
        activeCollection = Integer.parseInt((String) view.getTag());
        loadCollection();
    }

    public void openVideo(ZUProduct product) {
        Intent intent = new Intent();
        intent.setClassName(this, getPackageName() + ".VideoActivity");
        intent.putExtra("product", product);
        startActivity(intent);
    }

    public void onClickMoreApps(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(ZUConfigManager.getInstance().getSetting("moreAppsUrl"))));
    }

    public void didClickChangeLanguage(View view) {
        onClickLanguage(view);
    }

    public void onClickRestore(View view) {
        ZUProductManager productManager = ZUProductManager.getInstance();
        productManager.restorePurchases(productManager.getBillingService(),
                new ZUProductManager.OnRestorePurchasesListener() {
                    @Override
                    public void onSuccess() {
                        loadCollection();
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
}
