/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import br.com.belvizo.balboa.models.managers.ZUConfigManager;

/**
 * Options: the delete screen, sharing, the store page and the help, maker and partner pages.
 */
public abstract class ZUOptionsFragment extends Fragment {

    /** The name shared; null means the application's label. */
    protected abstract String getAppName();

    /** Opens &lt;package&gt;.fragments.DeleteContentFragment in the options' container. */
    protected View.OnClickListener onClickDeleteContent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment deleteContent = Fragment.instantiate(getContext(),
                        getContext().getPackageName() + ".fragments.DeleteContentFragment");
                getFragmentManager().beginTransaction()
                        .replace(((View) getView().getParent()).getId(), deleteContent)
                        .addToBackStack(null)
                        .commit();
            }
        };
    }

    protected View.OnClickListener onClickShare() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = getAppName() != null ? getAppName()
                        : getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, name + " " + storeUrl());
                startActivity(Intent.createChooser(share, name));
            }
        };
    }

    protected View.OnClickListener onClickReview() {
        return openUrl(storeUrl());
    }

    protected View.OnClickListener onClickHelp() {
        return openUrl(ZUConfigManager.getInstance().getSetting("helpUrl"));
    }

    protected View.OnClickListener onClickBelviZo() {
        return openUrl(ZUConfigManager.getInstance().getSetting("belvizoUrl"));
    }

    protected View.OnClickListener onClickPartner() {
        return openUrl(ZUConfigManager.getInstance().getSetting("partnerUrl"));
    }

    private String storeUrl() {
        return ZUConfigManager.getInstance().getSetting("storeUrl") + getContext().getPackageName();
    }

    private View.OnClickListener openUrl(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };
    }
}
