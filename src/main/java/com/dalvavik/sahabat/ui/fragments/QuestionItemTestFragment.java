/*
 * Shows a searchable list of questions for one category, loaded from a web service. The category
 * comes from the fragment arguments and the language from the stored preference; both are joined
 * into the request URL, which fetchContent hands to FetchContentTask. The task calls back
 * onTaskStarted and onTaskCompleted, which turn the JSON array into QuestionModel rows, install
 * the adapter and hook the search box to its filter. The language dialog rewrites the lang suffix
 * and fetches again, and tapping a row opens Question3Fragment on top of this list.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.SahabatApplication;
import com.dalvavik.sahabat.model.QuestionModel;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.ui.adapters.QuestionAdapter;
import com.dalvavik.sahabat.util.FetchContentTask;
import com.dalvavik.sahabat.util.TaskListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionItemTestFragment extends BaseFragment implements
        TaskListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {
    /**
     * Set by onTaskStarted and cleared at the end of onTaskCompleted; fetchContent will not start
     * a second task while it is true.
     */
    private boolean isTaskRunning;
    private List<QuestionModel> questionModelList;
    private QuestionAdapter adapter;
    private SearchView svQuestion;
    /**
     * True until the search box first gains focus; onFocusChange uses it to drop only that first
     * focus.
     */
    private boolean activityStartup = true;
    private static final LinearLayout.LayoutParams minimizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0.8f);
    private static final LinearLayout.LayoutParams fullsizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0.8f);
    private LinearLayout questionFilterLayout;
    /**
     * Query-string suffix appended to final_api. Empty means no language filter, which is the All
     * choice in the dialog.
     */
    private String lang = "";
    String category,final_api;
    /**
     * Kept in a field so the item listener can dismiss the dialog it belongs to.
     */
    AlertDialog levelDialog;
    private ImageView languageButton;
    /**
     * Language options shown in the filter dialog.
     */
    final CharSequence[] items = {
            " All ",
            " English ",
            " Bahasa Indonesia ",
            " Bahasa Melayu "
    };

    ListView listViewUniversal;
    /**
     * Language code sent with the analytics event when the dialog choice changes; the All choice
     * does not change it.
     */
    private String bahasa = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Base URL plus the category from the CAT argument. The language suffix is kept apart in
        // lang so the dialog can swap it without rebuilding this string.
        final_api = "http://content.example/api/searchitems.php?category=";
        category = getArguments().getString("CAT");
        final_api += category;
        // Maps the stored preference, which defaults to EN, to a suffix: EN gives &lang=en, IND
        // gives &lang=ind and MY gives &lang=my. Any other stored value leaves lang empty, so
        // every language is requested.
        switch (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("lang", "EN")) {
            case "EN":
                lang = "&lang=en";
                break;
            case "IND":
                lang = "&lang=ind";
                break;
            case "MY":
                lang = "&lang=my";
                break;
        }

        Log.d("FinalAPI", final_api);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.main_lifeq_question, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sendingAnalytics("LifeQ Questions","Screen","Enter",category);
        settingFragment(this);
        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        svQuestion = (SearchView) view.findViewById(R.id.svQuestion);
        questionFilterLayout = (LinearLayout) view.findViewById(R.id.questionFilterLayout);
        LinearLayout llQuestionEmpty = (LinearLayout) view.findViewById(R.id.llQuestionEmpty);
        LinearLayout llQuestionList = (LinearLayout) view.findViewById(R.id.llQuestionList);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is turned off; reloads happen only through the language dialog.
        swipeRefreshLayout.setEnabled(false);
        listViewUniversal.setOnItemClickListener(this);

        // Both clicks go to onClick below, which picks the action by view id.
        view.findViewById(R.id.languageButton).setOnClickListener(this);
        view.findViewById(R.id.ivQuestionFilterButton).setOnClickListener(this);

        svQuestion.setIconifiedByDefault(false);

        svQuestion.setOnQueryTextFocusChangeListener(this);
        svQuestion.setQueryHint("Search questions in " + category);

        // Offline, the empty-state layout is shown and no request is made. Online, the list is
        // shown and the first fetch starts with the preference language.
        boolean isConnected = ((SahabatApplication) getActivity().getApplication()).isConnected();

        if(isConnected) {

            llQuestionEmpty.setLayoutParams(minimizeParams);
            llQuestionEmpty.setVisibility(View.GONE);
            llQuestionList.setLayoutParams(fullsizeParams);
            llQuestionList.setVisibility(View.VISIBLE);
            fetchContent(final_api+lang);
        }else{
            llQuestionEmpty.setLayoutParams(fullsizeParams);
            llQuestionEmpty.setVisibility(View.VISIBLE);
            llQuestionList.setLayoutParams(minimizeParams);
            llQuestionList.setVisibility(View.GONE);


        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The item is taken from the adapter rather than from questionModelList, so the position
        // matches the filtered list the user sees.
        QuestionModel question = (QuestionModel) adapterView.getAdapter().getItem(position);

        showProgressBar();

        Bundle bundle = new Bundle();
        Question3Fragment questionItemFragment = new Question3Fragment();

        // The detail fragment is added on top and this one is hidden rather than replaced. The
        // transaction goes on the back stack, so Back brings the list back with its search and
        // scroll state.
        ft = fm.beginTransaction();

        bundle.putString("ANSWER", question.getAnswer());
        bundle.putString("CATEGORY", question.getCategory());
        bundle.putString("LANGUAGE", question.getLanguage());
        bundle.putString("QUESTION", question.getQuestion());
        bundle.putString("SOURCE", question.getSource());
        bundle.putString("TYPE", question.getType());
        bundle.putString("URL", question.getUrl());
        questionItemFragment.setArguments(bundle);

        ft.setCustomAnimations(R.anim.fade_in_animation,R.anim.fade_out_animation,R.anim.fade_in_animation, R.anim.fade_out_animation);
        ft.add(R.id.base_content_frame, questionItemFragment);
        ft.hide(this);
        ft.addToBackStack(HomeActivity.class.getName());
        ft.commit();

    }

    @Override
    public void onTaskStarted() {
        isTaskRunning = true;
        showProgressBar();
    }

    @Override
    public List onTaskCompleted(JSONArray result) {
        // A null result counts as empty. In that case the list, adapter and search listener from
        // any earlier load are left in place.
        int arraySize = result == null ? 0 : result.length();

        if (arraySize > 0) {
            questionModelList = new ArrayList<>();

            for (int index = 0; index < arraySize; index++) {
                QuestionModel questionModel;

                try {
                    JSONObject jsonObject = result.getJSONObject(index);
                    questionModel = new QuestionModel();
                    // optString returns an empty string for a missing key, so a row with absent
                    // fields still loads. Only a non-object element makes getJSONObject throw, and
                    // that is rethrown as an unchecked exception.
                    questionModel.setQuestion(jsonObject.optString("question"));
                    questionModel.setAnswer(jsonObject.optString("answer"));
                    questionModel.setSource(jsonObject.optString("source"));
                    questionModel.setCategory(jsonObject.optString("category"));
                    questionModel.setLanguage(jsonObject.optString("lang"));
                    questionModel.setUrl(jsonObject.optString("url"));
                    questionModel.setType(jsonObject.optString("type"));

                    questionModelList.add(questionModel);

                } catch (Exception exception) {
                    throw new RuntimeException(exception);
                }
            }

            adapter = new QuestionAdapter(getActivity(), R.layout.row_fragment_lifeq_questions, questionModelList);
            listViewUniversal.setAdapter(adapter);

            // The search listener is attached only once an adapter exists, so onQueryTextChange
            // never filters a null adapter. Typing narrows the list through the adapter's filter,
            // and returning false leaves the SearchView its default handling.
            svQuestion.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    adapter.getFilter().filter(newText);

                    return false;
                }
            });
        }

        isTaskRunning = false;
        hideProgressBar();

        // May be null if no load has yet returned any rows.
        return questionModelList;
    }

    private void fetchContent(String apiUrl) {
        boolean isConnected = ((SahabatApplication) getActivity().getApplication()).isConnected();

        // When offline, or while a task is running, the call does nothing. A new lang value then
        // takes effect only on the next fetch that does run.
        if (!isTaskRunning && isConnected) {
            if (questionModelList != null && !questionModelList.isEmpty()) {
                questionModelList.clear();
            }

                new FetchContentTask(this, getActivity()).execute(apiUrl);

        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Dropping the focus that the search box takes when the screen first appears keeps the
        // keyboard from opening on entry. Focus gained later is left alone.
        if (hasFocus && activityStartup) {
            svQuestion.clearFocus();
            activityStartup = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.languageButton:
                showLanguageDialog();
                break;
            case R.id.ivQuestionFilterButton:
                questionFilterPane();
                break;
        }
    }

    private void questionFilterPane(){
        // Toggles between VISIBLE and GONE; a pane that is INVISIBLE is left unchanged.
        if(questionFilterLayout.getVisibility() == View.VISIBLE){
            questionFilterLayout.setVisibility(View.GONE);
        }else if(questionFilterLayout.getVisibility() == View.GONE){
            questionFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showLanguageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Preselects the dialog row from the current suffix. For example, &lang=ind selects row 2,
        // Bahasa Indonesia. These cases mirror the item listener below, which maps each row back
        // to its suffix.
        int selecteditem = 0;
        switch (lang){
            case "":
                selecteditem = 0;
                break;
            case "&lang=en":
                selecteditem = 1;
                break;
            case "&lang=ind":
                selecteditem = 2;
                break;
            case "&lang=my":
                selecteditem = 3;
        }
        builder.setTitle("Select Language & Content");
        builder.setSingleChoiceItems(items, selecteditem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0:
                        lang = "";
                        break;
                    case 1:
                        lang = "&lang=en";
                        bahasa = "EN";
                        break;
                    case 2:
                        lang = "&lang=ind";
                        bahasa = "ID";
                        break;
                    case 3:
                        lang = "&lang=my";
                        bahasa = "MY";
                        break;
                }
                // Order matters here. The fetch uses the new lang, and the dialog is dismissed
                // through the stored levelDialog. Then setQuery with submit set to true empties
                // the search text, so onQueryTextChange passes an empty string to the adapter's
                // filter.
                sendingAnalytics("LifeQ Questions","Action","Edit",bahasa);
                fetchContent(final_api+lang);
                Log.d("FETCH", "FINAL API: " + final_api + lang);
                levelDialog.dismiss();
                svQuestion.setQuery("",true);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }

        });



        levelDialog = builder.create();
        levelDialog.show();
    }

}
