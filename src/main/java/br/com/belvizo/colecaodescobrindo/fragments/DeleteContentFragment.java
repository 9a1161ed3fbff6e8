/*
 * Lists the downloaded products so the user can delete them, using a DeleteContentAdapter built
 * from ZUProductManager's downloaded list. onCreateView builds the list and the click handlers,
 * and onResume re-checks the download count to show or hide the empty-state label. Tapping the
 * background or the back button closes the screen by popping the activity's back stack.
 */
package br.com.belvizo.colecaodescobrindo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.colecaodescobrindo.R;
import br.com.belvizo.colecaodescobrindo.adapters.DeleteContentAdapter;

@SuppressWarnings("UnusedDeclaration")
public class DeleteContentFragment extends Fragment {

    /**
     * Assigned in onCreateView and read in onResume, which the fragment lifecycle runs after
     * onCreateView, so it is set by the time onResume uses it.
     */
    private View txtNoContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_delete, container, false);

        view.findViewById(R.id.frag_bg).setOnClickListener(onClick());
        view.findViewById(R.id.del_btn_back).setOnClickListener(onClick());
        txtNoContent = view.findViewById(R.id.del_no_content);
        ListView listView = (ListView) view.findViewById(R.id.del_listview);
        // The adapter gets the list as it was when the view was built; onResume calls
        // downloadedProducts() again separately, only to check its size.
        listView.setAdapter(new DeleteContentAdapter(getActivity(),
                 ZUProductManager.getInstance().downloadedProducts()));

        return view;
    }

    public void onResume() {
        super.onResume();
        // An empty list (size 0) shows the label; INVISIBLE rather than GONE keeps its space in
        // the layout when hidden.
        if (ZUProductManager.getInstance().downloadedProducts().size() == 0)
            txtNoContent.setVisibility(View.VISIBLE);
        else txtNoContent.setVisibility(View.INVISIBLE);
    }

    private View.OnClickListener onClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    // A tap outside the panel closes it silently; only the back button below also
                    // plays the close sound.
                    case R.id.frag_bg:
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                    case R.id.del_btn_back:
                        getActivity().getSupportFragmentManager().popBackStack();
                        ZUSoundManager.getInstance().playClose();
                        break;
                }
            }
        };
    }
}
