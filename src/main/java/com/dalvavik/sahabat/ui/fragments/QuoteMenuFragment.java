/*
 * Drives the quote editing menu: three tabs (background, text size, text colour) each show one
 * panel, and every choice is forwarded to HomeActivity setters for wallpaper, font size,
 * alignment, opacity and shadow opacity. editTab picks the tab, and textFunction switches the
 * colour tab between text and shadow controls. Both call updateSeekBar, which loads a bar's range
 * and position and sets the one lower bound all three bars share. onProgressChanged clamps to that
 * bound and sends user moves through updateCenterpiece. onCreateView must store mainView before
 * onViewCreated binds views, wires listeners and adapters, and finally opens the background tab.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.GridViewAdapter;
import com.dalvavik.sahabat.ui.adapters.RecyclerAdapter;
import com.dalvavik.sahabat.util.Constants;

public class QuoteMenuFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Host activity, cast in onViewCreated; the fragment must sit in a HomeActivity or that cast
     * throws, and every setting change goes through its setters.
     */
    private HomeActivity mActivity;

    /**
     * Primary marks the selected tab icon or text/shadow button in editTab and textFunction; black
     * and white mark the unselected ones.
     */
    private static int COLOR_PRIMARY = Color
            .parseColor("#48b9fb");
    private static int COLOR_WHITE = Color.parseColor("#ffffff");
    private static int COLOR_GREY = Color.parseColor("#e5e4e4");
    private static int COLOR_BLACK = Color.parseColor("#000000");

    /**
     * Setting codes that updateCenterpiece and updateSeekBar switch on to choose which bar and
     * which activity setter a value belongs to.
     */
    private static final int TEXTSIZE = 0;
    private static final int TEXTOPACITY = 1;
    private static final int SHADOWOPACITY = 2;

    private SeekBar seekSize, seekOpacity, seekShadowOpacity;
    /**
     * Lower bound shared by all three seek bars; updateSeekBar overwrites it for whichever setting
     * was loaded last, and it stays 0 until the first load.
     */
    private int min_progress = 0;
    /**
     * Last values sent to the activity; updateSeekBar restores the font size bar from here, while
     * both opacity bars are reread from preferences instead.
     */
    private int curr_font_size = 20;
    private int curr_opacity = 10;
    private int curr_shadow_opacity = 10;

    private RelativeLayout functionText, functionShadow;
    private RecyclerView kitar_text, kitar_colour, kitar_shadow_colour;
    private GridView kitar_image;

    private ImageView ivQotdBackground, ivQotdTextColor, ivQotdTextSize;
    View mainView;
    ImageView alignLeft, alignCenter, alignRight;

    /**
     * Mode value handed to each RecyclerAdapter in onViewCreated, reassigned before each adapter
     * is built.
     */
    private int selected_index = 0;
    private int selected_array = R.array.wpreview_icons;
    /**
     * Alignment view ids in the same left, center, right order as the codes 0, 1 and 2 that
     * onClick sends.
     */
    int id[] = {R.id.alignLeft, R.id.alignCenter, R.id.alignRight};

    // horizontal recycler views
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Reused as a temporary while the three recycler adapters are created one after another.
     */
    private RecyclerView.Adapter mAdapter;
    private GridViewAdapter gridAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mainView because editTab looks up the three panels through it after this method
        // returns.
        mainView = inflater.inflate(R.layout.fragment_quote_menu, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if the host activity is not a HomeActivity.
        mActivity = (HomeActivity) getActivity();

        kitar_text = (RecyclerView) view.findViewById(R.id.kitar_text);
        kitar_colour = (RecyclerView) view.findViewById(R.id.kitar_colour);
        kitar_image = (GridView) view.findViewById(R.id.kitar_image);
        kitar_shadow_colour = (RecyclerView) view.findViewById(R.id.kitar_shadow_colour);

        seekSize = (SeekBar) view.findViewById(R.id.seekSize);
        seekOpacity = (SeekBar) view.findViewById(R.id.seekOpacity);
        seekShadowOpacity = (SeekBar) view.findViewById(R.id.seekShadowOpacity);

        alignLeft = (ImageView) view.findViewById(R.id.alignLeft);
        alignCenter = (ImageView) view.findViewById(R.id.alignCenter);
        alignRight = (ImageView) view.findViewById(R.id.alignRight);

        functionShadow = (RelativeLayout) view.findViewById(R.id.functionShadow);
        functionText = (RelativeLayout) view.findViewById(R.id.functionText);

        ivQotdBackground = (ImageView) view.findViewById(R.id.ivQotdBackground);
        ivQotdTextColor = (ImageView) view.findViewById(R.id.ivQotdTextColor);
        ivQotdTextSize = (ImageView) view.findViewById(R.id.ivQotdTextSize);

        seekSize.setOnSeekBarChangeListener(this);
        seekOpacity.setOnSeekBarChangeListener(this);
        seekShadowOpacity.setOnSeekBarChangeListener(this);

        // A LayoutManager can be attached to only one RecyclerView at a time, so a new horizontal
        // instance is built for each list before it is assigned.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        kitar_colour.setLayoutManager(layoutManager);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        kitar_shadow_colour.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        kitar_text.setLayoutManager(layoutManager);

        kitar_shadow_colour.setHasFixedSize(true);
        kitar_colour.setHasFixedSize(true);
        kitar_text.setHasFixedSize(true);

        // Grid clicks reach onItemClick, whose position indexes R.array.wallpapers, so that array
        // and wpreview_icons must list entries in the same order.
        gridAdapter = new GridViewAdapter(mActivity, R.array.wpreview_icons);
        kitar_image.setAdapter(gridAdapter);
        kitar_image.setOnItemClickListener(this);

        // The font list gets mode 1; the text colour and shadow colour lists both use the colour
        // options array, told apart only by modes 2 and 3.
        selected_index = 1;
        mAdapter = new RecyclerAdapter(mActivity, selected_index, R.array.font_icons);
        kitar_text.setAdapter(mAdapter);

        selected_index = 2;
        mAdapter = new RecyclerAdapter(mActivity, selected_index, R.array.font_color_options);
        kitar_colour.setAdapter(mAdapter);

        selected_index = 3;
        mAdapter = new RecyclerAdapter(mActivity, selected_index, R.array.font_color_options);
        kitar_shadow_colour.setAdapter(mAdapter);

        view.findViewById(R.id.ivQotdBackground).setOnClickListener(this);
        view.findViewById(R.id.ivQotdTextSize).setOnClickListener(this);
        view.findViewById(R.id.ivQotdTextColor).setOnClickListener(this);

        view.findViewById(R.id.alignLeft).setOnClickListener(this);
        view.findViewById(R.id.alignCenter).setOnClickListener(this);
        view.findViewById(R.id.alignRight).setOnClickListener(this);
        functionText.setOnClickListener(this);
        functionShadow.setOnClickListener(this);

        // Opens the background tab. This must come after the ivQotd icons and mainView are set,
        // because editTab tints the icons and toggles panels through mainView.
        editTab(R.id.ivQotdBackground);

        // Below API 17 the alignment controls are hidden and made non-clickable. Clickable is
        // cleared after the listeners are set because setOnClickListener turns it back on.
        if (Build.VERSION.SDK_INT < 17) {
            alignRight.setVisibility(View.INVISIBLE);
            alignCenter.setVisibility(View.INVISIBLE);
            alignLeft.setVisibility(View.INVISIBLE);
            alignCenter.setClickable(false);
            alignRight.setClickable(false);
            alignLeft.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab icons switch panels, alignment icons send a code to the activity, and the
        // text/shadow buttons share textFunction.
        switch (view.getId()) {
            case R.id.ivQotdBackground:
                editTab(R.id.ivQotdBackground);
                Log.d("MENU", "Background");

                break;
            case R.id.ivQotdTextSize:
                editTab(R.id.ivQotdTextSize);
                Log.d("MENU", "TextSize");
                break;
            case R.id.ivQotdTextColor:
                editTab(R.id.ivQotdTextColor);
                Log.d("MENU", "TextColor");
                break;
            case R.id.alignLeft:
                // Sends alignment code 0, 1 or 2 to the activity, then alignPosition swaps the
                // drawables so only the chosen icon looks selected.
                mActivity.setAlignment(0);
                alignPosition(R.id.alignLeft);
                break;
            case R.id.alignCenter:
                mActivity.setAlignment(1);
                alignPosition(R.id.alignCenter);
                break;
            case R.id.alignRight:
               mActivity.setAlignment(2);
                alignPosition(R.id.alignRight);
                break;
            // Both buttons fall through to textFunction, which tells them apart by id.
            case R.id.functionText:
            case R.id.functionShadow:
                textFunction(view.getId());
                break;
            default:
                break;
        }
    }

    // GRIDVIEWADAPTER
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        changeBackground(position);
    }

    /**
     * Maps a grid position to a wallpaper resource, e.g. position 2 gives the third entry of
     * R.array.wallpapers. An index with no resource yields the default 0, which is still passed to
     * setWallpaperTo. The TypedArray is recycled before the call because only the plain int id is
     * needed.
     */
    private void changeBackground(int position) {
        TypedArray backgrounds = mActivity.getResources().
                obtainTypedArray(R.array.wallpapers);
        int resid = backgrounds.getResourceId(position, 0);
        backgrounds.recycle();
        mActivity.setWallpaperTo(resid);
    }

    // SEEKBAR
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each case clamps to the shared minimum, then forwards the bar's value only when the user
        // moved it.
        switch (seekBar.getId()) {
            case R.id.seekSize:
                // setProgress re-enters this method with fromUser false, so that inner call sends
                // nothing. The outer user call then reads the clamped value back: with a minimum
                // of 8, a drag to 3 snaps the bar to 8 and updateCenterpiece receives 8.
                if (progress < min_progress) {
                    seekSize.setProgress(min_progress);
                }
                if (fromUser) {
                    progress = seekSize.getProgress();
                    updateCenterpiece(progress, TEXTSIZE);
                }
                break;
            case R.id.seekOpacity:
                if (progress < min_progress) {
                    seekOpacity.setProgress(min_progress);
                }
                if (fromUser) {
                    progress = seekOpacity.getProgress();
                    updateCenterpiece(progress, TEXTOPACITY);
                }
                break;
            case R.id.seekShadowOpacity:
                if (progress < min_progress) {
                    seekShadowOpacity.setProgress(min_progress);
                }
                if (fromUser) {
                    progress = seekShadowOpacity.getProgress();
                    updateCenterpiece(progress, SHADOWOPACITY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("MENU", "seekBar.onStartTrackingTouch()");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("MENU", "seekBar.onStopTrackingTouch()");
    }

    /**
     * Stores the value in the matching curr field and forwards it to the activity; an unknown
     * setting code does nothing.
     */
    private void updateCenterpiece(int progress, int setting) {
        Log.v("QuoteMenuFragment",
                "updateCenterpiece() progress: " + progress);
        switch (setting) {
            case TEXTSIZE:
                curr_font_size = progress;
                mActivity.setFontSize(progress);
                break;
            case TEXTOPACITY:
                // The chained assignment keeps the int in curr_opacity and widens the same number
                // to float for the activity, e.g. progress 7 becomes 7.0f.
                float fopacity = curr_opacity = progress;
                Log.v("QuoteMenuFragment",
                        "updateCenterpiece() curr_opacity: " + curr_opacity
                                + ", fopacity:" + fopacity);
                mActivity.setOpacity(fopacity);
                break;
            case SHADOWOPACITY:
                float fshadowOpacity = curr_shadow_opacity = progress;
                Log.v("QuoteMenuFragment",
                        "updateCenterpiece() curr_opacity: " + curr_opacity
                                + ", fopacity:" + fshadowOpacity);
                mActivity.setShadowOpacity(fshadowOpacity);
                break;
            default:
                break;
        }
    }

    /**
     * Loads a bar's minimum, maximum and position. setMax comes before setProgress because SeekBar
     * clamps progress to the current max. These programmatic setProgress calls arrive in
     * onProgressChanged with fromUser false, so loading a bar does not call back into the
     * activity.
     */
    private void updateSeekBar(int setting) {
        if (setting == TEXTSIZE) {
            min_progress = Constants.FONT_SIZE_MIN;
            seekSize.setMax(Constants.FONT_SIZE_MAX);
            seekSize.setProgress(curr_font_size);
        } else if (setting == TEXTOPACITY) {
            // Opacity is read from the "prefs" file, defaulting to 10 when unset. The int cast
            // truncates, so a stored 7.9 shows as 7.
            SharedPreferences prefs = mActivity.getSharedPreferences("prefs", 0);
            float currentOpacity = prefs.getFloat("textopacity", 10);
            min_progress = Constants.OPACITY_MIN;
            seekOpacity.setMax(Constants.OPACITY_MAX);
            seekOpacity.setProgress((int) currentOpacity);
        } else if (setting == SHADOWOPACITY) {
            SharedPreferences prefs = mActivity.getSharedPreferences("prefs", 0);
            int currentShadowOpacity = (int) prefs.getFloat("shadowopacity", 10);
            // The shadow bar has its own minimum but uses the same maximum as text opacity.
            min_progress = Constants.SHADOW_OPACITY_MIN;
            seekShadowOpacity.setMax(Constants.OPACITY_MAX);
            seekShadowOpacity.setProgress(currentShadowOpacity);
        }
    }

    // ALIGNMENT
    public void alignPosition(int id) {
        switch (id) {
            case R.id.alignLeft:
                alignLeft.setImageResource(R.drawable.left_align_selected);
                alignCenter.setImageResource(R.drawable.center_align);
                alignRight.setImageResource(R.drawable.right_align);
                break;
            case R.id.alignCenter:
                alignLeft.setImageResource(R.drawable.left_align);
                alignCenter.setImageResource(R.drawable.center_align_selected);
                alignRight.setImageResource(R.drawable.right_align);
                break;
            case R.id.alignRight:
                alignLeft.setImageResource(R.drawable.left_align);
                alignCenter.setImageResource(R.drawable.center_align);
                alignRight.setImageResource(R.drawable.right_align_selected);
                break;
            default:
                break;

        }
    }

    // FUNCTION SETTING FOR TEXT AND SHADOW
    public void textFunction(int id) {
        switch (id) {
            case R.id.functionText:
                functionText.setBackgroundColor(COLOR_PRIMARY);
                functionShadow.setBackgroundColor(COLOR_WHITE);
                kitar_colour.setVisibility(View.VISIBLE);
                kitar_shadow_colour.setVisibility(View.GONE);
                seekShadowOpacity.setVisibility(View.GONE);
                seekOpacity.setVisibility(View.VISIBLE);
                updateSeekBar(TEXTOPACITY);

                break;
            case R.id.functionShadow:
                functionText.setBackgroundColor(COLOR_WHITE);
                functionShadow.setBackgroundColor(COLOR_PRIMARY);
                kitar_colour.setVisibility(View.GONE);
                kitar_shadow_colour.setVisibility(View.VISIBLE);
                seekShadowOpacity.setVisibility(View.VISIBLE);
                seekOpacity.setVisibility(View.GONE);
                updateSeekBar(SHADOWOPACITY);
                break;
            default:
                break;
        }

    }

    // FUNCTION SETTING FOR BACKGROUND, TEXT, COLOR, SIZE
    public void editTab(int id) {
        switch (id) {
            case R.id.ivQotdBackground:
                ivQotdBackground.setColorFilter(COLOR_PRIMARY);
                ivQotdTextSize.setColorFilter(COLOR_BLACK);
                ivQotdTextColor.setColorFilter(COLOR_BLACK);
                mainView.findViewById(R.id.qotd_background).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.qotd_text).setVisibility(View.GONE);
                mainView.findViewById(R.id.qotd_color).setVisibility(View.GONE);

                break;

            case R.id.ivQotdTextColor:
                ivQotdBackground.setColorFilter(COLOR_BLACK);
                ivQotdTextSize.setColorFilter(COLOR_BLACK);
                ivQotdTextColor.setColorFilter(COLOR_PRIMARY);
                mainView.findViewById(R.id.qotd_color).
                        setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.qotd_text).
                        setVisibility(View.GONE);
                mainView.findViewById(R.id.qotd_background).
                        setVisibility(View.GONE);
                updateSeekBar(TEXTOPACITY);

                break;

            case R.id.ivQotdTextSize:
                ivQotdBackground.setColorFilter(COLOR_BLACK);
                ivQotdTextSize.setColorFilter(COLOR_PRIMARY);
                ivQotdTextColor.setColorFilter(COLOR_BLACK);
                mainView.findViewById(R.id.qotd_text).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.qotd_background).setVisibility(View.GONE);
                mainView.findViewById(R.id.qotd_color).setVisibility(View.GONE);
                updateSeekBar(TEXTSIZE);
                break;
            default:
                break;
        }

        // The screen size is read only to be logged; nothing else uses it.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float width = size.x;
        float height = size.y;
        Log.d("SCREEN", "Width: " + width + ", Height: " + height);

    }
}
