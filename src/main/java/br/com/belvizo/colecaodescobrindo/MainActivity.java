/*
 * Drives the home screen: each resume re-applies immersive mode, selects the active collection
 * with its logo and background, rebuilds the product rows and restarts background music. The
 * language in Application.mLanguage and the inherited activeCollection number feed setupInterface,
 * onClickLanguage, onClickCollection and loadCollection, which share the rule that collections
 * above three use the bubba logo and background. Overlays such as playlist, options, promo and
 * on-board replace the fragment container and join the back stack. The isGonnaRunGamePlay flag is
 * set before the memory game launches and cleared in onStart, so music keeps playing across that
 * switch. The billing connection rebuilds the product list once purchases are restored.
 */
package br.com.belvizo.colecaodescobrindo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.activities.ZUIntroActivity;
import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;
import br.com.belvizo.colecaodescobrindo.fragments.OnBoardFragment;
import br.com.belvizo.colecaodescobrindo.fragments.OptionsFragment;
import br.com.belvizo.colecaodescobrindo.fragments.PlaylistFragment;
import br.com.belvizo.colecaodescobrindo.fragments.PromoFragment;
import br.com.belvizo.colecaodescobrindo.fragments.ShopFragment;
import br.com.belvizo.colecaodescobrindo.game.MemoryGameActivity;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: shows the products of the selected collection, switches the language
 * and opens the playlist, options, promo, on-board screens and the memory game.
 */
public class MainActivity extends ZUMainActivity {
    /**
     * Static and shared: set from the binder in onServiceConnected and reset to null in
     * onServiceDisconnected, so it is null before binding and after a disconnect.
     */
    public static IInAppBillingService mService;

    /**
     * True only between onCLickGame and the next onStart; while true, onPause and focus loss leave
     * background music playing so it carries on into the memory game.
     */
    public boolean isGonnaRunGamePlay;


    /**
     * Enter and exit animations are each passed twice to setCustomAnimations, so popping an
     * overlay off the back stack plays the same pair.
     */
    int slideUpAnimation = R.anim.anim_in;
    int slideDownAnimation = R.anim.anim_out;

    /** Posts the delayed promo; onPause drops it, and the next resume posts it again. */
    private final Handler promoHandler = new Handler();

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on each start, so returning from the memory game restores normal pausing of the
        // music.
        isGonnaRunGamePlay = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        enableImmersiveMode(getWindow().getDecorView());

        setupInterface();

        // Runs after setupInterface, which may have filled a zero activeCollection; loadCollection
        // indexes the collection list with it.
        loadCollection();

        // Music starts on every resume; onPause is the matching stop unless the game is launching.
        ZUSoundManager.getInstance().playBG();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Regaining focus resumes music; losing it pauses only when the game is not about to
            // start.
            ZUSoundManager.getInstance().playBG();
        } else if (!isGonnaRunGamePlay) {
            ZUSoundManager.getInstance().pauseBG();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler, not only the
        // promo runnable.
        promoHandler.removeCallbacksAndMessages(null);

        if (!isGonnaRunGamePlay) {
            ZUSoundManager.getInstance().pauseBG();
        }
    }


    /**
     * <p>
     * Marks the active collection as selected (defaulting to the last collection of the current language),
     * sets the language button image and swaps between the <i>Descubriendo</i> logo and the
     * <i>Bubba y sus amigos</i> logo and background depending on the active collection.
     * </p>
     */
    private void setupInterface() {
        // Current language
        if (Application.mLanguage == null) {
            // Falls back to the config manager's language when none has been chosen yet.
            Application.mLanguage = ZUConfigManager.getInstance().getCurrentLanguage();
        }

        if (activeCollection == 0) {
            // Zero means nothing selected yet; the default is the collection count, so with five
            // collections the last one, number 5, is selected.
            activeCollection = ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage).size();
        }

        View viewLayoutCollection = findViewById(R.id.linearCollection);
        // Collection buttons are found by a tag holding their 1-based number as text, so
        // activeCollection 5 matches the view tagged "5".
        View viewCollection = viewLayoutCollection.findViewWithTag(String.valueOf(activeCollection));

        viewCollection.setSelected(true);


        ImageButton langButton = (ImageButton) findViewById(R.id.hm_btn_Lang);
        // The language picks the "pt" or "es" images.
        // <p>
        // If the active collection is higher than three the bubba logo and background are shown,
        // otherwise the descubriendo logo is displayed and the bubba background is hidden.
        // </p>
        if (Application.mLanguage.equals("pt")) { //PORTUGUESE


            langButton.setImageResource(R.drawable.hm_btn_lang_pt);
            if (activeCollection > 3) {
                findViewById(R.id.hm_logo_old).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo)).setImageResource(R.drawable.hm_logo_bubbaysusamigos_pt);
                findViewById(R.id.hm_layout_bg_bubba).setAlpha(1f);
            } else {
                findViewById(R.id.hm_logo_old).setVisibility(View.VISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.INVISIBLE);
                ((ImageView) findViewById(R.id.hm_logo_old)).setImageResource(R.drawable.hm_logo_descubriendo_pt);
                findViewById(R.id.hm_layout_bg_bubba).setAlpha(0f);
            }
        } else { //SPANISH


            langButton.setImageResource(R.drawable.hm_btn_lang_es);
            if (activeCollection > 3) {
                findViewById(R.id.hm_logo_old).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo)).setImageResource(R.drawable.hm_logo_bubbaysusamigos_es);
                findViewById(R.id.hm_layout_bg_bubba).setAlpha(1f);

            } else {
                findViewById(R.id.hm_logo_old).setVisibility(View.VISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.INVISIBLE);
                ((ImageView) findViewById(R.id.hm_logo_old)).setImageResource(R.drawable.hm_logo_descubriendo_es);
                findViewById(R.id.hm_layout_bg_bubba).setAlpha(0f);

            }


        }

        // This button follows the config manager's language, not Application.mLanguage, so it can
        // differ from the language button after onClickLanguage has changed mLanguage.
        if (ZUConfigManager.getInstance().getCurrentLanguage().equals("pt")) {

            ((ImageButton) findViewById(R.id.hm_btn_moreapps)).setImageResource(R.drawable.hm_btn_moreapps);
        } else {
            ((ImageButton) findViewById(R.id.hm_btn_moreapps)).setImageResource(R.drawable.hm_btn_moreapps_es);
        }

    }

    @Override
    public void onBackPressed() {
        // While the fragment tagged "OnBoard" is showing, back is swallowed: it neither pops the
        // fragment nor closes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("OnBoard");
        if (fragment == null) {
            super.onBackPressed();
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onClickLanguage(View view) {
        // Both logos are hidden before the swap and faded back in below, starting 200 ms later and
        // lasting 600 ms, so the image change is not seen.
        findViewById(R.id.hm_logo).setAlpha(0);
        findViewById(R.id.hm_logo_old).setAlpha(0);

        // Toggles: "pt" becomes "es", and any other value becomes "pt". The bubba background alpha
        // is left as setupInterface or onClickCollection last set it.
        if (Application.mLanguage.equals("pt")) {
            Application.mLanguage = "es";
            ((ImageView) view).setImageResource(R.drawable.hm_btn_lang_es);
            if (activeCollection >  3) {
                findViewById(R.id.hm_logo_old).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo)).setImageResource(R.drawable.hm_logo_bubbaysusamigos_es);

            } else {
                findViewById(R.id.hm_logo).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo_old).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo_old)).setImageResource(R.drawable.hm_logo_descubriendo_es);


            }
        } else {
            Application.mLanguage = "pt";
            ((ImageView) view).setImageResource(R.drawable.hm_btn_lang_pt);
            if (activeCollection > 3) {
                findViewById(R.id.hm_logo_old).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo)).setImageResource(R.drawable.hm_logo_bubbaysusamigos_pt);

            } else {
                findViewById(R.id.hm_logo).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo_old).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo_old)).setImageResource(R.drawable.hm_logo_descubriendo_pt);


            }
        }

        findViewById(R.id.hm_logo).animate().setStartDelay(200).setDuration(600).alpha(1.0f);
        findViewById(R.id.hm_logo_old).animate().setStartDelay(200).setDuration(600).alpha(1.0f);

        // Reloads the products because the collection list depends on the new language;
        // activeCollection is kept, so the same position is looked up in the other language.
        loadCollection();

        ZUSoundManager.getInstance().playOpen();
    }


    @Override
    public void onClickPlaylist(View view) {
        onPlaylistFragment();

        ZUSoundManager.getInstance().playOpen();
    }


    public void onCLickGame(View view) {
        ZUSoundManager.getInstance().playOpen();
        // Set before startActivity so the onPause and focus loss that follow leave the music
        // running.
        isGonnaRunGamePlay = true;
        Intent gameIntent = new Intent(this, MemoryGameActivity.class);
        startActivity(gameIntent);
    }

    private void onShopFragment(Bundle bundle) {
        ShopFragment shopFragment = new ShopFragment();
        shopFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(slideUpAnimation, slideDownAnimation, slideUpAnimation, slideDownAnimation);
        fragmentTransaction.replace(R.id.frag_container, shopFragment);
        // An empty back stack name: back pops the shop, but this entry cannot be targeted by name
        // the way "promo" or "onBoard" can.
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    private void onPromoFragment() {
        Log.i("promo", "openPromoCalled");
        // Pops any earlier promo entry and everything above it, so repeated calls leave a single
        // promo on the back stack.
        getSupportFragmentManager().popBackStack("promo", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        PromoFragment promoFragment = new PromoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(slideUpAnimation, slideDownAnimation, slideUpAnimation, slideDownAnimation);
        fragmentTransaction.replace(R.id.frag_container, promoFragment);
        fragmentTransaction.addToBackStack("promo");
        fragmentTransaction.commit();
    }

    private void onPlaylistFragment() {

        PlaylistFragment playlistFragment = new PlaylistFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(slideUpAnimation, slideDownAnimation, slideUpAnimation, slideDownAnimation);
        fragmentTransaction.replace(R.id.frag_container, playlistFragment);
        fragmentTransaction.addToBackStack("");


        fragmentTransaction.commit();
    }

    public void onClickOptionsFragment(View view) {

        OptionsFragment optionsFragment = new OptionsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(slideUpAnimation, slideDownAnimation, slideUpAnimation, slideDownAnimation);
        fragmentTransaction.replace(R.id.frag_container, optionsFragment);
        fragmentTransaction.addToBackStack("");

        fragmentTransaction.commit();

        ZUSoundManager.getInstance().playOpen();
    }


    private void onOnBoardFragment() {
        // Same de-duplication as the promo, keyed by "onBoard"; the fragment tag "OnBoard"
        // (capital O) is what onBackPressed looks up. No custom animations are set, unlike the
        // other overlays.
        getSupportFragmentManager().popBackStack("onBoard", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        OnBoardFragment onBoardFragment = new OnBoardFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.frag_container, onBoardFragment, "OnBoard");
        fragmentTransaction.addToBackStack("onBoard");


        fragmentTransaction.commit();
    }


    // Billing

    @Override
    protected ServiceConnection getServiceConnection() {
        return new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Once purchases are restored, the products are rebuilt so their lock and download
                // states are read again; a failure leaves the list as it was.
                ZUProductManager.getInstance().restorePurchases(mService, new ZUProductManager.OnRestorePurchasesListener() {
                    @Override
                    public void onSuccess() {
                        loadCollection();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        };
    }


    /**
     * <p>
     * Fills the home screen with a {@link ProductView} for each product of the active collection in the
     * current language, falling back to the first collection when the active one is not available.
     * Each product view gets a listener that opens the shop or the video of the product.
     * </p>
     */
    @Override
    public void loadCollection() {
        final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hm_horizontal_scroll);
        // Hidden and scrolled to the start while rebuilding, then faded back in at the end of the
        // method.
        horizontalScrollView.setAlpha(0f);
        horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);


        ArrayList<ZUCollection> collections = ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage);
        List<ZUProduct> productArray;
        try {
            // activeCollection is 1-based, so collection 2 reads index 1; a value of 0 or above
            // the list size throws, and the first collection is used instead.
            productArray = ZUProductManager.getInstance().productsWithCollection(collections.get(activeCollection - 1));
        } catch (Exception e) {
            productArray = ZUProductManager.getInstance().productsWithCollection(collections.get(0));
            e.printStackTrace();
        }

        LinearLayout productsList = (LinearLayout) findViewById(R.id.list_collection);

        productsList.removeAllViews();

        LinearLayout productsList2 = (LinearLayout) findViewById(R.id.list_collection2);

        // The second row is kept only on large tablets; other devices hide it and put every
        // product in the first row.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (getResources().getBoolean(R.bool.is_large_tablet)) {
                // Cleared here so a reload does not add the products twice.
                productsList2.removeAllViews();
            } else {
                productsList2.setVisibility(View.GONE);
            }
        } else {
            productsList2.setVisibility(View.GONE);
        }


        // 1-based counter of placed products, used only for the large-tablet split.
        int count = 1;
        for (ZUProduct product : productArray) {
            ZUProductView productView = new ProductView(this, product);

            // Shop taps go to openShop, which here opens the promo; video taps play the open sound
            // after starting the video.
            productView.onProductClickListener = new ZUProductView.OnProductClickListener() {
                @Override
                public void openShopWithProduct(ZUProduct product) {
                    openShop(product);
                }

                @Override
                public void openVideoWithProduct(ZUProduct product) {
                    openVideo(product);
                    ZUSoundManager.getInstance().playOpen();
                }

            };


            // On large tablets the first half of the products goes to productsList and the rest to productsList2
            if (getResources().getBoolean(R.bool.is_large_tablet)) {

                // Integer halving: with 5 products size()/2 is 2, so products 1 and 2 go to the
                // first row and 3 to 5 to the second, which takes the extra one on odd counts.
                if (count <= productArray.size() / 2) {
                    productsList.addView(productView);
                } else {
                    productsList2.addView(productView);
                }
                count++;
            } else {
                productsList.addView(productView);
            }
        }

        horizontalScrollView.animate().alpha(1);
    }

    @Override
    public void onClickCollection(View view) {
        // Runs the superclass handling first; the logo branches below read activeCollection after
        // it.
        super.onClickCollection(view);

        view.setSelected(true);

        if (Application.mLanguage.equals("pt")) {
            if (activeCollection > 3) {
                findViewById(R.id.hm_logo_old).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo)).setImageResource(R.drawable.hm_logo_bubbaysusamigos_pt);
                // Unlike setupInterface, the background fades with animate() instead of jumping.
                findViewById(R.id.hm_layout_bg_bubba).animate().alpha(1.0f);
            } else {
                findViewById(R.id.hm_logo_old).setVisibility(View.VISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.INVISIBLE);
                ((ImageView) findViewById(R.id.hm_logo_old)).setImageResource(R.drawable.hm_logo_descubriendo_pt);
                findViewById(R.id.hm_layout_bg_bubba).animate().alpha(0.0f);
            }
        } else {
            if (activeCollection > 3) {
                findViewById(R.id.hm_logo_old).setVisibility(View.INVISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.hm_logo)).setImageResource(R.drawable.hm_logo_bubbaysusamigos_es);
                findViewById(R.id.hm_layout_bg_bubba).animate().alpha(1.0f);
            } else {
                findViewById(R.id.hm_logo_old).setVisibility(View.VISIBLE);
                findViewById(R.id.hm_logo).setVisibility(View.INVISIBLE);
                ((ImageView) findViewById(R.id.hm_logo_old)).setImageResource(R.drawable.hm_logo_descubriendo_es);
                findViewById(R.id.hm_layout_bg_bubba).animate().alpha(0.0f);
            }
        }

        ZUSoundManager.getInstance().playOpen();
    }

    @Override
    protected void openOnBoardActivity() {
        // Reads the "<package>.seenTutorial" flag from preferences named after the package; the
        // on-board screen opens only while the flag is false or missing.
        SharedPreferences prefs = ZUApplication.getContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        if (!prefs.getBoolean(getPackageName() + ".seenTutorial", false)) {
            // Exceptions from the fragment transaction, such as committing after state was saved,
            // are logged and the screen is skipped.
            try {
                onOnBoardFragment();
                Log.d("balboaOverride", "interface_open OnBoard");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openPromoModal() {
        Log.i("promo", "openPromoCalled");
        onPromoFragment();
    }

    @Override
    public void openPromoActivity() {
        Log.i("promo", "openPromoCalled");
        onPromoFragment();
    }

    @Override
    protected void openShop(final ZUProduct product) {
        // The product is not used: every shop request shows the promo modal.
        openPromoModal();
    }

    @Override
    public void onClickMoreApps(View view) {
        super.onClickMoreApps(view);

        ZUSoundManager.getInstance().playOpen();
    }

    @Override
    public void didClickChangeLanguage(View view) {
        super.didClickChangeLanguage(view);
    }

    @Override
    protected void openFragment(Fragment fragment, String tag, boolean addToStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_container, fragment, tag);
        if (addToStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the replace run even after the activity state was saved, so
        // the change is dropped if the activity is recreated from that state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClickRestore(View view) {
        super.onClickRestore(view);
    }

    /**
     * Opens the promo after a short delay when it should be shown, the intro has been played (if any),
     * the OBB has been checked and the on-board or tutorial has been seen; the first time only the flag is stored.
     */
    @Override
    public void openShopOnResume() {
        // Returns early while a configured intro has not played yet or the OBB check has not run.
        if ((ZUConfigManager.getInstance().hasIntro() && !ZUIntroActivity.hasPlayedIntro) || !didCheckObb) {
            return;
        }
        if (ZUProductManager.getInstance().shouldShowPromo()) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            if (prefs.getBoolean(getPackageName() + ".seenOnboard", false) || prefs.getBoolean(getPackageName() + ".seenTutorial", false)) {
                // A missing key counts as the first time: the first eligible call stores false and
                // returns, and the second eligible call posts the promo.
                if (prefs.getBoolean(getPackageName() + ".isShopFirstTime", true)) {
                    prefs.edit().putBoolean(getPackageName() + ".isShopFirstTime", false).apply();
                } else {
                    // Opens the promo after a 400 ms delay, unless this screen is paused first.
                    promoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openPromoModal();
                        }
                    }, 400);
                }
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }
}
