package br.com.belvizo.colecaodescobrindo;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command runs it. Robolectric is the Android host here, and this
 * does the host's part: it binds the billing stand-in with the store's prices, launches
 * MainActivity as the launcher would, prints what the home screen shows and saves
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        BillingServiceStandIn billing = new BillingServiceStandIn(app);
        for (String language : new String[]{"pt", "es"}) {
            ZUPromo promo = ZUProductManager.getInstance().promoWithLanguage(language);
            billing.setPrice(promo.getPromoID(), 29_990_000L);
            billing.setPrice(promo.getSingleProductID(), 4_990_000L);
            for (ZUCollection collection : ZUProductManager.getInstance().collectionsWithLanguage(language)) {
                billing.setPrice(collection.getCollectionID(), 8_990_000L);
                for (ZUProduct product : collection.getProducts()) {
                    billing.setPrice(product.getProductID(), 4_990_000L);
                }
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Home screen, language " + Application.mLanguage + ", collection " + activity.activeCollection);
        LinearLayout list = activity.findViewById(R.id.list_collection);
        for (int i = 0; i < list.getChildCount(); i++) {
            View product = list.getChildAt(i);
            System.out.println("  " + ((TextView) product.findViewById(R.id.hm_title)).getText()
                    + (product.findViewById(R.id.hm_lock).getVisibility() == View.VISIBLE ? " [locked]" : " [unlocked]")
                    + (((ProductView) product).product.isDownloaded() ? " [downloaded]" : " [not downloaded]"));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home.png");
    }
}
