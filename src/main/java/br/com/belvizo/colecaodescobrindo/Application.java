/*
 * Sets up the app process: installs MultiDex, picks "pt" or "es" as the app language from the
 * device locale, starts the shared sound manager and loads the stored music flag that the static
 * helpers read and write.
 */
package br.com.belvizo.colecaodescobrindo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;

import java.util.Locale;

public class Application extends ZUApplication {

    private static boolean musicEnabled;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /*Getting language*/
        if (Locale.getDefault().getDisplayLanguage().toLowerCase().contains("portug")) {
            mLanguage = "pt";
        } else  {
            mLanguage = "es";
        }

        ZUSoundManager.getInstance();

        loadIfMusicEnabled();
    }


    public static void playSoundGameBg() {
        ZUSoundManager.getInstance().playBG();
    }


    public static void pauseSoundGameBg() {
        ZUSoundManager.getInstance().pauseBG();
    }

    public static void setVolumeMusic(boolean volumeEnabled) {
        musicEnabled = volumeEnabled;
    }

    public static boolean getMusicVolumeEnabled() {
        return musicEnabled;
    }


    public void loadIfMusicEnabled() {
        SharedPreferences prefs = getSharedPreferences("SoundConfig", Context.MODE_PRIVATE);
        musicEnabled = prefs.getBoolean("music", true);
    }
}
