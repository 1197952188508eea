/*
 * Shows a list of halal entries, each row displaying a code and a name, and narrows that list with
 * a search filter. The constructor stores one list reference twice. filterList stays the full
 * source that every search scans. halalModelList is what getCount, getItem and getView read, and
 * what publishResults replaces. The isCode flag, set by callers through setCode, decides whether a
 * search matches codes and names or only names; it is read while the filter runs, so set it before
 * filtering.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.model.HalalModel;
import com.dalvavik.sahabat.util.TypeFaceProvider;

import java.util.ArrayList;
import java.util.List;

public class HalalAdapter extends BaseArrayAdapter implements Filterable {

    private Context mContext;
    /**
     * The list currently displayed; it starts as the same object as filterList and is swapped for
     * a new filtered list after each search.
     */
    private List<HalalModel> halalModelList;
    /**
     * Unfiltered source for searches; it is never reassigned, so clearing the query can restore
     * every entry.
     */
    private List<HalalModel> filterList;
    private CustomFilter customFilter;
    private int resource;
    private LayoutInflater inflater;

    /**
     * True by default, so a new adapter searches both codes and names until setCode(false)
     * switches it to name-only matching.
     */
    private boolean isCode = true;

    public HalalAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<HalalModel> objects) {
        super(context, resource, objects);
        mContext = context;
        halalModelList = objects;
        filterList = objects;
        this.resource = resource;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds a row's views so a recycled row can reach them through its tag.
     */
    private static class ViewHolder {
        TextView tvECode;
        TextView tvHalalName;
        Typeface halalTypeface;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final ViewHolder holder;

        // A row is inflated only when there is no recycled view; its holder is attached as the tag
        // so the else branch can recover it.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_halalcode, parent, false);

            holder = new ViewHolder();

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up again on every call, whether the row is new or recycled, so the
        // holder's fields always point into convertView.
        holder.tvECode = (TextView) convertView.findViewById(R.id.tvECode);
        holder.tvHalalName = (TextView) convertView.findViewById(R.id.tvHalalName);

        holder.halalTypeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Calibri.ttf");

        // The code is drawn in bold from the bundled font asset; the name gets its typeface from
        // TypeFaceProvider.
        holder.tvECode.setTypeface(holder.halalTypeface, Typeface.BOLD);
        holder.tvHalalName.setTypeface(TypeFaceProvider.getTypeFaceTtf(mContext, "Calibri"));

        // Position indexes the currently filtered list, so after a search row 0 is the first
        // match, not the first source entry.
        holder.tvECode.setText(halalModelList.get(position).getCode());
        holder.tvHalalName.setText(halalModelList.get(position).getName());

        return convertView;
    }

    public boolean isCode() {
        return isCode;
    }

    public void setCode(boolean code) {
        isCode = code;
    }

    @Override
    public int getCount() {
        // Size of the filtered list, which keeps the list view in step with the latest published
        // results.
        return halalModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return halalModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the index of the first element equal to the item, which is position
        // unless an earlier element is equal to it.
        return halalModelList.indexOf(getItem(position));
    }

    @NonNull
    @Override
    public Filter getFilter() {

        // Created on first request and reused, so repeated searches share one filter instance.
        if (customFilter == null) {
            customFilter = new CustomFilter();
        }
        return customFilter;
    }


    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Android's Filter runs this on a worker thread and passes its result to
            // publishResults on the UI thread.
            FilterResults filterResults = new FilterResults();

            // A null or empty query skips matching and returns the full source list.
            if (charSequence != null && charSequence.length() > 0) {
                // The query and each field are both upper-cased so matching ignores case; for
                // example, query "e1" becomes "E1" and matches code "E100".
                charSequence = charSequence.toString().toUpperCase();
                List<HalalModel> filteredHalalList = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {

                    // In code mode an entry matches if either its code or its name contains the
                    // query; otherwise only the name is checked.
                    if (isCode) {
                        if (filterList.get(i).getCode().toUpperCase().contains(charSequence)
                                || filterList.get(i).getName().toUpperCase().contains(charSequence)) {

                            // Each match is added as a new HalalModel built from the source
                            // entry's five fields, not as the source object itself.
                            HalalModel filteredHalal = new HalalModel(
                                    filterList.get(i).getId(),
                                    filterList.get(i).getCode(),
                                    filterList.get(i).getName(),
                                    filterList.get(i).getDescription(),
                                    filterList.get(i).getHalalStatus()
                            );

                            filteredHalalList.add(filteredHalal);
                        }
                    } else if (!isCode) {
                        if (filterList.get(i).getName().toUpperCase().contains(charSequence)) {

                            HalalModel filteredHalal = new HalalModel(
                                    filterList.get(i).getId(),
                                    filterList.get(i).getCode(),
                                    filterList.get(i).getName(),
                                    filterList.get(i).getDescription(),
                                    filterList.get(i).getHalalStatus()
                            );

                            filteredHalalList.add(filteredHalal);
                        }
                    }
                }
                filterResults.count = filteredHalalList.size();
                filterResults.values = filteredHalalList;

            } else {
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces only the displayed list reference; filterList is untouched, so later
            // searches still scan every entry.
            halalModelList = (List<HalalModel>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
