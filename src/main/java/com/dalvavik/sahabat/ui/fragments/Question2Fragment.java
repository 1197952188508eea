/*
 * Shows a searchable list of questions for one category and language, loaded from a remote
 * endpoint. The category radio buttons and the language dialog rebuild the request from final_api
 * plus the lang suffix and pass it to fetchContent, which starts a FetchContentTask that reports
 * back through onTaskStarted and onTaskCompleted. onTaskCompleted turns the JSON array into
 * QuestionModel items, binds them to a QuestionAdapter and connects the search box to that
 * adapter's filter. Tapping an item opens Question3Fragment on top of this one, passing the item's
 * fields as arguments. isTaskRunning is shared by the task callbacks and fetchContent, so no new
 * fetch starts while one is in flight.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Question2Fragment extends BaseFragment implements TaskListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final LinearLayout.LayoutParams minimizeParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 0, 0.8f);
    private static final LinearLayout.LayoutParams fullsizeParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 0, 0.8f);
    ListView listViewUniversal;
    String category;
    private RadioGroup row1RadioGroup;
    private RadioGroup row2RadioGroup;
    private RadioButton womenRadioButton;
    private RadioButton familyRadioButton;
    private RadioButton fiqhRadioButton;
    private RadioButton adabRadioButton;
    private RadioButton socialRadioButton;
    private RadioButton triviaRadioButton;
    private AlertDialog levelDialog;
    /**
     * Set in onTaskStarted and cleared in onTaskCompleted; while it is true, fetchContent ignores
     * new requests.
     */
    private boolean isTaskRunning;
    private List<QuestionModel> questionModelList;
    /**
     * True only until the search box first gains focus, so onFocusChange drops that focus just
     * once.
     */
    private boolean activityStartup = true;
    private LinearLayout questionFilterLayout;
    private SearchView svQuestion;
    /**
     * Language query suffix added to final_api on every fetch; an empty value sends no language
     * parameter, which matches the "All" entry of the dialog.
     */
    private String lang = "";
    /**
     * Endpoint with the category parameter but no language part; onCheckedChanged replaces it, and
     * lang is appended only when a request is made.
     */
    private String final_api;
    private QuestionAdapter adapter;

    /**
     * Index order must match the index mapping in showLanguageDialog: 0 is no filter, 1 en, 2 ind,
     * 3 my.
     */
    private final CharSequence items[] = new CharSequence[]{" All ", " English ", " Bahasa Indonesia ", " Bahasa Melayu "};
    /**
     * Language label sent with the analytics event; choosing "All" does not change it.
     */
    private String bahasa = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final_api = "http://www.content-host.example/peacebeuponyou/fire/searchitems.php?";
        category = "category=women";
        final_api = final_api + category;

        // Maps the saved preference to a suffix, for example "IND" gives "&lang=ind", so the first
        // fetch requests the women category in that language. Any other value leaves lang empty
        // and sends no language filter.
        String savedLang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("lang", "EN");
        switch (savedLang) {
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
        return inflater.inflate(R.layout.main_lifeq_question, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendingAnalytics("LifeQ Questions", "Screen", "Enter", category);

        settingFragment(this);

        listViewUniversal = (ListView) view.findViewById(R.id.listViewUniversal);
        svQuestion = (SearchView) view.findViewById(R.id.svQuestion);

        questionFilterLayout = (LinearLayout) view.findViewById(R.id.questionFilterLayout);

        LinearLayout questionFoundLayout = (LinearLayout) view.findViewById(R.id.llQuestionList);
        LinearLayout questionEmptyLayout = (LinearLayout) view.findViewById(R.id.llQuestionEmpty);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is switched off, so reloads happen only through the category buttons and
        // the language dialog.
        swipeRefreshLayout.setEnabled(false);

        row1RadioGroup = (RadioGroup) view.findViewById(R.id.row1RadioGroup);
        row2RadioGroup = (RadioGroup) view.findViewById(R.id.row2RadioGroup);
        womenRadioButton = (RadioButton) view.findViewById(R.id.womenRadioButton);
        familyRadioButton = (RadioButton) view.findViewById(R.id.familyRadioButton);
        fiqhRadioButton = (RadioButton) view.findViewById(R.id.fiqhRadioButton);
        adabRadioButton = (RadioButton) view.findViewById(R.id.adabRadioButton);
        socialRadioButton = (RadioButton) view.findViewById(R.id.socialRadioButton);
        triviaRadioButton = (RadioButton) view.findViewById(R.id.triviaRadioButton);
        // Both rows are cleared before the listeners are attached, so this reset does not trigger
        // a fetch.
        row2RadioGroup.clearCheck();
        row1RadioGroup.clearCheck();
        row1RadioGroup.setOnCheckedChangeListener(this);
        row2RadioGroup.setOnCheckedChangeListener(this);
        // The listener is already attached, so this call fires onCheckedChanged, which asks for
        // the women list. The fetch below goes through the same isTaskRunning and connectivity
        // check in fetchContent.
        womenRadioButton.setChecked(true);

        listViewUniversal.setOnItemClickListener(this);
        view.findViewById(R.id.languageButton).setOnClickListener(this);
        view.findViewById(R.id.ivQuestionFilterButton).setOnClickListener(this);

        svQuestion.setIconifiedByDefault(false);
        svQuestion.setOnQueryTextFocusChangeListener(this);
        svQuestion.setQueryHint("Search Question");

        // Online, the list area is shown and loaded. Offline, the empty-state layout is shown and
        // nothing is fetched.
        if (((SahabatApplication) getActivity().getApplication()).isConnected()) {
            questionEmptyLayout.setLayoutParams(minimizeParams);
            questionEmptyLayout.setVisibility(View.GONE);

            questionFoundLayout.setLayoutParams(fullsizeParams);
            questionFoundLayout.setVisibility(View.VISIBLE);

            fetchContent(final_api + lang);

        } else {
            questionEmptyLayout.setLayoutParams(fullsizeParams);
            questionEmptyLayout.setVisibility(View.VISIBLE);

            questionFoundLayout.setLayoutParams(minimizeParams);
            questionFoundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read from the list view's own adapter, so the position refers to the
        // filtered rows that are on screen.
        QuestionModel listItem = (QuestionModel) parent.getAdapter().getItem(position);

        // The progress bar stays visible until Question3Fragment.onResume hides it.
        showProgressBar();

        Bundle arguments = new Bundle();
        Question3Fragment question3Fragment = new Question3Fragment();
        // ft and fm are inherited fields; ft is reassigned on every tap because a transaction can
        // be committed only once.
        ft = fm.beginTransaction();
        // These keys must match the ones Question3Fragment reads in onCreate.
        arguments.putString("ANSWER", listItem.getAnswer());
        arguments.putString("CATEGORY", listItem.getCategory());
        arguments.putString("LANGUAGE", listItem.getLanguage());
        arguments.putString("QUESTION", listItem.getQuestion());
        arguments.putString("SOURCE", listItem.getSource());
        arguments.putString("TYPE", listItem.getType());
        arguments.putString("URL", listItem.getUrl());

        question3Fragment.setArguments(arguments);
        ft.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, R.anim.fade_in_animation, R.anim.fade_out_animation);
        // The detail screen is added and this fragment is hidden, not replaced, so the list, the
        // filter text and the checked category survive. The back-stack entry brings it back on
        // Back.
        ft.add(R.id.base_content_frame, question3Fragment);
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
    public List onTaskCompleted(JSONArray jsonArray) {

        // A null or empty array leaves the list, the adapter and the search listener unchanged;
        // only the running flag and the progress bar are reset.
        int questionLength = jsonArray == null ? 0 : jsonArray.length();
        if (questionLength > 0) {

            questionModelList = new ArrayList<>();
            for (int i = 0; i < questionLength; i++) {
                try {

                    // optString gives an empty string for a missing key. If an element is not an
                    // object, getJSONObject throws, and the exception is rethrown unchecked, which
                    // ends the whole load.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    QuestionModel questionModel = new QuestionModel();
                    questionModel.setQuestion(jsonObject.optString("question"));
                    questionModel.setAnswer(jsonObject.optString("answer"));
                    questionModel.setSource(jsonObject.optString("source"));
                    questionModel.setCategory(jsonObject.optString("category"));
                    questionModel.setLanguage(jsonObject.optString("lang"));
                    questionModel.setUrl(jsonObject.optString("url"));
                    questionModel.setType(jsonObject.optString("type"));
                    questionModelList.add(questionModel);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // A new adapter is built for every successful load, so older filter state is dropped.
            adapter = new QuestionAdapter(getActivity(), R.layout.row_fragment_lifeq_questions, questionModelList);
            listViewUniversal.setAdapter(adapter);

            // The search listener is installed only after the first non-empty result, because it
            // needs the adapter. Each later load replaces it, and it always points at the current
            // adapter field.
            svQuestion.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters as the user types; returning false lets the SearchView keep its
                    // default handling.
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });
        }
        isTaskRunning = false;

        hideProgressBar();

        // Can be null if no load has ever returned data.
        return questionModelList;
    }

    /**
     * Does nothing while a task is running or when offline. Otherwise it empties the current list
     * before the new request, so the old rows are not mixed with the new result.
     */
    private void fetchContent(String... links) {

        if (!isTaskRunning && ((SahabatApplication) getActivity().getApplication()).isConnected()) {
            if (questionModelList != null && !questionModelList.isEmpty()) {
                questionModelList.clear();
            }
            new FetchContentTask(this, getActivity()).execute(links);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The search view is not iconified, so it can take focus as soon as the screen opens; that
        // first focus is dropped so the keyboard does not appear on entry.
        if (hasFocus && activityStartup) {
            svQuestion.clearFocus();
            activityStartup = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivQuestionFilterButton:
                questionFilterPane();
                break;
            case R.id.languageButton:
                showLanguageDialog();
                break;
            default:
                break;
        }
    }

    private void questionFilterPane() {
        // Toggles only between VISIBLE and GONE; a pane set to INVISIBLE is left as it is.
        if (questionFilterLayout.getVisibility() == View.VISIBLE) {
            questionFilterLayout.setVisibility(View.GONE);
        } else if (questionFilterLayout.getVisibility() == View.GONE) {
            questionFilterLayout.setVisibility(View.VISIBLE);
        }
    }


    public void showLanguageDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        int checkedItem = 0;
        // Turns the current suffix back into a dialog index so the active choice is pre-selected,
        // for example "&lang=my" gives 3. An unknown suffix falls back to 0.
        switch (lang) {
            case "":
                checkedItem = 0;
                break;
            case "&lang=en":
                checkedItem = 1;
                break;
            case "&lang=ind":
                checkedItem = 2;
                break;
            case "&lang=my":
                checkedItem = 3;
                break;
        }

        dialog.setTitle("Select Language & Content");
        dialog.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the order of items, so changing that array means changing this
                // switch as well.
                switch (which) {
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

                sendingAnalytics("LifeQ Questions", "Action", "Edit", bahasa);

                // Refetches the current category with the new language. If a task is still
                // running, the fetch is skipped, but lang has already been changed.
                fetchContent(final_api + lang);
                Log.d("FETCH","FINAL API: "+ final_api + lang);
                // levelDialog is kept as a field so this inner listener can close the dialog it
                // belongs to.
                levelDialog.dismiss();
                // Submitting an empty query resets the adapter filter through onQueryTextChange,
                // once the search listener exists.
                svQuestion.setQuery("", true);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The second call replaces the first; together they hide the keyboard and stop the
                // window from resizing for it.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            }
        });

        levelDialog = dialog.create();
        levelDialog.show();
    }
    /**
     * Builds a dialog from the row_language layout with no list or handlers, and stores it in the
     * same levelDialog field that showLanguageDialog uses.
     */
    public void showLanguageView(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater(null);
        View dialogView = inflater.inflate(R.layout.row_language, null);

        dialog.setTitle("Select Language & Content");
        dialog.setView(dialogView);
        levelDialog = dialog.create();
        levelDialog.show();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The two rows act as one group: checking a button in one row clears the other row, then
        // the category endpoint is swapped and refetched with the current lang.
        switch (checkedId) {
            case R.id.womenRadioButton:
                // The listener is removed while clearing, so the cleared row's callback does not
                // come back into this method; it is attached again right after.
                row2RadioGroup.setOnCheckedChangeListener(null);
                row2RadioGroup.clearCheck();
                row2RadioGroup.setOnCheckedChangeListener(this);
                final_api = "http://www.content-host.example/peacebeuponyou/fire/searchitems.php?category=women";
                fetchContent(final_api + lang);
                break;
            case R.id.familyRadioButton:
                row2RadioGroup.setOnCheckedChangeListener(null);
                row2RadioGroup.clearCheck();
                row2RadioGroup.setOnCheckedChangeListener(this);
                final_api = "http://www.content-host.example/peacebeuponyou/fire/searchitems.php?category=family";
                fetchContent(final_api + lang);
                break;
            case R.id.fiqhRadioButton:
                row2RadioGroup.setOnCheckedChangeListener(null);
                row2RadioGroup.clearCheck();
                row2RadioGroup.setOnCheckedChangeListener(this);
                final_api = "http://www.content-host.example/peacebeuponyou/fire/searchitems.php?category=fiqh";
                fetchContent(final_api + lang);
                break;
            case R.id.adabRadioButton:
                row1RadioGroup.setOnCheckedChangeListener(null);
                row1RadioGroup.clearCheck();
                row1RadioGroup.setOnCheckedChangeListener(this);
                final_api = "http://www.content-host.example/peacebeuponyou/fire/searchitems.php?category=adab";
                fetchContent(final_api + lang);
                break;
            case R.id.socialRadioButton:
                row1RadioGroup.setOnCheckedChangeListener(null);
                row1RadioGroup.clearCheck();
                row1RadioGroup.setOnCheckedChangeListener(this);
                final_api = "http://www.content-host.example/peacebeuponyou/fire/searchitems.php?category=social";
                fetchContent(final_api + lang);
                break;
            case R.id.triviaRadioButton:
                row1RadioGroup.setOnCheckedChangeListener(null);
                row1RadioGroup.clearCheck();
                row1RadioGroup.setOnCheckedChangeListener(this);
                final_api = "http://www.content-host.example/peacebeuponyou/fire/searchitems.php?category=trivia";
                fetchContent(final_api + lang);
                break;
            default:
                break;
        }
    }
}
