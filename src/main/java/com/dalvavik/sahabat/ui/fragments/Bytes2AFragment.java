/*
 * Shows one LifeBytes article: the image and title come from the arguments, the body goes into a
 * WebView. Unless "LATEST" is "YES", onCreateView starts a FetchContentTask for the detail feed,
 * which reports back through onTaskStarted and onTaskCompleted. Otherwise onViewCreated calls
 * onTaskCompleted(null) itself, and the body and source URL come from arguments. onTaskCompleted
 * fills a BytesModel, wraps the body in an HTML page and shows the source button only when a URL
 * exists. Tapping that button stacks a WebFragment for the URL over this one.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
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
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.BytesModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bytes2AFragment extends BaseFragment implements TaskListener {

    /**
     * Set by onTaskStarted and cleared by onTaskCompleted; fetchContent starts nothing while it is
     * true.
     */
    private boolean isTaskRunning = false;
    /**
     * Rebuilt on every onTaskCompleted. The source button gets this fragment as its listener only
     * after that, so onClick always finds it set.
     */
    private BytesModel bytesModel;
    private TextView tvLifeBytesDetailSource;
    private Button tvLifeBytesDetailSourceUrl;
    private WebView webViewContent;
    AlertDialog levelDialog;
    private Boolean fromHome;

    public Bytes2AFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When "LATEST" is "YES" the text arrives in the arguments and onViewCreated shows it,
        // online or not.
        if (!"YES".equals(getArguments().getString("LATEST"))) {
            // The ID argument becomes the id query value: ID "42" requests the detail feed with
            // ?id=42. The result is expected after onViewCreated has set webViewContent.
            String lifeBytesId = getArguments().getString("ID");
            fetchContent("http://api.example/peacebeuponyou/fire/lifebytes_detail.php?id=" + lifeBytesId);
            Log.d("FETCH", "http://api.example/peacebeuponyou/fire/lifebytes_detail.php?id=" + lifeBytesId);
        }
        return inflater.inflate(R.layout.main_lifebytes_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // super.onViewCreated is not called here, so the progress bar is hidden directly.
        hideProgressBar();
        sendingAnalytics("LifeBytes Article", "Screen", "Enter", "LifeBytes");
        title.setText(getString(R.string.title_activity_lifebytes));
        settingFragment(this);
        // When the quick navigation fragment is present under tag "Navigate", it is moved to tab
        // index 2.
        QuickNavFragment quickNavFragment = (QuickNavFragment) fm.findFragmentByTag("Navigate");
        if (quickNavFragment != null)
            quickNavFragment.setTabIndex(2);

        Log.v("LifeBytesDetailActivity", "onCreate() after inflate layout");
        ImageView ivContent = (ImageView) view.findViewById(R.id.ivLifeBytesDetail);
        TextView tvContent = (TextView) view.findViewById(R.id.tvLifeBytesDetail);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvLifeBytesDetailTitle);
        tvLifeBytesDetailSource = (TextView) view.findViewById(R.id.tvLifeBytesDetailSource);
        tvLifeBytesDetailSourceUrl = (Button) view.findViewById(R.id.tvLifeBytesDetailSourceUrl);
        webViewContent = (WebView) view.findViewById(R.id.webViewContent);
        // CustomClient shows the progress bar while the WebView loads the body and hides it when
        // loading finishes.
        webViewContent.setWebViewClient(new CustomClient());

        String strImage = getArguments().getString("URL");
        String strTitle = getArguments().getString("TITLE");
        // Picasso loads the "URL" argument into the image view in the background.
        Picasso.with(getActivity()).
                load(strImage).
                into(ivContent);
        tvTitle.setText(strTitle);
        ((HomeActivity) getActivity()).showOverflowMenu(false);
        // A null result skips JSON parsing, and onTaskCompleted takes the body and source URL from
        // the arguments.
        if ("YES".equals(getArguments().getString("LATEST")))
            onTaskCompleted(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLifeBytesDetailSourceUrl:
                Bundle bundle = new Bundle();
                bundle.putString("URL", bytesModel.getSourceUrl());
                WebFragment fragment = new WebFragment();
                fragment.setArguments(bundle);
                ft = fm.beginTransaction();
                // The four animations are enter, exit, pop enter and pop exit, so the fade also
                // plays when Back returns here.
                ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation,
                        R.anim.fade_out_animation);
                ft.add(R.id.base_content_frame, fragment);
                // Adding and hiding, rather than replacing, keeps this article's views, so popping
                // the back stack shows it again as it was.
                ft.hide(this);
                ft.addToBackStack(HomeActivity.class.getName());
                ft.commit();
                break;
        }
    }

    @Override
    public void onTaskStarted() {
        isTaskRunning = true;
        showProgressBar();
    }

    @Override
    public List onTaskCompleted(JSONArray resultAry) {
        Log.v("Bytes2AFragment", "onTaskCompleted() count: " + (resultAry == null ? 0 : resultAry.length()));

        bytesModel = new BytesModel();
        // Only the first object of the feed is read; an empty array or a non-object first item
        // leaves bytesModel's fields unset.
        JSONObject resultObj = (resultAry != null) ? resultAry.optJSONObject(0) : null;

        if (resultObj != null) {
            bytesModel.setContent(resultObj.optString("content"));
            bytesModel.setSource(resultObj.optString("source"));
            bytesModel.setSourceUrl(resultObj.optString("source_url"));
            bytesModel.setLanguage(resultObj.optString("lang"));
        }
        // The source label always comes from the arguments, never from the feed.
        String source = getArguments().getString("SOURCE");
        Log.d("SOURCE", getArguments().getString("SOURCE"));
        String content;
        String sourceUrl;
        // A "LATEST" article takes its body and source URL from the arguments; a fetched one takes
        // them from the feed.
        if ("YES".equals(getArguments().getString("LATEST"))) {
            content = getArguments().getString("CONTENT");
            sourceUrl = getArguments().getString("SOURCE_URL");
            // The source button opens this address.
            bytesModel.setSourceUrl(sourceUrl);
        } else {
            content = bytesModel.getContent();
            sourceUrl = bytesModel.getSourceUrl();
        }
        isTaskRunning = false;
        Log.d("HTML", bytesModel.getContent());
        // The body is inserted as HTML unchanged: content "Hi" yields <html><body><p
        // align="justify">Hi</p> </body></html>.
        String data = "<html><body><p align=\"justify\">"
                + content
                + "</p> "
                + "</body></html>";
        webViewContent.loadData(data, "text/html; charset=UTF-8", null);
        // The button shows only for a non-empty URL; the label reads "Source: " plus the source,
        // or is blank. For example, source "X" with URL "" hides the button and shows "Source: X".
        if (!(sourceUrl == null || sourceUrl.isEmpty())) {
            tvLifeBytesDetailSourceUrl.setVisibility(View.VISIBLE);
            tvLifeBytesDetailSourceUrl.setOnClickListener(this);
            if (!(source == null || source.isEmpty()))
                tvLifeBytesDetailSource.setText("Source: " + source);
            else
                tvLifeBytesDetailSource.setText("");
        } else {
            Log.d("SOURCE", "EMPTY");
            tvLifeBytesDetailSourceUrl.setVisibility(View.GONE);
            if (!(source == null || source.isEmpty()))
                tvLifeBytesDetailSource.setText("Source: " + source);
            else
                tvLifeBytesDetailSource.setText("");
        }

        hideProgressBar();
        // The result lives in the views; nothing is returned to the task.
        return null;
    }

    private void fetchContent(String url) {
        // Connected and idle starts the task; offline shows the no-network dialog pointing at
        // Wi-Fi settings; connected but busy does nothing.
        if (!isTaskRunning && ((SahabatApplication) getActivity().getApplication()).isConnected()) {
            Log.v("Bytes2AFragment", "fetchContent() url: " + url);
            new FetchContentTask(
                    this,
                    getActivity()).execute(url);
        } else if (!((SahabatApplication) getActivity().getApplication()).isConnected()) {
            ((SahabatApplication) getActivity().getApplication()).showNoProviderDialog(getActivity(),
                    Settings.ACTION_WIFI_SETTINGS,
                    R.string.prompt_no_network);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reads "HOME" with default false; when true, the Home menu is reset and the title goes
        // back to the app name, and showPray runs either way.
        if (getArguments().getBoolean("HOME")) {
            ((HomeActivity) getActivity()).fixMenu();
            title.setText(getString(R.string.app_name));
        }
        ((HomeActivity) getActivity()).showPray();
    }

    /**
     * Ties the progress bar to the WebView's page loading.
     */
    private class CustomClient extends WebViewClient {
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
