/*
 * Stand-in for the store's billing service, which isn't on this machine. It answers the prices its
 * caller gave it, owns nothing unless a test's own call grants a SKU, and its buy intent completes
 * nothing by itself. Bind it for the intent com.android.vending.billing.InAppBillingService.BIND
 * of package com.android.vending.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private final Context context;
    private final Map<String, Long> priceMicros = new HashMap<>();
    private final Set<String> owned = new LinkedHashSet<>();
    private int responseCode;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public void setPrice(String sku, long micros) {
        priceMicros.put(sku, micros);
    }

    /** For a test's own call only. */
    public void grant(String sku) {
        owned.add(sku);
    }

    /** Makes every call answer this code; 0 is success. */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = answer();
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList(ITEM_ID_LIST)) {
            Long micros = priceMicros.get(sku);
            if (micros != null) {
                try {
                    // Unlike the real store, which prices each SKU in the account's currency and
                    // also returns price_currency_code, title and description, this stub always
                    // formats the price as Brazilian reais in the pt-BR locale and sends only
                    // these four fields.
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", String.format(new Locale("pt", "BR"), "R$ %.2f", micros / 1e6))
                            .put("price_amount_micros", micros).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        answer.putStringArrayList(DETAILS_LIST, details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = answer();
        if (!priceMicros.containsKey(sku)) {
            answer.putInt(RESPONSE_CODE, RESULT_ITEM_UNAVAILABLE);
        } else if (owned.contains(sku)) {
            answer.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
        } else {
            Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("sku", sku);
            answer.putParcelable(BUY_INTENT, PendingIntent.getActivity(context, sku.hashCode(), purchase,
                    PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = answer();
        // The real service also returns INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST and
        // honours continuationToken; this stub returns only the SKU list and ignores the token.
        answer.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, new ArrayList<>(owned));
        return answer;
    }

    private Bundle answer() {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, responseCode);
        return answer;
    }
}
