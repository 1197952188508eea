/*
 * Drives the five-tab bottom bar of HomeActivity. Three parallel arrays map tab index 0 to 4 to
 * the clickable layout, the icon and the label, and tabState recolors them for the chosen index.
 * onClick resets shared HomeActivity state and clears the back stack. It then builds one
 * FragmentTransaction for the tapped tab that swaps the tagged content fragment in
 * base_content_frame, updates the title and logs an analytics event. The chosen index is kept in
 * tabIndex for other classes to read.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

public class QuickNavFragment extends BaseFragment {
    /**
     * The three arrays must stay the same length and in the same order: index 0 is home, 1 LifeQ,
     * 2 LifeByte, 3 LifeFlavor and 4 Musolla. This matches the numbers onClick passes to tabState.
     */
    int[] id = {R.id.layout_home,R.id.layout_lifeq,R.id.layout_lifebyte,R.id.layout_lifeflavor,R.id.layout_musolla};
    int[] tab = {R.id.tab0,R.id.tab1,R.id.tab2,R.id.tab3,R.id.tab4};
    int[] txt = {R.id.txt0,R.id.txt1,R.id.txt2,R.id.txt3,R.id.txt4};
    public int tabIndex;
    /**
     * Created once in the constructor and reused, so the Musolla tab can show the same instance
     * under the Musolla tag instead of building a new one.
     */
    Musolla1Fragment musolla1Fragment;
    public boolean mathuratAudio;

    public QuickNavFragment() {
        musolla1Fragment = new Musolla1Fragment();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu below to be called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A NullPointerException from the base view setup is only logged, so the bar layout is
        // still inflated.
        try
        {
            super.onCreateView(inflater, container, savedInstanceState);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            Log.d("Error","Title not found");
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom_nav, container, false);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        for(int i=0;i<id.length;i++)
            view.findViewById(id[i]).setOnClickListener(this);


        // The bar starts with the home tab highlighted.
        tabState(0);
        }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every tap first hides HomeActivity's side menu container, clears its edit state and
        // re-enables home, whichever tab is chosen.
        showProgressBar();
        ((HomeActivity)getActivity()).fragment_container_menu.setVisibility(View.GONE);
        ((HomeActivity)getActivity()).isInEditMode = false;
        ((HomeActivity)getActivity()).quoteMenuFragment = null;
        ((HomeActivity)getActivity()).enableHome();

        ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in_animation,R.anim.fade_out_animation,R.anim.fade_in_animation, R.anim.fade_out_animation);
        // popBackStack is asynchronous, so the count stays fixed while the loop runs and one pop
        // is queued for each entry. This drops detail screens, such as those added from the
        // question list.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        // The centerpiece fragment is visible only on the home tab.
        if(view.getId()!=R.id.layout_home)
            ft.hide(((HomeActivity)getActivity()).centerpieceFragment);
        else
            ft.show(((HomeActivity)getActivity()).centerpieceFragment);

        HomeActivity.position = 0;
        // Any IDEAS fragment is removed on every tab change.
        if(fm.findFragmentByTag("IDEAS")!=null){
            ft.remove(fm.findFragmentByTag("IDEAS"));
        }

        switch (view.getId()) {
            case R.id.layout_home:
                tabState(0);
                setTabIndex(0);


                ((HomeActivity) getActivity()).showPray();
                ((HomeActivity)getActivity()).enableScroll();
                sendingAnalytics("BottomTab","Action","Navigate","Home");
                if(fm.findFragmentByTag("Flavor")!=null)
                    fm.findFragmentByTag("Flavor");
                ((HomeActivity)getActivity()).showOverflowMenu(true);


                ((HomeActivity)getActivity()).fixMenu();

                // Home hides, rather than removes, each tab fragment that exists. Of these, only
                // Musolla is later shown again as it was; the others are rebuilt when their tab is
                // picked.
                if(fm.findFragmentByTag("Question")!=null){
                    ft.hide(fm.findFragmentByTag("Question"));
                }
                if(fm.findFragmentByTag("Bytes")!=null)
                    ft.hide(fm.findFragmentByTag("Bytes"));
                if(fm.findFragmentByTag("Flavor")!=null)
                    ft.hide(fm.findFragmentByTag("Flavor"));

                if(fm.findFragmentByTag("Musolla")!=null)
                    ft.hide(fm.findFragmentByTag("Musolla"));
                if(fm.findFragmentByTag("CONTACT")!=null)
                    ft.hide(fm.findFragmentByTag("CONTACT"));
                ft.commit();
                title.setText(getString(R.string.app_name));
                hideProgressBar();
                break;
            case R.id.layout_lifebyte:
                tabState(2);
                setTabIndex(2);
                sendingAnalytics("BottomTab","Action","Navigate","LifeByte");
                if(fm.findFragmentByTag("Flavor")!=null)
                    fm.findFragmentByTag("Flavor");

                ((HomeActivity)getActivity()).showOverflowMenu(false);
                // Any existing Bytes fragment is dropped and a new BytesPagerFragment is put in
                // under the same tag, so the tab reloads each time it is chosen.
                if (fm.findFragmentByTag("Bytes") != null) {
                    Log.d("BYTES", "Not null");
                    ft.remove(fm.findFragmentByTag("Bytes"));

                    hideProgressBar();
                    ft.replace(R.id.base_content_frame, new BytesPagerFragment(), "Bytes");
                } else {
                    Log.d("BYTES", "Null");
                    ft.replace(R.id.base_content_frame, new BytesPagerFragment(), "Bytes");

                }
                ft.commit();
                break;
            case R.id.layout_lifeflavor:
                tabState(3);
                setTabIndex(3);
                sendingAnalytics("BottomTab","Action","Navigate","LifeFlavor");
                title.setText(getString(R.string.title_activity_lifeflavor));
                ((HomeActivity)getActivity()).showOverflowMenu(false);

                // As with LifeByte, a fresh LifeFlavorAlphaFragment always takes the place of any
                // earlier one under the Flavor tag.
                if (fm.findFragmentByTag("Flavor") != null) {
                    Log.d("FLAVOR", "Not null");
                    ft.remove(fm.findFragmentByTag("Flavor"));

                    ft.replace(R.id.base_content_frame, new LifeFlavorAlphaFragment(),"Flavor");
                    hideProgressBar();
                } else {
                    Log.d("FLAVOR", "Null");
                    ft.replace(R.id.base_content_frame, new LifeFlavorAlphaFragment(),"Flavor");

                }
                ft.commit();
                break;
            case R.id.layout_lifeq:
                tabState(1);
                setTabIndex(1);
                sendingAnalytics("BottomTab","Action","Navigate","LifeQ");
                if(fm.findFragmentByTag("Flavor")!=null)
                    fm.findFragmentByTag("Flavor");

                ((HomeActivity)getActivity()).showOverflowMenu(false);
                // A new QuestionPagerTestFragment replaces any earlier one under the Question tag,
                // so the pager and its pages are built again.
                if (fm.findFragmentByTag("Question") != null) {
                    Log.d("QUESTION", "Not null");
                    ft.remove(fm.findFragmentByTag("Question"));


                    hideProgressBar();
                    ft.replace(R.id.base_content_frame, new QuestionPagerTestFragment(), "Question");
                }
                else{
                    Log.d("QUESTION", "Null");
                    ft.replace(R.id.base_content_frame, new QuestionPagerTestFragment(),"Question");
                }
                title.setText(getString(R.string.title_activity_lifeq));
                ft.commit();



                break;

            case R.id.layout_musolla:
                tabState(4);
                setTabIndex(4);
                if(fm.findFragmentByTag("Flavor")!=null)
                    fm.findFragmentByTag("Flavor");

                sendingAnalytics("BottomTab","Action","Navigate","MyMusolla");

                ((HomeActivity)getActivity()).showOverflowMenu(false);
                // Musolla is the one tab that is not rebuilt. If it is already added it is just
                // shown; otherwise the single musolla1Fragment instance is put in.
                if (fm.findFragmentByTag("Musolla") != null) {

                    Log.d("MUSOLLA", "Not null");
                    ft.show(fm.findFragmentByTag("Musolla"));
                    title.setText(getString(R.string.title_activity_musolla));



                    hideProgressBar();
                }
                else{
                    Log.d("MUSOLLA", "Null");
                    ft.replace(R.id.base_content_frame, musolla1Fragment,"Musolla");

                }
                ft.commit();


                break;
        }

    }


    /**
     * Tells HomeActivity the tab position, then colors the tabs. The selected tab gets a
     * tab_active icon and a colorPrimary label, and every other tab gets the reverse. For p=2,
     * only the LifeByte icon and label take the selected colors. Views are read through getView(),
     * so the fragment's view must already exist.
     */
    public void tabState(int p) {
        ((HomeActivity)getActivity()).setTab_position(p);

        for(int i=0;i<id.length;i++){
            if(i!=p){
                ((ImageView)getView().findViewById(tab[i])).setColorFilter(getResources().getColor(R.color.colorPrimary));
                ((TextView)getView().findViewById(txt[i])).setTextColor(getResources().getColor(R.color.tab_active));
            }
            else{
                ((ImageView)getView().findViewById(tab[i])).setColorFilter(getResources().getColor(R.color.tab_active));
                ((TextView)getView().findViewById(txt[i])).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }



    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the share action each time the options menu is prepared.
        MenuItem shareItem = menu.findItem(R.id.itemShare);
        shareItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Index of the last tab chosen in onClick, using the same 0 to 4 numbering as the arrays.
     */
    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public boolean isMathuratAudio() {
        return mathuratAudio;
    }

    public void setMathuratAudio(boolean mathuratAudio) {
        this.mathuratAudio = mathuratAudio;
    }
}
