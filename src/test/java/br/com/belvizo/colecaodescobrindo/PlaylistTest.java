/*
 * Tests the playlist screen and the favorites manager behind it. Small files are written so three
 * products count as downloaded, and the playlist shows only the two Spanish ones. Starring rows
 * fills the favorites tab, and dragging reorders it. The manager keeps favorites in named lists in
 * the "BALBOA_FAVS" preferences, and clearing its static instance makes it reload them from there.
 */
package br.com.belvizo.colecaodescobrindo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;

import com.woxthebox.draglistview.DragListView;

import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistTest extends AppTestBase {

    ZUProduct first = product("es", "lasformas"), second = product("es", "bubbaenlaplaya");
    MainActivity activity;

    RecyclerView openPlaylist() throws Exception {
        seeTutorial();
        for (ZUProduct product : new ZUProduct[]{first, second, product("pt", "asformas")}) {
            // Any non-empty file marks a product as downloaded. The Portuguese product is left out
            // of the Spanish playlist, so the list has 2 rows.
            Files.write(ZUDownloadManager.getInstance().fileForProduct(product).toPath(), new byte[10]);
        }
        activity = launch();
        activity.findViewById(R.id.hm_btn_playlist).performClick();
        return layout();
    }

    RecyclerView layout() {
        // Lets the RecyclerView lay out its rows. Without this, findViewHolderForAdapterPosition
        // can return null.
        idle(100);
        return ((DragListView) activity.findViewById(R.id.pl_listView)).getRecyclerView();
    }

    static View row(RecyclerView list, int position) {
        // A position that is not laid out gives a null holder, and reading itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void playlistListsVideosPlaysAndKeepsOrderedFavorites() throws Exception {
        RecyclerView list = openPlaylist();
        assertTrue(activity.findViewById(R.id.pl_tab_videos).isSelected());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Las formas", ((TextView) row(list, 0).findViewById(R.id.pl_title)).getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.pl_reorder).getVisibility());

        // Row 1 (second) is starred before row 0 (first), so the favorites tab lists second first,
        // "Bubba en la playa".
        row(list, 1).findViewById(R.id.pl_star).performClick();
        row(list, 0).findViewById(R.id.pl_star).performClick();
        row(list, 0).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(first, video.getParcelableExtra("product"));

        activity.findViewById(R.id.pl_tab_favoritos).performClick();
        list = layout();
        assertTrue(activity.findViewById(R.id.pl_tab_favoritos).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.pl_no_favorites).getVisibility());
        assertEquals("Bubba en la playa", ((TextView) row(list, 0).findViewById(R.id.pl_title)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.pl_reorder).getVisibility());

        // The drag listener is read by reflection and called directly. Ending a drag from 0 to 1
        // turns [second, first] into [first, second] in the saved default list.
        DragListView.DragListListener drag = (DragListView.DragListListener)
                field(activity.findViewById(R.id.pl_listView), "mDragListListener");
        drag.onItemDragEnded(0, 1);
        assertEquals(Arrays.asList(first.getProductID(), second.getProductID()), ZUFavoriteManager.getInstance().defaultList());

        row(list, 0).findViewById(R.id.pl_star).performClick();
        // The list is laid out again between unstars because the first removal changes the rows.
        row(layout(), 0).findViewById(R.id.pl_star).performClick();
        assertEquals(0, layout().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pl_no_favorites).getVisibility());
    }

    @Test
    public void favoritesHoldNoDuplicatesAndReadBackInOrder() throws Exception {
        ZUFavoriteManager favorites = ZUFavoriteManager.getInstance();
        ZUProduct third = product("pt", "asformas");
        // Adding first twice keeps one copy, giving [first, second, third]. Moving index 0 to 2
        // then gives [second, third, first].
        for (ZUProduct product : new ZUProduct[]{first, second, first, third}) {
            favorites.addProduct(product);
        }
        favorites.moveProductAtIndex(0, 2);

        // Clearing the static instance forces a reload from preferences, so the order checked is
        // the saved one.
        setStatic(ZUFavoriteManager.class, "favoriteManager", null);
        assertEquals(Arrays.asList(second, third, first), ZUFavoriteManager.getInstance().defaultProductList());
    }

    @Test
    public void namedListsLoadBesideTheDefaultAndKeepTheirChanges() {
        String a = second.getProductID(), b = product("es", "bubbaysusamigos").getProductID(), c = product("es", "losnumeros").getProductID();
        SharedPreferences preferences = app.getSharedPreferences("BALBOA_FAVS", Context.MODE_PRIVATE);
        // "preferencesKey" holds a JSON array of list names, and each name is a key holding a JSON
        // array of product ids.
        preferences.edit().putString("preferencesKey", "[\"default\",\"car\"]")
                .putString("default", "[\"" + first.getProductID() + "\"]")
                .putString("car", "[\"" + a + "\",\"" + b + "\",\"" + c + "\"]").commit();
        ZUFavoriteManager favorites = ZUFavoriteManager.getInstance();
        assertEquals(Arrays.asList(first.getProductID()), favorites.defaultList());

        // Removing a from "car" leaves [b, c]. Moving index 0 to 1 gives [c, b], which is saved at
        // once, while "default" is left unchanged.
        favorites.removeProduct(second, "car");
        favorites.moveProductAtIndex(0, 1, "car");
        assertEquals("[\"" + c + "\",\"" + b + "\"]", preferences.getString("car", null));
        assertEquals("[\"" + first.getProductID() + "\"]", preferences.getString("default", null));
    }
}
