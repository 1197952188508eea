/*
 * Runs the app's home screen: a quote-of-the-day card drawn over a wallpaper, a scrolling ticker
 * that repeats the quote, and cards for a content "byte", the latest channel video, discussion, a
 * quran shortcut and mathurat. The quote's styling (wallpaper, font, colour, size, opacity,
 * shadow, alignment) lives in the "prefs" SharedPreferences file: each setter applies a value to
 * textView and saves it, and setToSavedImageAndText reads the same keys back when the view is
 * created. Content arrives through two chained FetchContentTask requests whose results come back
 * to onTaskCompleted, where the isByte and isChannel flags decide how each JSONArray is parsed.
 * Taps on the cards go through one onClick switch, which either plays a video or adds a fragment
 * over base_content_frame while hiding this one. The share button works in two steps: the first
 * press opens the activity's edit panel, later presses share the image URI that the activity
 * supplies.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.BytesRealModel;
import com.dalvavik.sahabat.model.FlavorModel;
import com.dalvavik.sahabat.ui.activities.BaseActivity;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.util.CustomScrollView;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;
import com.dalvavik.sahabat.util.TickerTextView;
import com.dalvavik.sahabat.util.TypeFaceProvider;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the TaskListener passed to FetchContentTask in fetchContent, and as the single click
 * listener for the home cards registered in onCreateView.
 */
public class CenterpieceFragment extends Fragment implements TaskListener, View.OnClickListener{
    private static final int COLOR_BLUE = Color.parseColor("#3399FF");
    private static final int COLOR_ORANGE = Color.parseColor("#FE9A2E");
    private RelativeLayout home_soul_main;
    private ImageView imageView;
    private TextView textView;
    private TextView title;
    /**
     * used to store the views that needs to be saved in the image file
     */
    private View layoutView;
    /**
     * Set in onCreateView; every preference read or write, the edit panel and the share URI go
     * through it, so the setters below must not run before the view has been created.
     */
    private HomeActivity mActivity;
    private Tracker mTracker;
    private Button btnShare;
    /**
     * Drives the two-step share button: false means the next press opens the edit panel, true
     * means it shares the image.
     */
    public boolean isEditing;

    //new components
    public CustomScrollView homeScroller;
    private TextView home_mathurat_text,home_byte_text,home_video_text;
    private ImageView home_byte_layout,home_video_layout;
    private RelativeLayout home_byte_main,home_mathurat_main;
    private RelativeLayout tickerRL,discussionRL;
    private TickerTextView tickerTV;
    private TextView discussionTV;


    //quran shortcut
    private TextView quranShortcutTV;
    private RelativeLayout quranShortcutRL;

    /**
     * Built once in the constructor and reused on every quran-shortcut tap, whereas
     * navigateToDiscussion builds a new DiscussionFragment each time.
     */
    private MuslimVids3Fragment muslimVids3Fragment;


    //discussion views
    private DiscussionFragment discussionFragment;

    //youtube
    private TextView ytTV2;
    /**
     * Card that shows the title and thumbnail of the last item in flavorModelList; tapping it
     * plays that same video.
     */
    public RelativeLayout ytRL;
    private ImageView ytIV;


    /**
     * isTaskRunning starts false so the first fetchContent call from onCreateView passes its
     * guard.
     */
    public CenterpieceFragment(){
        isTaskRunning = false;
        muslimVids3Fragment = new MuslimVids3Fragment();
        discussionFragment = new DiscussionFragment();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, wires listeners, starts the first content request and restores the saved
     * quote styling. mActivity has to be assigned before setAnalyticsTracker,
     * setToSavedImageAndText and setToCalibri run, because all three read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_centerpiece, container, false);
        // The toolbar title belongs to the activity's layout, not to this fragment's, so it is
        // found from the container's root view; container must be non-null here. onResume writes
        // the app name into it.
        title = (TextView) container.getRootView().findViewById(R.id.toolbar_title);
        if(title != null)
            Log.d("CENTERPIECE","TITLE FOUND");
        else
            Log.d("CENTERPIECE","TITLE NOT FOUND");

        mActivity = (HomeActivity) getActivity();
        setAnalyticsTracker();

        // Resets the flag for each new view so the first share press opens the editor rather than
        // sharing.
        setEditing(false);

        layoutView = view.findViewById(R.id.fcenterpc_layout);

        imageView = (ImageView) view.findViewById(R.id.fcenterpc_image);
        textView = (TextView) view.findViewById(R.id.fcenterpc_text);

        home_byte_layout = (ImageView)view.findViewById(R.id.home_byte_layout);
        home_video_layout = (ImageView)view.findViewById(R.id.home_video_layout);
        home_mathurat_main = (RelativeLayout)view.findViewById(R.id.home_mathurat_main);
        home_mathurat_text = (TextView)view.findViewById(R.id.home_mathurat_text);
        home_byte_main = (RelativeLayout)view.findViewById(R.id.home_byte_main);
        home_soul_main = (RelativeLayout)view.findViewById(R.id.home_soul_main);

        home_byte_text = (TextView)view.findViewById(R.id.home_byte_text);
        home_video_text = (TextView)view.findViewById(R.id.home_video_text);
        tickerRL = (RelativeLayout)view.findViewById(R.id.tickerRL);
        tickerTV = (TickerTextView)view.findViewById(R.id.tickerTV);
        discussionRL = (RelativeLayout)view.findViewById(R.id.discussionRL);
        discussionTV=(TextView)view.findViewById(R.id.discusstionTV);
        quranShortcutRL = (RelativeLayout)view.findViewById(R.id.quranShortcutRL);
        quranShortcutTV=(TextView)view.findViewById(R.id.quranShortcutTV);
        ytTV2 = (TextView)view.findViewById(R.id.ytTV2);
        ytRL = (RelativeLayout)view.findViewById(R.id.ytRL);
        ytIV = (ImageView)view.findViewById(R.id.ytIV);

        homeScroller = (CustomScrollView)view.findViewById(R.id.homeScroller);

        if(homeScroller!=null)
        {
            Log.d("SCROLL","GOT");
        }


        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.v("CenterpieceFragment", "Edit button clicked");
                mActivity.showFragmentEdit();
            }
        });

        // add button share
        btnShare = (Button) view.findViewById(R.id.fcenterpc_btn_edit);
        SahabatApplication.showViews(btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.v("CenterpieceFragment", "Share button clicked");
                // First press: open the editor and arm the flag. Every later press logs a "Share"
                // event and opens the share chooser.
                if (isEditing() == false) {
                    mActivity.showFragmentEdit();
                    setEditing(true);
                } else {
                    //fire analytics event
                    sendAnalytics("Action","Share","QOTD");
                    startShareIntent();
                }
            }
        });

        // All of these views route into onClick, which tells them apart by view id.
        home_byte_layout.setOnClickListener(this);
        home_video_layout.setOnClickListener(this);
        home_mathurat_main.setOnClickListener(this);
        tickerRL.setOnClickListener(this);
        quranShortcutRL.setOnClickListener(this);
        discussionRL.setOnClickListener(this);
        ytRL.setOnClickListener(this);

        // Begins the chained load. Because isByte starts true, this response is parsed as the byte
        // list, and onTaskCompleted then requests the channel video list on its own.
        fetchContent("http://www.content-feed.example/peacebeuponyou/fire/lifebytes_full_list.php");
        // Runs after the views are bound, because it writes into imageView, textView and tickerTV.
        setToSavedImageAndText();

        tickerTV.setSelected(true);
        marqueeTheDarnText(tickerTV);

        // setToCalibri only rewrites the text these views hold now; titles that onTaskCompleted
        // sets later are shown exactly as received.
        setToCalibri(home_byte_text,home_mathurat_text,discussionTV,quranShortcutTV,ytTV2);
        setLayoutAlignment(home_byte_text,home_mathurat_text,discussionTV,quranShortcutTV);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registers this fragment with the hosting BaseActivity.
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setFragment(this);

        //SET SOLAT ROOT
        RelativeLayout solatRL = (RelativeLayout)view.findViewById(R.id.solatBar);
        // The prayer bar is kept for getSolatRootView; if it is missing, solatRootView keeps its
        // previous value.
        if(solatRL!=null)
        {
            Log.d("PRAY","Not null");
            setSolatRootView(solatRL);
        }
        else
        {
            Log.d("PRAY","Null");
        }

        // The alert icon is only looked up and logged here.
        ImageView alertIcon = (ImageView)view.findViewById(R.id.ivAlert);
        if(alertIcon!=null)
        {
            Log.d("ALERT","Not null");
        }
        else
        {
            Log.d("ALERT","Null");
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.v("CenterpieceFragment", "onActivityCreated() STARTS");

        final View fragmentView = getView();

        if (fragmentView != null){
            // The view's height is 0 until the first layout pass. This listener therefore ignores
            // passes with zero height, stores the first positive height in the static
            // BaseActivity.fragmentCenterpieceHeight, and then unregisters itself so later layouts
            // do not overwrite that value.
            fragmentView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

                        @Override
                        public void onGlobalLayout() {

                            int fragmentHeight = fragmentView.getHeight();

                            Log.v("CenterpieceFragment", "onActivityCreated() centerpiece fragment width: " + fragmentView.getWidth());
                            Log.v("CenterpieceFragment", "onActivityCreated() centerpiece fragment height: " + fragmentView.getHeight());
                            if (fragmentHeight > 0){

                                BaseActivity.fragmentCenterpieceHeight = fragmentHeight;

                                // removeOnGlobalLayoutListener exists only from API 16; older
                                // versions use the deprecated removeGlobalOnLayoutListener.
                                if (Build.VERSION.SDK_INT >= 16)
                                    fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                else
                                    fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                        }
                    });
        }
    }

    /**
     * A MARQUEE ellipsis scrolls only on a single-line view that is in the selected state; a
     * repeat limit of -1 makes it loop forever. This method is called again after every setText on
     * the ticker and in onResume, so the ticker keeps scrolling.
     */
    private void marqueeTheDarnText(TickerTextView textView){
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }


    /**
     * Set the saved image and text when this fragment is created
     */
    private void setToSavedImageAndText() {

        // Reads the same "prefs" keys that the setters below write, so whatever the user last
        // chose is shown when the view is recreated.
        SharedPreferences prefs = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // set image resource
        int imageId = prefs.getInt("imgindex", 0);
        // "imgindex" holds a drawable resource id written by setWallpaperTo. Resource ids are
        // never 0, so 0 means no wallpaper has been chosen and the first entry of
        // R.array.wallpapers is used; recycle releases the TypedArray.
        if (imageId == 0) {

            Log.v("CenterpieceFragment", "setToSavedImageAndText() imageId not saved yet");

            //Use the first resource from arrays.xml
            TypedArray wallpapers = mActivity.getResources().obtainTypedArray(R.array.wallpapers);
            imageId = wallpapers.getResourceId(0, 0);
            wallpapers.recycle();
        }

        Log.v("CenterpieceFragment", "setToSavedImageAndText(): " + imageId);
        imageView.setImageResource(imageId);

        // set quote
        String quote = prefs.getString("quote", mActivity.getResources().getString(R.string.qodd_text));
        Log.v("CenterpieceFragment", "setToSavedImageAndText(): " + quote);
        textView.setText(quote);
        tickerTV.setText(quote);
        marqueeTheDarnText(tickerTV);

        // set opacity
        float textOpacity = prefs.getFloat("textopacity", 10f) / 10f;
        Log.d("TEXT","Initial opacity: "+textOpacity);

        textView.setAlpha(textOpacity);

        // ======================
        // set font
        String fontName = prefs.getString("fontname", null);
        // With no saved font name, the typeface from the layout stays.
        if (fontName != null) {
            textView.setTypeface(TypeFaceProvider.getTypeFaceAll(mActivity, fontName));
        }

        // set colorid
        int colorId = prefs.getInt("fontcolor", Color.parseColor("#000000"));
        Log.v("CenterpieceFragment", "setToSavedImageAndText() colorid: " + colorId);

        if (colorId != 0) {
            textView.setTextColor(colorId);
        }

        // set font size
        int sizeId = prefs.getInt("fontsize", -1);
        if (sizeId > 0) {
            textView.setTextSize(sizeId);
        }

        // set shadow
        int shadowColor = prefs.getInt("shadowcolor", Color.parseColor("#000000"));
        float shadowOpacity = prefs.getFloat("shadowopacity", 0);

        if (shadowColor != 0) {
            textView.setShadowLayer(shadowOpacity, 5, 5, shadowColor);
        }

        // contains() lets an alignment that was never saved keep the layout's default. The value
        // is stored as a float and cast back to the 0–2 mode that setAlignment expects.
        if (prefs.contains("alignment")) {
            setAlignment((int) prefs.getFloat("alignment", 0));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
     * viewToImage hides it for the snapshot.
     */
    public void showButtonShare(boolean shouldShow) {
        if (shouldShow) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates the quote and the ticker without saving anything, so the next setToSavedImageAndText
     * still shows the stored "quote".
     */
    public void setTextTo(String text) {
        Log.v("CenterpieceFragment", "setTextTo(): " + text);
        textView.setText(text);
        tickerTV.setText(text);
        marqueeTheDarnText(tickerTV);
    }

    /**
     * Saves the drawable resource id under "imgindex", which is the key setToSavedImageAndText
     * reads.
     */
    public void setWallpaperTo(int wallpaperId) {
        Log.v("CenterpieceFragment", "setWallpaperTo(): " + wallpaperId);
        imageView.setImageResource(wallpaperId);

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("imgindex", wallpaperId);
        editor.apply();
    }

    public void setFont(String fontName) {
        textView.setTypeface(TypeFaceProvider.getTypeFaceAll(mActivity, fontName));
        // save font in settings
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fontname", fontName);
        editor.apply();
    }

    public void setTextColor(int colorId) {
        Log.v("CenterpieceFragment", "setTextColor() colorid: " + colorId);
        textView.setTextColor(colorId);

        // save color in settings
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("fontcolor", colorId);
        editor.apply();
    }

    public void setFontSize(int sizeId) {
        textView.setTextSize(sizeId);

        // save size in settings
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("fontsize", sizeId);
        editor.apply();
    }

    /**
     * opacity is on the 0–10 scale: the alpha is opacity / 10 (for example 5 gives 0.5), and the
     * raw value is stored.
     */
    public void setOpacity(float opacity) {
        textView.setAlpha(opacity/10f);

        // save opacity in settings
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("textopacity", opacity);
        editor.apply();
    }

    /**
     * Reads the stored shadow opacity (default 1 here) and uses it as both the blur radius and the
     * x/y offsets: a stored 3 gives radius 3 and offset (3, 3).
     */
    public void setShadowColor(int colorId) {

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        float shadowOpacity = sharedPreferences.getFloat("shadowopacity", 1);

        textView.setShadowLayer(shadowOpacity, shadowOpacity, shadowOpacity, colorId);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("shadowcolor", colorId);
        editor.apply();
    }

    /**
     * Like setShadowColor, but takes the stored colour (default opaque black) and uses the new
     * opacity as radius and offsets.
     */
    public void setShadowOpacity(float opacity) {

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int shadowColor = sharedPreferences.getInt("shadowcolor", Color.parseColor("#000000"));

        textView.setShadowLayer(opacity, opacity, opacity, shadowColor);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("shadowopacity", opacity);
        editor.apply();

    }

    /**
     * setTextAlignment needs API 17, as the annotation marks. 0 means start, 1 center and 2 end;
     * any other value leaves the view as it is but is still saved.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setAlignment(int alignMode) {

        switch (alignMode) {
            case 0:
                // start
                textView.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
                break;

            case 1:
                // center
                textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                break;
            case 2:
                // end
                textView.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
                break;
        }

        // save alignment in setting
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("alignment", alignMode);
        editor.apply();
    }

    /**
     * getTextSize returns pixels, while setFontSize passes its value as scaled sp, so the number
     * returned matches the one saved only when the scaled density is 1.
     */
    public int getFontSize() {
        return (int) textView.getTextSize();
    }

    /**
     * Returns the view's alpha on a 0–1 scale, which is the saved opacity divided by 10.
     */
    public float getOpacity() {
        return textView.getAlpha();
    }

    /**
     * Renders layoutView into a JPEG on external storage and returns a file Uri to it.
     */
    @SuppressWarnings("deprecation")
    public Uri viewToImage() {

        // The share button is hidden only while layoutView draws, so it is left out of the
        // snapshot and then shown again.
        showButtonShare(false);

        // layoutView must already be laid out: Bitmap.createBitmap throws for a width or height of
        // 0.
        Bitmap b = Bitmap.createBitmap(layoutView.getWidth(), layoutView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        layoutView.draw(c);


        showButtonShare(true);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 100; JPEG has no alpha channel, so any transparency in the ARGB bitmap
        // is flattened.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The folder is named after R.string.app_name at the root of external storage; mkdir
        // creates only this last level.
        File dirImages = new File(Environment.getExternalStorageDirectory() + File.separator
                + mActivity.getResources().getString(R.string.app_name));
        if (!dirImages.exists()) {
            dirImages.mkdir();
        }
        // Every export reuses the name "myfile.jpg", so each share overwrites the previous image.
        File f = new File(dirImages.getAbsolutePath(), "myfile.jpg");

        // An IOException is only logged; the Uri is returned even then, possibly pointing to a
        // missing or stale file.
        try {
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {

            Log.v("CenterpieceFragment", "viewToImage() Exception: " + e.getMessage());
        }

        return Uri.fromFile(f);
    }

    /**
     * The stream Uri comes from the activity's getCenterpieceImageUri, and the chooser lets the
     * user pick the target app.
     */
    private void startShareIntent(){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.setType("image/jpg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, mActivity.getCenterpieceImageUri());

        startActivity(Intent.createChooser(sendIntent, "Send quote via..."));
    }

    private void setAnalyticsTracker(){
        // [analytics] - Obtain the default shared Tracker instance via the Google Analytics SDK
        // ========================================================================================
        SahabatApplication application = (SahabatApplication) mActivity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * The screen name is set to "HomeActivity" on every call. When both category and action are
     * non-null, an event with value 1 is sent, and a null label becomes "HomeActivity"; otherwise
     * a plain screen view is sent.
     */
    private void sendAnalytics(String category, String action, String optional_label){

        String TAG = "HomeActivity";

        Log.v(TAG, "sendAnalytics(" + category + ", " + action + ", , " + optional_label + ")");
        mTracker.setScreenName(TAG);

        if (category != null && action != null) {
            // [analytics] Fire tracking event
            // ===================================================================================

            if (optional_label == null) {
                optional_label = TAG;
            }

            mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
                    .setAction(action).setLabel(optional_label).setValue(1).build());

        } else {

            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }


    //IMPLEMENT HOME REALTED JSONARRAY

    //JSON STUFFS
    private boolean isTaskRunning = false;
    /**
     * isByte and isChannel record which response onTaskCompleted expects next: bytes first, then
     * the channel video list.
     */
    private boolean isByte=true;
    private boolean isChannel = false;
    /**
     * Filled from the byte response; onClick ignores taps on the byte card while it is null or
     * empty.
     */
    private List<BytesRealModel> bytesRealModelList;
    private List<FlavorModel> flavorModelList;

    /**
     * Marks a request as in flight so that fetchContent refuses to start another.
     */
    @Override
    public void onTaskStarted() {
        isTaskRunning = true;
    }

    /**
     * Parses whichever response the flags expect, fills the matching card, and returns the parsed
     * list, or null when nothing applies.
     */
    @Override
    public List onTaskCompleted(JSONArray jsonArray){
        // The view is gone, as after a rotation, so there is nothing left to fill.
        if (getView() == null) {
            return null;
        }

        // A null array is treated like an empty one, so the code below can test count alone.
        int count = (jsonArray == null) ? 0 : jsonArray.length();
        Log.v("CenterpieceFragment", "onTaskCompleted() count: " + count);
        if(isByte)
        {
            Log.d("JSONTask","Byte");
            if(count>0)
            {
                bytesRealModelList = new ArrayList<BytesRealModel>();
                // Only the first object is parsed. optString returns "" for a missing key, so
                // getType never gives null to the switch below.
                for(int i = 0; i < 1; i++) {
                    try {
                        JSONObject jobj = jsonArray.getJSONObject(i);

                        BytesRealModel bytesRealModel = new BytesRealModel();

                        bytesRealModel.setId(jobj.optString("id"));
                        bytesRealModel.setTitle(jobj.optString("title"));
                        bytesRealModel.setSource(jobj.optString("source"));
                        bytesRealModel.setMenuImage(jobj.optString("menuimage"));
                        bytesRealModel.setFullImage(jobj.optString("fullimage"));
                        bytesRealModel.setVideoId(jobj.optString("video_id"));
                        bytesRealModel.setLang(jobj.optString("lang"));
                        bytesRealModel.setDate(jobj.optString("datepublish"));
                        bytesRealModel.setType(jobj.optString("type"));

                        bytesRealModelList.add(bytesRealModel);

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                //SET HOME BYTES VALUES

                Picasso.with(getActivity()).load(bytesRealModelList.get(0).getFullImage()).into(home_byte_layout);

                // The same full image is also loaded into testImageView.
                ImageView testImageView = (ImageView)getView().findViewById(R.id.testImageView);
                Picasso.with(getActivity()).load(bytesRealModelList.get(0).getFullImage()).into(testImageView);

                home_byte_text.setText(bytesRealModelList.get(0).getTitle());

                ImageView icon = (ImageView)getView().findViewById(R.id.ivButtonPlay);

                // "TEXT" hides the play icon and "VIDEO" shows it; any other type leaves the icon
                // as it was.
                switch(bytesRealModelList.get(0).getType()) {
                    case "TEXT":
                        SahabatApplication.hideViews(icon);
                        break;
                    case "VIDEO":
                        SahabatApplication.showViews(icon);
                        break;
                    default:
                        break;
                }

            }
            // These steps run even when count is 0. Clearing isTaskRunning lets the channel
            // request below pass fetchContent's guard, and the flag change sends its response to
            // the channel branch.
            isTaskRunning = false;
            isByte = false;
            isChannel = true;

            //GET NEXT: the youtube video list
            fetchContent("http://content-feed.example/peacebeuponyou/fire/lifeflavor.php?publish=1&channel_id=5");

            // This may be null if no byte response has ever been parsed.
            return bytesRealModelList;
        }
        else if(isChannel)
        {
            if(count>0)
            {
                flavorModelList = new ArrayList<FlavorModel>();
                // Unlike the byte branch, an entry that fails to parse is skipped silently.
                for(int i = 0; i < count; i++)
                {
                    try{
                        JSONObject jobj = jsonArray.getJSONObject(i);

                        FlavorModel flavorModel = new FlavorModel();

                        flavorModel.setVideoId(jobj.optString("video_id"));
                        flavorModel.setTitle(jobj.optString("title"));
                        flavorModel.setUploader(jobj.optString("uploader"));

                        flavorModelList.add(flavorModel);


                    }
                    catch(Exception e)
                    {
                    }
                }

                // The last entry is shown, so with 5 videos index 4 supplies the title and
                // thumbnail; the ytRL tap in onClick plays that same entry.
                if(flavorModelList.size()>0)
                {
                    int last = flavorModelList.size()-1;
                    ytTV2.setText(flavorModelList.get(last).getTitle());
                    // The thumbnail address is built from YouTube's image host, the entry's video
                    // id and the mqdefault size.
                    String thumb = "http://img.youtube.com/vi/"+flavorModelList.get(last).getVideoId()+"/mqdefault.jpg";

                    Picasso.with(getActivity()).load(thumb).into(ytIV);

                }

                return flavorModelList;
            }

        }
        else
        {
            // Reached only when neither flag is set; it shows the soultube title on the video
            // card.
            Log.d("JSONTask","Dynamix");
            home_video_text.setText(getString(R.string.title_activity_soultube));
        }
    return null;
    }

    /**
     * A request starts only when none is running and the app reports a connection. Without a
     * connection, a dialog points to the Wi-Fi settings. When a request is running and the app is
     * connected, the new one is dropped without any message.
     */
    private void fetchContent(String jsonUrl) {

        if (!isTaskRunning && ((SahabatApplication) getActivity().getApplication()).isConnected()) {
            new FetchContentTask(this, getActivity()).execute(jsonUrl);
        } else {

            if (!((SahabatApplication) getActivity().getApplication()).isConnected()) {
                ((SahabatApplication) getActivity().getApplication()).showNoProviderDialog(getActivity(), Settings.ACTION_WIFI_SETTINGS, R.string.prompt_no_network);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Writes into the toolbar title found in onCreateView and restarts the ticker marquee,
        // which can stop after the fragment pauses.
        title.setText(getString(R.string.app_name));

        marqueeTheDarnText(tickerTV);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * Dispatches all home-card taps. Each navigation adds the new fragment over base_content_frame
     * and hides this one, so the home view and its state stay alive underneath and the back stack
     * brings it back.
     */
    public void onClick(View v)
    {
        Fragment fragment;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle;
        BytesRealModel byteModel;

        switch (v.getId())
        {
            case R.id.home_byte_layout:
                //pass to bytes2a fragment, once the bytes have come
                if (bytesRealModelList == null || bytesRealModelList.isEmpty()) {
                    break;
                }
                byteModel = bytesRealModelList.get(0);
                switch(byteModel.getType()) {
                    case "TEXT":
                        Bytes2AFragment bytesFragment = new Bytes2AFragment();
                        bundle = new Bundle();
                        bundle.putString("ID", byteModel.getId());
                        bundle.putString("URL", byteModel.getFullImage());
                        bundle.putString("TITLE", byteModel.getTitle());
                        bundle.putString("SOURCE", byteModel.getSource());
                        // SOURCE_URL and CONTENT are passed empty; HOME marks the fragment as
                        // opened from the home screen.
                        bundle.putString("SOURCE_URL", "");
                        bundle.putString("CONTENT", "");
                        bundle.putBoolean("HOME",true);
                        bytesFragment.setArguments(bundle);

                        transaction.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
                        transaction.add(R.id.base_content_frame, bytesFragment);
                        transaction.hide(this);
                        // Unlike the mathurat and video cards, which use a null name, this back
                        // stack entry is named after HomeActivity.
                        transaction.addToBackStack(HomeActivity.class.getName());
                        transaction.commit();

                        break;
                    case "VIDEO":
                        //start VIDEO
                        startVideo(byteModel.getVideoId());
                        break;
                    default:
                        break;
                }

                break;

            case R.id.home_mathurat_main:
                //pass to matthuat1 fragment
                bundle = new Bundle();
                bundle.putBoolean("HOME",true);
                fragment = new Mathurat1Fragment();
                fragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
                transaction.add(R.id.base_content_frame, fragment);
                transaction.hide(this);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.home_video_layout:
                //pass to fragment video
                fragment = new MuslimVids1Fragment();
                bundle = new Bundle();
                bundle.putBoolean("HOME",true);
                fragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
                transaction.add(R.id.base_content_frame, fragment);
                transaction.hide(this);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.tickerRL:
                tickerClick();
                break;

            case R.id.discussionRL:
                navigateToDiscussion();
                break;

            case R.id.quranShortcutRL:
                navigateToMuslimVids3();

                break;

            case R.id.ytRL:
                //play the latest video

                if(flavorModelList != null && flavorModelList.size()>0)
                {
                    int lastItem = flavorModelList.size()-1;
                    startVideo(flavorModelList.get(lastItem).getVideoId());

                }

                break;

            default:
                break;
        }

    }

    private void tickerClick()
    {
        // Opens the edit panel and swaps the ticker strip for the full quote layout; showTicker
        // swaps them back.
        mActivity.showFragmentEdit();
        SahabatApplication.hideViews(tickerRL);
        SahabatApplication.showViews(layoutView);
    }

    public void showTicker()
    {
        SahabatApplication.hideViews(layoutView);
        SahabatApplication.showViews(tickerRL);
    }

    public void setScrollEnable(boolean setEnabled)
    {
        homeScroller.setEnableScrolling(setEnabled);
    }

    /**
     * Smoothly scrolls the home scroller to its top-left origin.
     */
    public void setScrollTo(int x, int y)
    {
        homeScroller.smoothScrollTo(0,0);
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public RelativeLayout getSolatRootView() {
        return solatRootView;
    }

    public void setSolatRootView(RelativeLayout solatRootView) {
        this.solatRootView = solatRootView;
    }

    /**
     * Holds the prayer bar found in onViewCreated, exposed through the accessors above.
     */
    public RelativeLayout solatRootView;

    private void setToCalibri(TextView... textViews)
    {
        // Applies Calibri.ttf and rewrites each view's current text through
        // SahabatApplication.capitalizeFirstLetters.
        for (TextView tv : textViews)
        {
            tv.setTypeface(TypeFaceProvider.getTypeFaceAll(mActivity, "Calibri.ttf"));
            tv.setText(SahabatApplication.capitalizeFirstLetters(tv.getText().toString()));
        }
    }

    private void setLayoutAlignment(View... views)
    {
        // Shifts each view up by 10 pixels through translationY, which moves the drawing without
        // changing the layout of its neighbours.
        for(View v : views)
        {
            v.setTranslationY(-10f);
        }
    }

    private void navigateToDiscussion()
    {
        // A fresh DiscussionFragment is built for each navigation.
        discussionFragment = new DiscussionFragment();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
        transaction.add(R.id.base_content_frame, discussionFragment);
        transaction.hide(this);
        transaction.addToBackStack(HomeActivity.class.getName());
        transaction.commit();


    }

    private void navigateToMuslimVids3()
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Channel "6" is passed as a string; the same muslimVids3Fragment instance receives these
        // arguments on every tap.
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL","6");

        muslimVids3Fragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
        transaction.add(R.id.base_content_frame, muslimVids3Fragment);
        transaction.hide(this);
        transaction.addToBackStack(HomeActivity.class.getName());
        transaction.commit();
    }

    //START VIDEO in the standalone YouTube player
    private void startVideo(String videoId)
    {
        // Opens the standalone YouTube player with the key from R.string.youtube_key, starting at
        // 0 ms with autoplay and lightbox mode on.
        try
        {
            startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(),getString(R.string.youtube_key),videoId,0,true,true));
        }

        catch(Exception e)
                    {
                        // Any failure to launch the player, such as no activity able to handle the
                        // intent, is logged and reported with a short toast.
                        Log.d("ERROR","startVideo "+e.getMessage());
                        Toast.makeText(getActivity(),"Unable to play",Toast.LENGTH_SHORT).show();
                    }
    }

}
