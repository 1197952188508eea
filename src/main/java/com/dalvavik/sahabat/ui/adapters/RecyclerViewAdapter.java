/*
 * Shows a grid of images or colour swatches for whichever HomeActivity menu is open and turns a
 * tap into the matching activity call. replaceArray swaps in a new array resource and menu_index,
 * reloads count, colors and fonts for that menu, and calls notifyDataSetChanged so every row
 * rebinds. onBindViewHolder paints a swatch for menu 2 once colors is loaded and otherwise shows
 * the image at that position on a grey background. The click handler in each ViewHolder reads
 * menu_index and the arrays at click time, so it follows the latest replaceArray.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * arrayid names the current array resource; menu_index picks both how rows are bound and what
     * a click does.
     */
    private int arrayid, menu_index;
    private HomeActivity mActivity;
    private int count = 0;
    private int[] colors;
    private String[] fonts;

    public RecyclerViewAdapter(HomeActivity activity, int arrayid, int menu_index) {
        this.mActivity = activity;
        this.arrayid = arrayid;
        this.menu_index = menu_index;
        // Only the length is kept here; colors and fonts stay null until replaceArray loads them,
        // so menu 2 binds images until then.
        this.count = mActivity.getResources().getIntArray(arrayid).length;
        this.colors = null;
        this.fonts = null;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Log.v("RecyclerViewAdapter", "onBindViewHolder() menu_index: " + menu_index + ", position: " + i);
        if (menu_index == 2 && colors != null && i < count) {
            // The image is cleared first because a recycled holder may still hold an image from
            // another menu that would cover the swatch colour.
            viewHolder.imageView.setImageResource(0);
            viewHolder.imageView.setBackgroundColor(colors[i]);
        } else {
            // The grey background resets any swatch colour left on a recycled holder.
            viewHolder.imageView.setBackgroundColor(mActivity.getResources().getColor(R.color.greybg));
            TypedArray imgs = mActivity.getResources().obtainTypedArray(arrayid);
            viewHolder.imageView.setImageResource(imgs.getResourceId(i, 0));
            imgs.recycle();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item, viewGroup, false);

        Log.v("RecyclerViewAdapter", "onCreateViewHolder()");

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.recycler_image);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int wallpaperId;
                    int position = getPosition();

                    if (menu_index == 0) {// wallpaper menu
                        // Wallpaper ids come from R.array.wallpapers, not arrayid, so that array
                        // must share the order of the images shown.
                        TypedArray imgs = mActivity.getResources().obtainTypedArray(R.array.wallpapers);
                        wallpaperId = imgs.getResourceId(position, 0);
                        imgs.recycle();
                        Log.v("RecyclerViewAdapter", "ViewHolder.onClick() position: " + position + ", wallpaperId: " + wallpaperId);
                        mActivity.setWallpaperTo(wallpaperId);
                    } else if (menu_index == 1) {
                        if (fonts != null)
                            if (position < fonts.length) {
                                Log.v("RecyclerViewAdapter", "ViewHolder.onClick() FONT style: " + fonts[position]);
                                mActivity.setFont(fonts[position]);
                            }
                    } else if (menu_index == 2) {
                        Log.v("RecyclerViewAdapter", "ViewHolder.onClick() FONT COLOR position: " + position);
                        mActivity.setTextColor(colors[position]);
                    } else if (menu_index == 3) {
                        int[] fontSizes = mActivity.getResources().getIntArray(R.array.font_sizes);
                        Log.v("RecyclerViewAdapter", "ViewHolder.onClick() FONT SIZE: " + fontSizes[position]);

                        mActivity.setFontSize(fontSizes[position]);
                    } else if (menu_index == 4) {
                        // no action for this menu
                    } else {
                        // Any other menu_index maps the tap position to an opacity in steps of
                        // 0.20, so position 3 gives 0.60; the array holds six steps, positions 0
                        // to 5.
                        float[] opacities = new float[]{0.00f, 0.20f, 0.40f, 0.60f, 0.80f, 1.00f};
                        mActivity.setOpacity(opacities[position]);
                    }
                }
            });

        }
    }

    public void replaceArray(int arrayid, int menu_index) {
        this.arrayid = arrayid;
        this.menu_index = menu_index;

        // For menu 2 the count comes from the colour array itself; every other menu counts the
        // integer array, and only menu 1 also loads the font names.
        if (menu_index == 2) {
            this.colors = mActivity.getResources().getIntArray(arrayid);
            this.count = colors.length;
            this.fonts = null;
        } else {
            this.colors = null;
            this.count = mActivity.getResources().getIntArray(arrayid).length;
            this.fonts = null;
            if (menu_index == 1)
                fonts = mActivity.getResources().getStringArray(R.array.font_names);
        }

        notifyDataSetChanged();
    }
}
