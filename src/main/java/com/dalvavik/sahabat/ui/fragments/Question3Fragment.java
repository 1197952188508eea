/*
 * Shows one question with its answer, using the arguments bundle that Question2Fragment fills. The
 * answer type decides the display: "text" fills the text layout and may offer a button that opens
 * the item's URL in a WebFragment, and "video" loads the answer string as a URL into a WebView
 * whose CustomWebClient drives the progress bar. The language value picks the button label and the
 * heading over the source. onResume hides the progress bar that the list screen showed before
 * opening this one.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

import java.util.Objects;

public class Question3Fragment extends BaseFragment {
    /**
     * Zero height, used to collapse whichever of the two answer areas the type does not use.
     */
    private static final LinearLayout.LayoutParams minimizeParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 0);
    private static final LinearLayout.LayoutParams fullsizeParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    private String type;
    private String language;
    private String url;
    private String question;
    private String source;
    private String answer;

    private AlertDialog levelDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments bundle, as Question2Fragment.onItemClick does.
        type = getArguments().getString("TYPE");
        language = getArguments().getString("LANGUAGE");
        url = getArguments().getString("URL");
        question = getArguments().getString("QUESTION");
        source = getArguments().getString("SOURCE");
        answer = getArguments().getString("ANSWER");

        Log.d("QUESTION", "question: " + question);
        Log.d("QUESTION", "answer: " + answer);
        Log.d("QUESTION", "language: " + language);
        Log.d("QUESTION", "url: " + url);
        Log.d("QUESTION", "type: " + type);
        Log.d("QUESTION", "source: " + source);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_lifeq_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingFragment(this);

        LinearLayout wvLayout =(LinearLayout) view.findViewById(R.id.textAnswerLayout);
        WebView answerWebView = (WebView) view.findViewById(R.id.wvAnswer);
        LinearLayout questionFilterRow =(LinearLayout) view.findViewById(R.id.llQuestionRow);
        LinearLayout questionFilter =(LinearLayout) view.findViewById(R.id.llQuestion);
        // The row may not exist in the layout, so it is null-checked; questionFilter is used
        // without a check and must exist.
        if (questionFilterRow != null) {
            questionFilterRow.setBackgroundColor(Color.parseColor("#efeff4"));
        }
        questionFilter.setBackgroundResource(R.color.question_row_to_top);

        ImageView filterButton = (ImageView) view.findViewById(R.id.arrowButtonID);
        TextView questionTextView = (TextView) view.findViewById(R.id.tvQuestion);
        TextView answerTextView = (TextView) view.findViewById(R.id.tvLifeQAnswer);
        Button urlbutton =(Button) view.findViewById(R.id.tvLifeQURL);
        TextView tvSourceValue = (TextView) view.findViewById(R.id.tvLifeQSource);
        TextView tvSource = (TextView) view.findViewById(R.id.tvSumber);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Calibri.ttf");
        questionTextView.setTypeface(typeface);
        answerTextView.setTypeface(typeface);
        urlbutton.setTypeface(typeface);
        tvSourceValue.setTypeface(typeface);
        tvSource.setTypeface(typeface);

        questionTextView.setTextColor(Color.parseColor("#49A2DF"));
        tvSourceValue.setTextColor(Color.parseColor("#49A2DF"));

        String readMoreLink = null;
        // The language comes from the item's "lang" field, not from the list screen's filter.
        // "ENG" and any unknown value get English texts, "IND" and "MY" get their own label with
        // the sumber string. A null language leaves both the button text and the source heading as
        // the layout defines them.
        if (language != null) {
            switch (language) {
                case "ENG":
                    readMoreLink = "For More Information";
                    // The source heading is blanked when there is no source, so the label never
                    // appears alone.
                    if(source == null || source.isEmpty()) {
                        tvSource.setText("");
                    } else {
                        tvSource.setText(getString(R.string.source));
                    }
                    break;
                case "IND":
                    readMoreLink = "Untuk Maklumat Lanjut";
                    if(source == null || source.isEmpty()) {
                        tvSource.setText("");
                    } else {
                        tvSource.setText(getString(R.string.sumber));
                    }
                    break;
                case "MY":
                    readMoreLink = "Untuk Penjelasan Lanjut";
                    if(source == null || source.isEmpty()) {
                        tvSource.setText("");
                    } else {
                        tvSource.setText(getString(R.string.sumber));
                    }
                    break;
                default:
                    readMoreLink = "For More Information";
                    if(source == null || source.isEmpty()) {
                        tvSource.setText("");
                    } else {
                        tvSource.setText(getString(R.string.source));
                    }
                    break;
            }

            urlbutton.setText(readMoreLink);
        }

        if (filterButton != null) {
            // The arrow is rotated as it is on an open list row and then hidden, because this
            // screen has no filter pane.
            filterButton.setRotation(filterButton.getRotation() + 90);
            filterButton.setVisibility(View.GONE);
        }

        questionTextView.setText(question);
        if(type!=null) {
            // The type is compared without regard to case; any type other than text or video
            // leaves both answer areas at their layout sizes with no answer set.
            if (type.equalsIgnoreCase("text")) {
                if(answerWebView!=null)
                    answerWebView.setLayoutParams(minimizeParams);
                if(wvLayout!=null)
                    wvLayout.setLayoutParams(fullsizeParams);

                answerTextView.setText(answer);

                // With no URL the button is hidden, and the source is shown in brackets when
                // present, for example "Book 2" becomes "[Book 2]".
                if (url == null || url.isEmpty()) {
                    urlbutton.setVisibility(View.GONE);
                    if(source == null || source.isEmpty()) {
                        tvSourceValue.setText("");
                        urlbutton.setVisibility(View.GONE);
                    } else {
                        tvSourceValue.setText("[" + source + "]");
                    }
                } else {

                    // java.util.Objects exists only from API 19 on. On older devices the button
                    // keeps its layout visibility and gets no click listener.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if(!Objects.equals(readMoreLink, "")){
                            try{
                                urlbutton.setVisibility(View.VISIBLE);
                                urlbutton.setOnClickListener(this);
                            }
                            catch (RuntimeException e){
                                e.printStackTrace();
                            }
                        }
                        else{
                            urlbutton.setVisibility(View.GONE);
                        }

                    }

                    // Whatever the API level, the URL button is finally hidden when there is no
                    // source, so it shows only when both url and source are non-empty.
                    urlbutton.setMovementMethod(LinkMovementMethod.getInstance());
                    if(source == null || source.isEmpty()) {
                        tvSourceValue.setText("");
                        urlbutton.setVisibility(View.GONE);
                    } else {
                        tvSourceValue.setText("[" + source + "]");
                    }
                }

            } else if (type.equalsIgnoreCase("video")) {
                if(wvLayout!=null)
                    wvLayout.setLayoutParams(minimizeParams);
                if(answerWebView!=null)
                    answerWebView.setLayoutParams(fullsizeParams);

                // For video items the answer field holds the address to load. JavaScript is
                // enabled for the page, and CustomWebClient shows and hides the progress bar
                // around each load.
                if (answerWebView != null) {
                    answerWebView.setWebViewClient(new CustomWebClient());
                    answerWebView.getSettings().setJavaScriptEnabled(true);
                    answerWebView.loadUrl(answer);
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the progress bar that Question2Fragment.onItemClick showed before opening this
        // screen.
        hideProgressBar();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tvLifeQURL:
                // Opens the item's URL in a WebFragment with the same add, hide and back-stack
                // pattern the list screen uses, so Back returns to this answer.
                Bundle arguments = new Bundle();
                arguments.putString("URL", url);
                WebFragment webFragment = new WebFragment();
                webFragment.setArguments(arguments);
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
                ft.add(R.id.base_content_frame, webFragment);
                ft.hide(this);
                ft.addToBackStack(HomeActivity.class.getName());
                ft.commit();
                break;
            default:
                break;
        }


    }


    /**
     * Inner, non-static class, so its callbacks can reach the fragment's progress bar methods;
     * onPageStarted and onPageFinished form the show and hide pair for every page the WebView
     * loads.
     */
    public class CustomWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressBar();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d("WebView Status", "onLoadResource");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressBar();
            Log.d("WebView Status", "onPageFinished");
        }
    }

}
