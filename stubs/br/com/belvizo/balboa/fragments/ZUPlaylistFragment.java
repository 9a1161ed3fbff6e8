/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.adapters.ZUPlaylistAdapter;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.colecaodescobrindo.ZUFavoriteManager;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

/**
 * Playlist with a videos tab and a favorites tab; favorites are reordered by dragging.
 */
public abstract class ZUPlaylistFragment extends Fragment {

    protected boolean isFavoriteTabActive;

    public abstract View getEmptyView();

    public abstract DragListView getDragListView();

    public abstract ZUPlaylistAdapter getAdapter();

    public abstract View getTabVideos();

    public abstract View getTabFavorites();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DragListView dragListView = getDragListView();
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        dragListView.setCanDragHorizontally(false);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (isFavoriteTabActive && fromPosition != toPosition) {
                    ZUFavoriteManager.getInstance().moveProductAtIndex(fromPosition, toPosition);
                }
            }
        });
        showTab(false);
    }

    private void showTab(boolean favorites) {
        isFavoriteTabActive = favorites;
        getTabVideos().setSelected(!favorites);
        getTabFavorites().setSelected(favorites);
        getDragListView().setDragEnabled(favorites);
        getDragListView().setAdapter(getAdapter(), true);
        updateEmptyView();
    }

    private void updateEmptyView() {
        boolean empty = isFavoriteTabActive && ZUFavoriteManager.getInstance().defaultList().isEmpty();
        getEmptyView().setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    protected View.OnClickListener onClickVideos() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(false);
            }
        };
    }

    protected View.OnClickListener onClickFavorites() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(true);
            }
        };
    }

    /** The downloaded products of a language. */
    public ArrayList<ZUProduct> playableProducts(String language) {
        ArrayList<ZUProduct> playable = new ArrayList<>();
        for (ZUProduct product : ZUProductManager.getInstance().downloadedProducts()) {
            if (product.getCollection().getLanguage().equals(language)) {
                playable.add(product);
            }
        }
        return playable;
    }

    public void setFavorite(ZUProduct product) {
        ZUFavoriteManager.getInstance().addProduct(product);
        updateEmptyView();
    }

    /** On the favorites tab the row goes too. */
    public void removeFavorite(ZUProduct product) {
        ZUFavoriteManager.getInstance().removeProduct(product);
        if (isFavoriteTabActive) {
            showTab(true);
        }
    }

    public void playVideo(ZUProduct product) {
        ((ZUMainActivity) getActivity()).openVideo(product);
    }
}
