/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.adapters;

import android.support.v4.util.Pair;
import android.view.View;

import br.com.belvizo.balboa.fragments.ZUPlaylistFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Rows of the playlist as (id, product) pairs; the ids are stable, so draglistview can follow a
 * dragged row. A tap on a row plays its video.
 */
public abstract class ZUPlaylistAdapter<VH extends ZUPlaylistAdapter.ZUViewHolder>
        extends DragItemAdapter<Pair<Long, ZUProduct>, VH> {

    protected ArrayList<Pair<Long, ZUProduct>> mItemArray = new ArrayList<>();
    protected boolean isFavoriteList;
    protected ZUPlaylistFragment fragmentInstance;

    public ZUPlaylistAdapter(ArrayList<ZUProduct> itemsList, boolean favorites, ZUPlaylistFragment fragment) {
        for (int i = 0; i < itemsList.size(); i++) {
            mItemArray.add(new Pair<>((long) i, itemsList.get(i)));
        }
        isFavoriteList = favorites;
        fragmentInstance = fragment;
        setHasStableIds(true);
        setItemList(mItemArray);
    }

    protected abstract int getGrabHandleId();

    @Override
    public long getItemId(int position) {
        return mItemArray.get(position).first;
    }

    public class ZUViewHolder extends DragItemAdapter.ViewHolder {

        public ZUViewHolder(View itemView) {
            super(itemView, getGrabHandleId(), false);
        }

        @Override
        public void onItemClicked(View view) {
            fragmentInstance.playVideo(mItemArray.get(getAdapterPosition()).second);
        }
    }
}
