/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.models.managers;

import android.content.Context;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUPromo;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the catalog and settings from assets/catalog.json.
 */
public class ZUConfigManager {

    static class Catalog {
        List<String> languages;
        String defaultLanguage;
        boolean hasIntro;
        Map<String, String> settings;
        List<ZUCollection> collections;
        List<ZUPromo> promos;
    }

    private static ZUConfigManager instance;

    private final Context context;
    final Catalog catalog;

    private ZUConfigManager(Context context) {
        this.context = context;
        try (Reader reader = new InputStreamReader(context.getAssets().open("catalog.json"), "UTF-8")) {
            catalog = new Gson().fromJson(reader, Catalog.class);
        } catch (IOException e) {
            throw new IllegalStateException("assets/catalog.json can't be read", e);
        }
    }

    public static ZUConfigManager getInstance() {
        if (instance == null || instance.context != ZUApplication.getContext()) {
            instance = new ZUConfigManager(ZUApplication.getContext());
        }
        return instance;
    }

    /** The device's language when the catalog has it, else the catalog's default. */
    public String getCurrentLanguage() {
        String language = Locale.getDefault().getLanguage();
        return catalog.languages.contains(language) ? language : catalog.defaultLanguage;
    }

    public boolean hasIntro() {
        return catalog.hasIntro;
    }

    public String getSetting(String key) {
        return catalog.settings.get(key);
    }
}
