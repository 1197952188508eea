/*
 * Shows a category home screen with six tiles. Each tap opens a new Question2Fragment whose "CAT"
 * argument holds a query string for the chosen category. The new fragment is added over the base
 * content frame while this one is hidden, in a back-stack transaction. On the first visit recorded
 * in the activity's private preferences, an about dialog is shown, which isFirstTime both detects
 * and records. The fields title, fm and ft, and the progress and analytics helpers, are inherited
 * from BaseFragment.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;
import com.dalvavik.sahabat.util.AboutDialog;

public class Question1Fragment extends BaseFragment{
	
	/**
	 * The Question2Fragment that the last tile opened; each tile opens a new one with its
	 * arguments.
	 */
	Question2Fragment question2Fragment=new Question2Fragment();
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The base class's view is discarded; this layout is inflated without attaching, and the
		// fragment manager adds it.
		super.onCreateView(inflater, container, savedInstanceState);
		
        return inflater.inflate(R.layout.main_lifeq_homepage, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		sendingAnalytics("LifeQ Category", "Screen", "Enter","LifeQ");
		title.setText(getString(R.string.title_activity_lifeq));
		
		// isFirstTime writes its flag as it checks it, so the about dialog appears only once per
		// preferences file.
		if(isFirstTime()){
			AboutDialog about=new AboutDialog();
			about.setDetail("LifeQ", getString(R.string.about_lifeq));
			about.show(getActivity().getFragmentManager(), "lifeq");
		}
		
		settingFragment(this);
		
		// All six tiles share this fragment's onClick, which tells them apart by view id.
		view.findViewById(R.id.llQuestionWomen).setOnClickListener(this);
		view.findViewById(R.id.llQuestionFamily).setOnClickListener(this);
		view.findViewById(R.id.llQuestionFiqh).setOnClickListener(this);
		view.findViewById(R.id.llQuestionAdab).setOnClickListener(this);
		view.findViewById(R.id.llQuestionSocial).setOnClickListener(this);
		view.findViewById(R.id.llQuestionTrivia).setOnClickListener(this);
		
		((HomeActivity) getActivity()).showOverflowMenu(false);
	
	}
	
	@Override
	public void onClick(View v){
		// The base class gets the click first, before the transaction is built.
		super.onClick(v);
		
		showProgressBar();
		
		// A new transaction is begun on each tap, because a committed transaction cannot be
		// reused.
		ft = fm.beginTransaction();
		
		Bundle fragmentArguments = new Bundle();
		
		// The four animations cover enter, exit, pop-enter and pop-exit, so going back fades the
		// same way.
		ft.setCustomAnimations(R.anim.fade_in_animation,R.anim.fade_out_animation,R.anim.fade_in_animation, R.anim.fade_out_animation);
		
		// An id outside these cases leaves the bundle empty, and Question2Fragment still opens,
		// with no CAT key.
		switch (v.getId()) {
		case R.id.llQuestionWomen:
			fragmentArguments.putString("CAT", "?category=women"); 
			sendingAnalytics("LifeQ Category", "Action", null,"Women");
			
			break;
		case R.id.llQuestionFamily:
			fragmentArguments.putString("CAT", "?category=family"); 
			sendingAnalytics("LifeQ Category", "Action", null,"Family");
			
			break;
		case R.id.llQuestionFiqh:
			fragmentArguments.putString("CAT", "?category=fiqh"); 
			sendingAnalytics("LifeQ Category", "Action", null,"Fiqh");
			
			break;
		case R.id.llQuestionAdab:
			fragmentArguments.putString("CAT", "?category=adab"); 
			sendingAnalytics("LifeQ Category", "Action", null,"Adab");
			
			break;
		case R.id.llQuestionSocial:
			fragmentArguments.putString("CAT", "?category=social"); 
			sendingAnalytics("LifeQ Category", "Action", null,"Social");
			
			break;
		case R.id.llQuestionTrivia:
			fragmentArguments.putString("CAT", "?category=trivia"); 
			sendingAnalytics("LifeQ Category", "Action", null,"Trivia");
			
			break;
		}
		
		// A new instance each tap, so a second quick tap does not add the same one twice.
		question2Fragment = new Question2Fragment();
		question2Fragment.setArguments(fragmentArguments);
		// Adding and hiding, rather than replacing, keeps this fragment's view and state; popping
		// the back-stack entry shows it again.
		ft.add(R.id.base_content_frame, question2Fragment);
		ft.hide(this);
		ft.addToBackStack(HomeActivity.class.getName());
		ft.commit();
	}
	
	/**
	 * Returns true only on the first call for this activity's preferences and flips the stored
	 * flag at once, so it is not a pure query.
	 */
	public boolean isFirstTime(){
		SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
	    boolean ranBefore = preferences.getBoolean("QuestionRanBefore", false);
	    if (!ranBefore) {
	        // first time
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("QuestionRanBefore", true);
	        // commit writes synchronously before returning, so a second call right after already
	        // reads true.
	        editor.commit();
	    }
		return !ranBefore;
	}
	
}
