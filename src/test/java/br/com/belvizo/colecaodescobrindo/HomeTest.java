/*
 * Tests the home screen. It checks the starting language from the locale, the music preference
 * read at startup, the collection shown first and its locked products, the collection buttons with
 * their logos, and switching languages. Each test marks the tutorial as seen so the home screen
 * shows without onboarding.
 */
package br.com.belvizo.colecaodescobrindo;

import android.view.View;
import android.widget.TextView;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    @Config(qualifiers = "pt-rBR")
    public void startOnPortugueseShowsLastCollectionLocked() {
        seeTutorial();
        // The music flag must be saved before loadIfMusicEnabled reads the "SoundConfig"
        // preferences. Otherwise music would start enabled.
        app.getSharedPreferences("SoundConfig", 0).edit().putBoolean("music", false).commit();
        ((Application) app).loadIfMusicEnabled();
        assertFalse(Application.getMusicVolumeEnabled());
        MainActivity activity = launch();

        assertEquals("pt", Application.mLanguage);
        // A pt-BR locale starts in Portuguese on collection 4. Its two products are locked because
        // nothing is owned, and their download icons stay hidden.
        assertEquals(4, activity.activeCollection);
        List<ProductView> views = productViews(activity);
        assertEquals(2, views.size());
        assertEquals("Bubba na praia", ((TextView) views.get(0).findViewById(R.id.hm_title)).getText().toString());
        for (ProductView view : views) {
            assertEquals(View.VISIBLE, view.findViewById(R.id.hm_lock).getVisibility());
            assertEquals(View.INVISIBLE, view.findViewById(R.id.hm_downloading).getVisibility());
        }
        // The language button shows the drawable of the current language.
        assertEquals(R.drawable.hm_btn_lang_pt, shadowOf(((android.widget.ImageButton) activity.findViewById(R.id.hm_btn_Lang)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void otherLocaleStartsInSpanish() {
        seeTutorial();
        launch();
        assertEquals("es", Application.mLanguage);
        assertTrue(Application.getMusicVolumeEnabled());
    }

    @Test
    public void collectionButtonShowsItsProductsAndLogo() {
        seeTutorial();
        MainActivity activity = launch();
        View buttons = activity.findViewById(R.id.linearCollection);
        // Collection buttons are found by the tags "1" to "4". Selecting one deselects the others
        // and fills the list with that collection's products.
        View first = buttons.findViewWithTag("1");
        first.performClick();

        assertEquals(1, activity.activeCollection);
        assertTrue(first.isSelected());
        assertFalse(buttons.findViewWithTag("4").isSelected());
        assertEquals(ZUProductManager.getInstance().collectionsWithLanguage("es").get(0).getProducts().get(0),
                productViews(activity).get(0).product);
        // Collection 1 shows the older logo, while collection 4 shows hm_logo with its Spanish
        // image.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hm_logo_old).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hm_logo).getVisibility());

        buttons.findViewWithTag("4").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hm_logo).getVisibility());
        assertEquals(R.drawable.hm_logo_bubbaysusamigos_es,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.hm_logo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void languageButtonSwitchesProducts() {
        seeTutorial();
        MainActivity activity = launch();
        activity.findViewById(R.id.hm_btn_Lang).performClick();

        assertEquals("pt", Application.mLanguage);
        assertEquals("pt", productViews(activity).get(0).product.getCollection().getLanguage());
        // Calling the click handler directly toggles the language back, just as a tap does.
        activity.didClickChangeLanguage(activity.findViewById(R.id.hm_btn_Lang));
        assertEquals("es", Application.mLanguage);
        assertEquals("es", productViews(activity).get(0).product.getCollection().getLanguage());
    }
}
