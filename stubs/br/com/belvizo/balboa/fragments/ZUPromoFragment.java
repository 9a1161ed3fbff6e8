/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.View;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sells the bundle of a language: loads the prices of productsID() from the store, then calls
 * didFinishLoadingProducts(); a buy asks the store for a buy intent and a completed purchase
 * unlocks what it bought.
 */
public abstract class ZUPromoFragment extends Fragment {

    protected static final int REQUEST_PURCHASE = 1001;

    protected ZUPromo mPromo;
    protected String priceLanguageBundle;
    protected final HashMap<String, String> prices = new HashMap<>();
    protected final HashMap<String, Long> priceMicros = new HashMap<>();

    protected abstract ArrayList<String> productsID();

    protected abstract void didFinishLoadingProducts();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPromo == null) {
            mPromo = ZUProductManager.getInstance().promoWithLanguage(ZUApplication.mLanguage);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IInAppBillingService service = ZUProductManager.getInstance().getBillingService();
        if (service == null) {
            return;
        }
        Bundle query = new Bundle();
        query.putStringArrayList(IInAppBillingService.ITEM_ID_LIST, productsID());
        try {
            Bundle details = service.getSkuDetails(3, getContext().getPackageName(), "inapp", query);
            if (details.getInt(IInAppBillingService.RESPONSE_CODE) != 0) {
                return;
            }
            for (String json : details.getStringArrayList(IInAppBillingService.DETAILS_LIST)) {
                JSONObject sku = new JSONObject(json);
                prices.put(sku.getString("productId"), sku.getString("price"));
                priceMicros.put(sku.getString("productId"), sku.getLong("price_amount_micros"));
            }
        } catch (RemoteException | JSONException e) {
            return;
        }
        priceLanguageBundle = prices.get(mPromo.getPromoID());
        didLoadPrices();
        didFinishLoadingProducts();
    }

    /** Called once the prices are in, before didFinishLoadingProducts(). */
    protected void didLoadPrices() {
    }

    /** The store's price of a SKU in micros; 0 when it gave none. */
    protected long micros(String sku) {
        Long micros = priceMicros.get(sku);
        return micros == null ? 0 : micros;
    }

    /** Price of one video bought alone, in micros. */
    protected long singlePriceMicros() {
        return micros(mPromo.getSingleProductID());
    }

    /** Percent that a bundle of videos saves over buying them one by one at the single price. */
    protected int discount(String bundleSku, int videos) {
        Long bundle = priceMicros.get(bundleSku);
        long separately = singlePriceMicros() * videos;
        if (bundle == null || separately == 0) {
            return 0;
        }
        return (int) Math.round(100 - bundle * 100.0 / separately);
    }

    protected int discountForLanguageBundle() {
        return discount(mPromo.getPromoID(), mPromo.getTotalProducts());
    }

    protected View.OnClickListener onClickPromo() {
        return buyClickListener(mPromo.getPromoID());
    }

    protected View.OnClickListener buyClickListener(final String sku) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IInAppBillingService service = ZUProductManager.getInstance().getBillingService();
                if (service == null) {
                    return;
                }
                try {
                    Bundle buy = service.getBuyIntent(3, getContext().getPackageName(), sku, "inapp", "");
                    if (buy.getInt(IInAppBillingService.RESPONSE_CODE) == 0) {
                        PendingIntent intent = buy.getParcelable(IInAppBillingService.BUY_INTENT);
                        startIntentSenderForResult(intent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0, null);
                    }
                } catch (RemoteException | IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /** A completed purchase carries its data as JSON with the SKU bought as "productId". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PURCHASE || resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra(IInAppBillingService.RESPONSE_CODE, 0) != 0
                || data.getStringExtra("INAPP_PURCHASE_DATA") == null) {
            return;
        }
        try {
            JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
            ZUProductManager.getInstance().addPurchase(purchase.getString("productId"));
        } catch (JSONException e) {
            return;
        }
        getFragmentManager().popBackStack();
    }
}
