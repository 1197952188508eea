/*
 * Loads the URL from the arguments into a WebView set up in onCreateView. JavaScript is on, and a
 * WebViewClient ties the shared progress bar to page loads.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvavik.sahabat.R;

/**
 * Shows the page given as the "URL" argument inside the app, with the progress bar up while it
 * loads.
 */
public class WebFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient also keeps link clicks inside this WebView instead of passing
        // them to a browser. Each link or redirect fires onPageStarted again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressBar();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar();
            }
        });
        // Requires a "URL" argument.
        webView.loadUrl(getArguments().getString("URL"));
        return view;
    }
}
