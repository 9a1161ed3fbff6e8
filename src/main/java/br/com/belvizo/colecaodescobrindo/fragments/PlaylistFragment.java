/*
 * Adapts ZUPlaylistFragment to this app's layout. It wires the two tabs to the base class's click
 * handlers and hands the base its empty view, drag list, tab views and an adapter. getAdapter
 * builds a fresh PlaylistAdapter on each call, from the favorites when the favorites tab is active
 * and otherwise from the products playable in the current language.
 */
package br.com.belvizo.colecaodescobrindo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.belvizo.balboa.adapters.ZUPlaylistAdapter;
import br.com.belvizo.balboa.fragments.ZUPlaylistFragment;
import br.com.belvizo.colecaodescobrindo.ZUFavoriteManager;
import br.com.belvizo.colecaodescobrindo.Application;
import br.com.belvizo.colecaodescobrindo.R;
import br.com.belvizo.colecaodescobrindo.adapters.PlaylistAdapter;

import com.woxthebox.draglistview.DragListView;

@SuppressWarnings("UnusedDeclaration")
public class PlaylistFragment extends ZUPlaylistFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        view.findViewById(R.id.pl_tab_videos).setOnClickListener(onClickVideos());
        view.findViewById(R.id.pl_tab_favoritos).setOnClickListener(onClickFavorites());

        return view;
    }

    @Override
    public View getEmptyView() {
        // Like the other getters here, this looks the view up through getView(), so it works only
        // after onCreateView has returned.
        return getView().findViewById(R.id.pl_no_favorites);
    }

    @Override
    public DragListView getDragListView() {
        return (DragListView) getView().findViewById(R.id.pl_listView);
    }

    @Override
    public ZUPlaylistAdapter getAdapter() {
        // The same isFavoriteTabActive flag picks the list and is passed to the adapter; this
        // fragment is passed as its third argument.
        if (isFavoriteTabActive)
            return new PlaylistAdapter(
                    ZUFavoriteManager.getInstance().defaultProductList(),
                    isFavoriteTabActive, this);
        else return new PlaylistAdapter(
                playableProducts(Application.mLanguage),
                isFavoriteTabActive, this);
    }

    @Override
    public View getTabVideos() {
        // This is the same view that onCreateView wired to onClickVideos.
        return getView().findViewById(R.id.pl_tab_videos);
    }

    @Override
    public View getTabFavorites() {
        return getView().findViewById(R.id.pl_tab_favoritos);
    }
}
