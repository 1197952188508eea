/*
 * Lists questions as single text rows and narrows them with a text search on the question wording.
 * One source list is kept twice. filterList is the unchanging pool that each search scans.
 * questionModelList is the displayed list that getView, getCount and getItem read, and that each
 * published search result replaces.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.content.Context;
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
import com.dalvavik.sahabat.model.QuestionModel;
import com.dalvavik.sahabat.util.TypeFaceProvider;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseArrayAdapter implements Filterable {
    private Context mContext;
    private List<QuestionModel> questionModelList;
    private List<QuestionModel> filterList;
    private CustomFilter customFilter;
    private int resource;
    private LayoutInflater inflater;

    /**
     * The list parameter is a raw List; getView and the filter read its elements as QuestionModel.
     */
    public QuestionAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, objects);
        mContext = context;
        questionModelList = objects;
        filterList = objects;
        this.resource = resource;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static class ViewHolder {
        TextView tvQuestions;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final ViewHolder holder;

        // A row is inflated only when it is new; a recycled row yields its holder from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_fragment_lifeq_questions, parent, false);

            holder = new ViewHolder();

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The text view is looked up on every call, whether the row is new or recycled.
        holder.tvQuestions = (TextView) convertView.findViewById(R.id.tvQuestion);

        holder.tvQuestions.setTypeface(TypeFaceProvider
                .getTypeFaceTtf(mContext, "Calibri"));

        // Position indexes the displayed list, which may be filtered.
        holder.tvQuestions.setText(questionModelList.get(position).getQuestion());

        return convertView;
    }

    @Override
    public int getCount() {
        return questionModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return questionModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Gives the index of the first equal element, which is position unless an earlier element
        // is equal to it.
        return questionModelList.indexOf(getItem(position));
    }

    @NonNull
    @Override
    public Filter getFilter() {

        // Built once on first request and reused for later searches.
        if (customFilter == null) {
            customFilter = new CustomFilter();
        }
        return customFilter;
    }


    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();

            // A null or empty query returns the whole pool, which undoes any earlier search.
            if (charSequence != null && charSequence.length() > 0) {
                // The query and the question text are both upper-cased so matching ignores case;
                // for example, a query of "solat" becomes "SOLAT" and matches a question
                // containing "Solat".
                charSequence = charSequence.toString().toUpperCase();
                List<QuestionModel> filteredQuestionList = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getQuestion().toUpperCase().contains(charSequence)) {

                        // Only the question text is compared, but each match is copied into a new
                        // QuestionModel built from seven fields of the source entry.
                        QuestionModel filteredQuestion = new QuestionModel(
                                filterList.get(i).getAnswer(),
                                filterList.get(i).getCategory(),
                                filterList.get(i).getLanguage(),
                                filterList.get(i).getQuestion(),
                                filterList.get(i).getSource(),
                                filterList.get(i).getType(),
                                filterList.get(i).getUrl()
                        );

                        filteredQuestionList.add(filteredQuestion);
                    }
                }
                filterResults.count = filteredQuestionList.size();
                filterResults.values = filteredQuestionList;

            } else {
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread after filtering; the pool stays unchanged, so the next search
            // starts from every question again.
            questionModelList = (List<QuestionModel>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
