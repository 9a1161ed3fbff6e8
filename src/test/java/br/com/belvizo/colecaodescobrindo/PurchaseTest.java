/*
 * Tests purchases through the billing service object and the product manager. Owned SKUs unlock
 * their products at connection, on restore or through addPurchase, and a failed restore unlocks
 * nothing. A tap on a locked product opens PromoFragment, whose result handling unlocks and closes
 * it. The tests also check when the promo opens by itself, and the prices, discounts and SKUs on
 * ShopFragment.
 */
package br.com.belvizo.colecaodescobrindo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.colecaodescobrindo.fragments.PromoFragment;
import br.com.belvizo.colecaodescobrindo.fragments.ShopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTestBase {

    static final String PROMO_ES = PACKAGE + ".es.todas";

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    String lastSkuAsked() {
        Intent purchase = shadowOf(app).getNextStartedActivity();
        // Reads the "sku" extra of the next started activity, which is the purchase request.
        return purchase.getStringExtra("sku");
    }

    @Test
    public void connectionRestoresOwnedCollection() {
        seeTutorial();
        // Owning collection 4 unlocks its two views, shown with download icons, but not a product
        // of another collection.
        billing.grant(PACKAGE + ".es.colecao4");
        MainActivity activity = launch();

        for (ProductView view : productViews(activity)) {
            assertEquals(View.INVISIBLE, view.findViewById(R.id.hm_lock).getVisibility());
            assertEquals(View.VISIBLE, view.findViewById(R.id.hm_downloading).getVisibility());
        }
        assertFalse(product("es", "dandovueltasporelaire").isPurchased());
    }

    @Test
    public void ownedSkusUnlockOnlyTheirProducts() {
        ZUProductManager manager = ZUProductManager.getInstance();
        // A single product SKU unlocks only that product. The Spanish bundle unlocks every Spanish
        // product but no Portuguese one, and hides the promo while the current language is
        // Spanish.
        manager.addPurchase(PACKAGE + ".es.lasformas");
        assertTrue(product("es", "lasformas").isPurchased());
        assertFalse(product("es", "losinstrumentos").isPurchased());

        manager.addPurchase(PROMO_ES);
        assertTrue(product("es", "losinstrumentos").isPurchased());
        assertFalse(product("pt", "asformas").isPurchased());
        assertTrue(manager.shouldShowPromo() == !"es".equals(Application.mLanguage));
    }

    @Test
    public void restoreButtonUnlocksViewsOnScreen() {
        seeTutorial();
        MainActivity activity = launch();
        ProductView view = productViews(activity).get(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.hm_lock).getVisibility());

        billing.grant(PROMO_ES);
        activity.findViewById(R.id.hm_btn_restore).performClick();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.hm_lock).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.hm_downloading).getVisibility());
    }

    @Test
    public void restoreFailsWithoutServiceOrOnErrorAnswer() {
        // The count is kept in an array so the anonymous listener can change it.
        final int[] fails = {0};
        ZUProductManager.OnRestorePurchasesListener listener = new ZUProductManager.OnRestorePurchasesListener() {
            @Override
            public void onSuccess() {
                throw new AssertionError("restored");
            }

            @Override
            public void onFail() {
                fails[0]++;
            }
        };
        billing.grant(PROMO_ES);
        // Both attempts fail: the first has no service at all and the second gets response code 6.
        // The grant is never applied.
        ZUProductManager.getInstance().restorePurchases(null, listener);
        billing.setResponseCode(6);
        ZUProductManager.getInstance().restorePurchases(billing, listener);

        assertEquals(2, fails[0]);
        assertFalse(product("es", "lasformas").isPurchased());
    }

    @Test
    public void lockedTapOpensPromoThatSellsTheBundle() {
        seeTutorial();
        MainActivity activity = launch();
        productViews(activity).get(0).findViewById(R.id.hm_thumb).performClick();
        idle();

        PromoFragment promo = (PromoFragment) shown(activity);
        assertEquals("R$ 29,99", text(promo, R.id.pr_btn_buy_all));
        // 8 videos at R$ 4,99 cost R$ 39,92; the bundle saves 25%.
        assertEquals("25% de desconto", text(promo, R.id.pr_desconto));

        promo.getView().findViewById(R.id.pr_btn_buy_all).performClick();
        assertEquals(PROMO_ES, lastSkuAsked());

        // A cancelled result leaves the product locked.
        promo.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertFalse(productViews(activity).get(0).product.isPurchased());

        // A result is accepted from the purchase data JSON with the bundle's productId, and the
        // promo closes after unlocking.
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + PROMO_ES + "\"}");
        promo.onActivityResult(1001, Activity.RESULT_OK, data);
        idle();
        assertTrue(productViews(activity).get(0).product.isPurchased());
        assertEquals(View.INVISIBLE, productViews(activity).get(0).findViewById(R.id.hm_lock).getVisibility());
        assertNull(shown(activity));
    }

    @Test
    public void promoCloseButtonCloses() {
        seeTutorial();
        MainActivity activity = launch();
        activity.openPromoModal();
        idle();
        shown(activity).getView().findViewById(R.id.pr_btn_close).performClick();
        idle();
        assertNull(shown(activity));
    }

    @Test
    public void promoOpensOnSecondResumeAfterOnboardingOnlyWhileLocked() {
        seeTutorial();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Stopping after a single pause/resume cycle does not show the promo. idle(500) lets any
        // delayed opening run.
        controller.pause().resume().pause().saveInstanceState(new Bundle()).stop();
        idle(500);
        assertNull(shown(controller.get()));
        // After restart and resume the promo opens by itself while products are still locked.
        controller.restart().resume();
        idle(500);
        assertTrue(shown(controller.get()) instanceof PromoFragment);

        controller.get().getSupportFragmentManager().popBackStack();
        // Once the bundle is owned, a further resume does not open the promo again.
        ZUProductManager.getInstance().addPurchase(PROMO_ES);
        controller.pause().resume();
        idle(500);
        assertNull(shown(controller.get()));
    }

    @Test
    public void shopShowsPricesAndBuysEachSku() throws Exception {
        seeTutorial();
        MainActivity activity = launch();
        ZUProduct product = product("es", "lasformas");
        Bundle arguments = new Bundle();
        arguments.putParcelable("product", product);
        // onShopFragment is private and is called by reflection with the product in its arguments.
        Method onShopFragment = MainActivity.class.getDeclaredMethod("onShopFragment", Bundle.class);
        onShopFragment.setAccessible(true);
        onShopFragment.invoke(activity, arguments);
        idle();

        ShopFragment shop = (ShopFragment) shown(activity);
        assertEquals("Las formas", text(shop, R.id.sh_product_name));
        assertEquals(" COLEÇÃO 3 EM ESPANHOL", text(shop, R.id.sh_colecao));
        assertEquals("R$ 4,99", text(shop, R.id.sh_btn_buy));
        assertEquals("R$ 8,99", text(shop, R.id.sh_btn_buy_coll));
        assertEquals("R$ 29,99", text(shop, R.id.sh_btn_buy_all));
        // Two videos at R$ 4,99 cost R$ 9,98, and R$ 8,99 is about 90% of that, so the collection
        // shows 10% off.
        assertEquals("2 vídeos, 10% de desconto", text(shop, R.id.sh_colecao_desc));
        assertEquals("8 vídeos, 25% de desconto", text(shop, R.id.sh_todas_colecao_desc));

        // Each buy button asks for its own SKU: the product, the ".es.colecao3" collection and the
        // Spanish bundle.
        shop.getView().findViewById(R.id.sh_btn_buy).performClick();
        assertEquals(product.getProductID(), lastSkuAsked());
        shop.getView().findViewById(R.id.sh_btn_buy_coll).performClick();
        assertEquals(PACKAGE + ".es.colecao3", lastSkuAsked());
        shop.getView().findViewById(R.id.sh_btn_buy_all).performClick();
        assertEquals(PROMO_ES, lastSkuAsked());
    }
}
