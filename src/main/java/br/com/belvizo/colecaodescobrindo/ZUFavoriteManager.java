/*
 * Keeps named lists of favorite product IDs in the private "BALBOA_FAVS" SharedPreferences file.
 * The lists are loaded when the singleton is first built and saved again after each change. In
 * memory, a map holds each list name with its ordered IDs, and preferencesKey holds the names in
 * order; methods without a listKey read and edit the list under the first name. Each add, remove
 * or move edits the in-memory list, then writes the name list and that one list as Gson JSON with
 * a synchronous commit. The keyed overloads need listKey to already be in the map.
 */
package br.com.belvizo.colecaodescobrindo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ZUFavoriteManager {
    private SharedPreferences preferences;
    /**
     * List name mapped to that list's product IDs in display order; every name in preferencesKey
     * has an entry here.
     */
    private HashMap<String,List<String>> idsPreferences;
    /**
     * Created lazily by getInstance and shared by all callers, so every screen sees the same
     * in-memory lists.
     */
    private static ZUFavoriteManager favoriteManager = null;
    /**
     * Ordered list names, persisted as a JSON array under "preferencesKey"; element 0 is the list
     * used by the no-key methods.
     */
    private List<String> preferencesKey;

    private ZUFavoriteManager()
    {
        checkFavoriteDatabase();
    }

    public static ZUFavoriteManager getInstance()
    {
        if ( favoriteManager == null) {
            favoriteManager = new ZUFavoriteManager();
        }
        return favoriteManager;
    }

    private void checkFavoriteDatabase()
    {
        // The first getInstance call reads ZUApplication.getContext(), so it has to come after
        // that context exists.
        preferences = ZUApplication.getContext().getSharedPreferences("BALBOA_FAVS", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String jsonKeys = preferences.getString("preferencesKey", null);
        if( jsonKeys != null) {
            String[] savedKeys = gson.fromJson(jsonKeys, String[].class);
            // Arrays.asList is fixed-size, so it is copied into a LinkedList; otherwise later add
            // or remove calls would throw UnsupportedOperationException.
            preferencesKey = new LinkedList<>(Arrays.asList(savedKeys));
            idsPreferences = new HashMap<>();
            for (String key:preferencesKey) {
                String json = preferences.getString(key, "");
                String[] list = gson.fromJson(json, String[].class);
                idsPreferences.put(key,new LinkedList<>(Arrays.asList(list)));
            }
        } else {
            // No saved lists yet: start with an empty "default" list
            preferencesKey = new ArrayList<>();
            preferencesKey.add("default");
            idsPreferences = new HashMap<>();
            idsPreferences.put("default",new ArrayList<String>());
        }
    }

    /**
     * Looks only at the first list and matches the ID with equals against the stored IDs.
     */
    public boolean isProductFavorite(ZUProduct product) {
        if (idsPreferences.get(preferencesKey.get(0)).contains(product.getProductID()) ) {
            return true;
        }
        return false;
    }

    private boolean isProductFavorite(ZUProduct product,String listKey) {
        if (idsPreferences.get(listKey).contains(product.getProductID()) ) {
            return true;
        }
        return false;
    }

    /**
     * Stores the name list, and stores the first list's content under the literal "default"
     * preference key.
     */
    private void saveData() {
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(preferencesKey);
        editor.putString("preferencesKey", json);
        json = gson.toJson(idsPreferences.get(preferencesKey.get(0)));
        editor.putString("default", json);
        editor.commit();
    }

    /**
     * Rewrites only the given list and the name list, so other stored lists stay as they were.
     */
    private void saveData(String listKey) {
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(preferencesKey);
        editor.putString("preferencesKey", json);
        json = gson.toJson(idsPreferences.get(listKey));
        editor.putString(listKey, json);
        editor.commit();
    }

    /**
     * Returns the live list, not a copy: a caller's edits change the manager's state but are
     * stored only on a later save.
     */
    public List<String> defaultList() {
        return idsPreferences.get(preferencesKey.get(0));
    }

    /**
     * Resolves each stored ID through ZUProductManager, keeping the list's order.
     */
    public ArrayList<ZUProduct> defaultProductList() {
        List<String> list = idsPreferences.get(preferencesKey.get(0));
        ArrayList<ZUProduct> productList = new ArrayList<>();

        for(String id : list) {
            productList.add(ZUProductManager.getInstance().getProductWithID(id));
        }
        return productList;
    }

    /**
     * Adding an ID that is already present changes nothing and only logs, so no list holds
     * duplicates.
     */
    public void addProduct(ZUProduct product) {
        if (!isProductFavorite(product)) {
            idsPreferences.get(preferencesKey.get(0)).add(product.getProductID());
            saveData();
        }
        else
            Log.i("FavoriteManager","Playlist Nao Encontrada");
    }

    public void addProduct(ZUProduct product, String listKey) {
        if(!isProductFavorite(product,listKey)) {
            idsPreferences.get(listKey).add(product.getProductID());
            saveData(listKey);
        }else
            Log.i("FavoriteManager","Playlist Nao Encontrada");
    }

    public void removeProduct(ZUProduct product) {
        if (isProductFavorite(product)) {
            List<String> favoriteList = idsPreferences.get(preferencesKey.get(0));
            // remove(Object) drops the first equal ID.
            favoriteList.remove(product.getProductID());
            idsPreferences.remove(preferencesKey.get(0));
            idsPreferences.put(preferencesKey.get(0),favoriteList);
            saveData();
        }else
            Log.i("FavoriteManager","Playlist Nao Encontrada");
    }

    public void removeProduct(ZUProduct product, String listKey) {
        if (isProductFavorite(product, listKey)) {
            List<String> favoriteList = idsPreferences.get(listKey);
            favoriteList.remove(product.getProductID());
            idsPreferences.remove(listKey);
            idsPreferences.put(listKey,favoriteList);
            saveData(listKey);
        }else
            Log.i("FavoriteManager","Playlist Nao Encontrada");
    }

    /**
     * toPosition indexes the list after the removal: for [a,b,c], moving 0 to 2 gives [b,c] and
     * then [b,c,a]. Out-of-range indexes throw from get or add before anything is saved.
     */
    public void moveProductAtIndex(int fromPosition, int toPosition) {
        List<String> favoriteList = idsPreferences.get(preferencesKey.get(0));
        String fromProduct = favoriteList.get(fromPosition);
        favoriteList.remove(fromPosition);
        favoriteList.add(toPosition, fromProduct);
        idsPreferences.remove(preferencesKey.get(0));
        idsPreferences.put(preferencesKey.get(0),favoriteList);
        saveData();
    }

    public void moveProductAtIndex(int fromPosition, int toPosition, String listKey) {
        List<String> favoriteList = idsPreferences.get(listKey);
        String fromProduct = favoriteList.get(fromPosition);
        favoriteList.remove(fromPosition);
        favoriteList.add(toPosition, fromProduct);
        idsPreferences.remove(listKey);
        idsPreferences.put(listKey,favoriteList);
        saveData(listKey);
    }

    /**
     * Returns the live name list, so callers must not reorder it without changing which list
     * counts as the first.
     */
    public List<String> getPreferencesList(){
        return preferencesKey;
    }

}
