/*
 * Shows one help page in a WebView inside a panel, loading the URL that newInstance put in the
 * fragment's arguments. The close button pops the back stack, so the fragment has to have been
 * added to it. View references are dropped when the view is destroyed.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmelio.jp.musicplayer.R;

/**
 * A featured preset's help page over the screen. The page shows once loaded, the panel zooming
 * in; links open outside; Close or Back takes it away.
 */
public class EqWebFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_URL = "url";

    View contentView;
    View animatedView;

    static EqWebFragment newInstance(String url) {
        EqWebFragment fragment = new EqWebFragment();
        Bundle args = new Bundle();
        // The URL goes in the arguments rather than a field, so it is still there when the system
        // recreates the fragment.
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.featured_eq_portrait_help, container, false);
        animatedView = view.findViewById(R.id.helpPanel);
        contentView = view.findViewById(R.id.helpWebView);
        WebView webView = (WebView) contentView;
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.loadUrl(getArguments().getString(ARG_URL));
        view.findViewById(R.id.helpCloseButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a fragment whose view is gone keeps none of that view tree.
        contentView = null;
        animatedView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        getFragmentManager().popBackStack();
    }
}
