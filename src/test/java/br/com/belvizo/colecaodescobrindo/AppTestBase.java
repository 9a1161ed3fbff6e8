/*
 * Robolectric base that each test class extends to get a fresh host before every test. The host
 * clears the cached favorites singleton and makes every media source report a 60-second duration.
 * It also builds a billing service object with a price for every promo, single, collection and
 * product SKU in "pt" and "es", and registers that object as the binder for the billing bind
 * intent. The helpers read private fields by reflection, mark the tutorial as seen, launch
 * MainActivity and drain the main looper, and look up product views and products.
 */
package br.com.belvizo.colecaodescobrindo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.LinearLayout;

import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests: the billing stand-in bound with prices, and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String PACKAGE = "br.com.belvizo.colecaodescobrindo";
    /**
     * Prices are in micros: PurchaseTest expects 4_990_000 to show as "R$ 4,99", 8_990_000 as "R$
     * 8,99" and 29_990_000 as "R$ 29,99".
     */
    static final long SINGLE = 4_990_000L, COLLECTION = 8_990_000L, BUNDLE = 29_990_000L;

    protected android.app.Application app;
    protected BillingServiceStandIn billing;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static favorites manager would otherwise survive across tests, so it is cleared and
        // each test builds favorites from its own preferences.
        setStatic(ZUFavoriteManager.class, "favoriteManager", null);
        // MediaInfo takes the duration and the preparation delay, so every source lasts 60,000 ms
        // and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        billing = new BillingServiceStandIn(app);
        // Every SKU the app can query in both languages gets a price. The promo id gets the bundle
        // price, while the promo's single id and each product get the single price.
        for (String language : new String[]{"pt", "es"}) {
            ZUPromo promo = ZUProductManager.getInstance().promoWithLanguage(language);
            billing.setPrice(promo.getPromoID(), BUNDLE);
            billing.setPrice(promo.getSingleProductID(), SINGLE);
            for (ZUCollection collection : ZUProductManager.getInstance().collectionsWithLanguage(language)) {
                billing.setPrice(collection.getCollectionID(), COLLECTION);
                for (ZUProduct product : collection.getProducts()) {
                    billing.setPrice(product.getProductID(), SINGLE);
                }
            }
        }
        // From now on, a bindService call with this action and package connects to the billing
        // object, so purchases, grants and response codes set on it reach the app.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A field of the owner's class or of a superclass. */
    protected static Object field(Object owner, String name) throws Exception {
        // Walks up the class chain and rethrows the last NoSuchFieldException once a class whose
        // superclass is null has also been checked. For example, "bgPlayer" is looked up first on
        // the runtime class of the sound manager and then on each superclass.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    protected void seeTutorial() {
        // The flag is committed synchronously, so it is saved before launch() creates the
        // activity, which then skips onboarding.
        app.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE).edit().putBoolean(PACKAGE + ".seenTutorial", true).commit();
    }

    protected MainActivity launch() {
        // setup() runs create, start, post-create and resume. idle() then runs the tasks those
        // steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs only the tasks already due and does not advance the clock. Delayed tasks need
        // idle(millis).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by this long, running what falls due. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected static MediaPlayer music() throws Exception {
        // Returns null when the sound manager never created a background player, as OptionsTest
        // checks after music was turned off.
        return (MediaPlayer) field(ZUSoundManager.getInstance(), "bgPlayer");
    }

    static List<ProductView> productViews(Activity activity) {
        // Every child of the collection list is cast to ProductView, so any other kind of child
        // makes the cast throw.
        LinearLayout list = activity.findViewById(R.id.list_collection);
        List<ProductView> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add((ProductView) list.getChildAt(i));
        }
        return views;
    }

    static ZUProduct product(String language, String assets) {
        // Ids follow package, language and asset name, for example PACKAGE + ".es.lasformas".
        return ZUProductManager.getInstance().getProductWithID(PACKAGE + "." + language + "." + assets);
    }
}
