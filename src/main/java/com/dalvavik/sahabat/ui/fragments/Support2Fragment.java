/*
 * Shows one support entry in detail: its name, an image and a logo loaded with Picasso, a
 * description rendered as HTML in a WebView, and a button that opens the entry's URL. onCreate
 * copies the NAME, IMAGE, LOGO, DESC and URL arguments that the list screen sets, and
 * onViewCreated fills the views from them. onClick pushes a WebFragment for the URL. CustomClient
 * shows the progress bar while the description page loads.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class Support2Fragment extends BaseFragment{

    private String image;
    private String name;
    private String logo;
    private String desc;
    private String url;
    private AlertDialog levelDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key missing from the arguments bundle yields null for that field.
        image = getArguments().getString("IMAGE");
        name = getArguments().getString("NAME");
        logo = getArguments().getString("LOGO");
        desc = getArguments().getString("DESC");
        url = getArguments().getString("URL");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_wesupport_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingFragment(this);
        sendingAnalytics("WeSupport Charity", "Screen", "Enter", name);

        TextView name_tv = (TextView) view.findViewById(R.id.tvSupport);
        ImageView image_iv = (ImageView) view.findViewById(R.id.ivSupport);
        ImageView logo_iv = (ImageView) view.findViewById(R.id.ivSupportLogo);
        WebView webView = (WebView) view.findViewById(R.id.wvSupport);
        Button launch = (Button) view.findViewById(R.id.btSupport);
        // CustomClient shows the progress bar when the description starts loading and hides it
        // when the load finishes.
        webView.setWebViewClient(new CustomClient());
        name_tv.setText(name);
        Picasso.with(getActivity()).load(image).into(image_iv);
        Picasso.with(getActivity()).load(logo).into(logo_iv);
        // The description is concatenated into the markup unchanged, so any HTML it contains is
        // rendered, inside a justified paragraph.
        webView.loadData("<html><body><p align=\"justify\">" + desc
                + "</p> " + "</body></html>", "text/html; charset=UTF-8", null);

        // The button is hidden when there is no URL. A missing url_info field reaches here as an
        // empty string from optString, so that case hides it too.
        if (url == null || url.isEmpty() || Objects.equals(url, "")) {
            launch.setVisibility(View.GONE);
        } else {
            launch.setVisibility(View.VISIBLE);
            // Clicks are routed to this fragment's onClick, which is only reachable when a URL
            // exists.
            launch.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The progress bar is shown for any click, before the view id is checked.
        showProgressBar();
        switch (view.getId()) {
            case R.id.btSupport:
                Log.d("WEB", "Loading");
                Bundle args = new Bundle();
                args.putString("URL", url);
                WebFragment webFragment = new WebFragment();
                webFragment.setArguments(args);
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
                ft.add(R.id.base_content_frame, webFragment);
                // The detail screen is hidden rather than removed, so Back returns to it with its
                // content intact.
                ft.hide(this);
                ft.addToBackStack(HomeActivity.class.getName());
                ft.commit();

                break;
        }
    }

    /**
     * Ties the shared progress bar to page loads in the description WebView.
     */
    private class CustomClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressBar();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressBar();
        }
    }
}
