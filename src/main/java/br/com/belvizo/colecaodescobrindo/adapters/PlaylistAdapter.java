/*
 * RecyclerView adapter over the base class's mItemArray of (Long, ZUProduct) pairs, one playlist
 * row per product. Binding sets the thumbnail, language flag and collection subtitle, and shows
 * the reorder handle only when isFavoriteList is set. The star's selected state and its Boolean
 * tag come from the manager's first favorite list. A star tap flips both at once and passes the
 * product at the tapped position to the fragment's setFavorite or removeFavorite.
 */
package br.com.belvizo.colecaodescobrindo.adapters;

import android.content.res.Resources;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.adapters.ZUPlaylistAdapter;
import br.com.belvizo.balboa.fragments.ZUPlaylistFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.colecaodescobrindo.ZUFavoriteManager;
import br.com.belvizo.colecaodescobrindo.Application;
import br.com.belvizo.colecaodescobrindo.R;

import java.util.ArrayList;

public class PlaylistAdapter extends ZUPlaylistAdapter<PlaylistAdapter.ViewHolder> {

    /**
     * Gives the base class the id of the reorder handle view.
     */
    @Override
    protected int getGrabHandleId() {
        return R.id.pl_reorder;
    }

    public PlaylistAdapter(ArrayList<ZUProduct> itemsList, boolean favorites, ZUPlaylistFragment fragment) {

        super(itemsList, favorites, fragment);
    }

    @Override
    public PlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlaylistAdapter.ViewHolder holder, int position) {
        // The base binding runs first; the fields below then override the row's content.
        super.onBindViewHolder(holder, position);
        final ZUProduct item = mItemArray.get(position).second;

        // The whole pair is stored as the row tag, so code that holds only the view can get back
        // both the Long and the product.
        holder.itemView.setTag(mItemArray.get(position));

        String name = "pl_th_" + item.getAssets();
        Resources res = Application.getContext().getResources();
        // Resolved by name, like the delete rows; a missing drawable yields id 0.
        int idThumb = res.getIdentifier(name, "drawable", Application.getContext().getPackageName());
        holder.icon.setImageResource(idThumb);

        // Both branches use the same subtitle rule and differ only in the flag: a collection order
        // above 3 (e.g. 4) shows the "new" name, and 3 or lower shows the "old" one.
        if (item.getCollection().getLanguage().equals("pt")) {
            holder.lang.setImageResource(R.drawable.pl_pt);
            if (item.getCollection().getOrder() > 3)
                holder.subTitle.setText(R.string.pl_nameColl_new);
            else
                holder.subTitle.setText(R.string.pl_nameColl_old);
        }
        else {
            holder.lang.setImageResource(R.drawable.pl_es);
            if (item.getCollection().getOrder() > 3)
                holder.subTitle.setText(R.string.pl_nameColl_new);
            else
                holder.subTitle.setText(R.string.pl_nameColl_old);
        }

        holder.title.setText(item.getName());

        if (position % 2 == 0)
            holder.bg.setBackgroundResource(R.color.pl_row_orange);
        else
            holder.bg.setBackgroundResource(0);

        // The Boolean tag mirrors the selected state because the click handler reads the tag to
        // decide between removing and adding.
        if (ZUFavoriteManager.getInstance().isProductFavorite(mItemArray.get(position).second)) {
            holder.star.setSelected(true);
            holder.star.setTag(true);
        } else{
            holder.star.setSelected(false);
            holder.star.setTag(false);
        }

        if (isFavoriteList) {
            holder.reorder.setVisibility(View.VISIBLE);
        }
        else
            holder.reorder.setVisibility(View.GONE);
    }

    class ViewHolder extends ZUPlaylistAdapter.ZUViewHolder {

        ImageView icon;
        ImageView lang;
        TextView title;
        TextView subTitle;
        ImageView reorder;
        View bg;
        ImageView star;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.pl_thumb);
            lang = (ImageView)itemView.findViewById(R.id.lang_icon);
            title = (TextView)itemView.findViewById(R.id.pl_title);
            subTitle = (TextView)itemView.findViewById(R.id.pl_subtitle);
            reorder = (ImageView)itemView.findViewById(R.id.pl_reorder);
            bg = itemView.findViewById(R.id.list_item);
            star = (ImageView) itemView.findViewById(R.id.pl_star);
            // Made once per holder, so it reads getAdapterPosition when tapped rather than using a
            // position captured at bind time, and it follows rows that were moved.
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The star changes at once. The list is stored only through fragmentInstance,
                    // so without a fragment only the icon toggles.
                    if ((Boolean)star.getTag()) {
                        star.setTag(false);
                        star.setSelected(false);
                        if (fragmentInstance != null) {
                            // Pulls the products out of the pairs so the current adapter position
                            // can pick the tapped one.
                            ArrayList<ZUProduct> list = new ArrayList<>();
                            for (Pair<Long,ZUProduct> pair : mItemArray) {
                                list.add(pair.second);
                            }
                            fragmentInstance.removeFavorite(list.get(getAdapterPosition()));
                        }
                    } else{
                        star.setTag(true);
                        star.setSelected(true);
                        if (fragmentInstance != null) {
                            ArrayList<ZUProduct> list = new ArrayList<>();
                            for (Pair<Long,ZUProduct> pair : mItemArray) {
                                list.add(pair.second);
                            }
                            fragmentInstance.setFavorite(list.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }

}
