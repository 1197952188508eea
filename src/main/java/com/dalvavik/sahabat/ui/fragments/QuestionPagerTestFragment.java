/*
 * Hosts a ViewPager of question pages. onCreateView inflates the layout and, when the pager view
 * is found, fills it through setupViewPager.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.adapters.QuestionPagerAdapter;

public class QuestionPagerTestFragment extends BaseFragment {

    ViewPager questionViewPager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_lifeq_pager,container,false);

        questionViewPager = (ViewPager)view.findViewById(R.id.questionViewPager);

        if(questionViewPager != null){
            Log.d("QUETEST","Setting view pager");
            setupViewPager();
        }
        else{
            Log.d("QUETEST","Pager is null");
        }



        return view;
    }

    private void setupViewPager(){
        // Uses the child fragment manager so the page fragments are nested in this fragment. The
        // pager opens on the first page.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getChildFragmentManager());
        questionViewPager.setAdapter(adapter);
        questionViewPager.setCurrentItem(0);

    }
}
