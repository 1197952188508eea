/*
 * Shows one page of a paged reading screen: a background image, a title, an HTML translation in a
 * WebView, and a play/stop button for an audio resource, all taken from the fragment arguments
 * read in onCreate. Audio plays through a MediaPlayer kept in the hosting HomeActivity's
 * mainPlayer field, so all pages share one player slot. play creates that player. stop,
 * completion, pause, destroy, detach and loss of user visibility release it. dahStart records
 * whether this page started playback and decides what a button tap does. Tapping the list icon
 * opens a single-choice dialog whose chosen position becomes the ViewPager's current page.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.HomeActivity;

public class MyFragment extends Mathurat1Fragment implements MediaPlayer.OnCompletionListener, View.OnClickListener {
	/**
	 * These are filled from the arguments in onCreate: mBackImage, mAudioFile and translation hold
	 * resource ids for the image, the raw audio and a string of HTML.
	 */
	private int mCurrentPage, mBackImage, mAudioFile,mButton,translation;
	private View currentView;
	/**
	 * Set true by play and false by stop, onCompletion and the lifecycle paths that find the
	 * player playing; the play button's tap handler reads it to choose between play and stop.
	 */
	public boolean dahStart;
	private ImageView imageViewSurah;
	ImageView ivSurahList;
	private ImageButton imageButtonPlay;
	private TextView textViewSurahTitle;
	private MediaPlayer mp;
	private CharSequence mTitle;
	AlertDialog levelDialog;
	ViewPager pager;
	ScrollView mathuratScroller;
	
	/**
	 * A label's position is passed straight to the pager as its page index, so the list follows
	 * the pager's page order.
	 */
	final CharSequence[] items = {"Al-Fatihah(1 - 7)", "Al-Baqarah(1 - 5)", "Al-Baqarah(255)","Al-Baqarah (256-257)","Al-Baqarah (284-285)","Al-Baqarah (286)","Al-Ikhlas", "Al-Falaq", "An-Nas", "Doa 1(pagi)","Doa 1(petang)", "Doa 2(pagi)","Doa 2(petang)","Doa 3(pagi)","Doa 3(petang)","Doa 4(pagi)","Doa 4(petang)","Doa 5 Zikir Puji", "Doa 6 Reda Islam",
	"Doa 7 Zikir Reda Seberat Arasy","Doa 8 Elak Bahaya","Doa 9 Elak Syirik","Doa 10 Elak Jahat Makhluk","Doa 11 Elak Sikap Buruk","Doa 12 Sihat Badan","Doa 13 Elak Fakir","Doa 14 Elak Jahat Sendiri","Doa 15 Istighfar Taubat","Doa 16 Tasbih Taubat","Doa 17 Selawat Kalam","Doa 18 Doa Sahabat","Surah Al-Imran (26-27)","Doa 19 Syukur Panjang","Doa 20 Doa Rabitah"};
	
	@Override
    public void onDestroy() {
        Log.v("MyFragment", "Fragment onDestroy mCurrentPage=" + mCurrentPage);
        super.onDestroy();
        
        mTitle = null;
        
        // The host must be a HomeActivity. Release happens only when the shared player exists and
        // is playing; nulling the field afterwards lets the next play create a fresh player.
        if (((HomeActivity) getActivity()).mainPlayer != null
				&& ((HomeActivity) getActivity()).mainPlayer.isPlaying()) {
			Log.d("MAINPLAYER", "Reset and release");
			((HomeActivity) getActivity()).mainPlayer.stop();
			((HomeActivity) getActivity()).mainPlayer.reset();
			((HomeActivity) getActivity()).mainPlayer.release();
			((HomeActivity) getActivity()).mainPlayer = null;
			
			dahStart=false;
		}
    }
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The same release runs here because the view can be destroyed while the fragment instance
		// is kept.
		if (((HomeActivity) getActivity()).mainPlayer != null
				&& ((HomeActivity) getActivity()).mainPlayer.isPlaying()) {
			Log.d("MAINPLAYER", "Reset and release");
			((HomeActivity) getActivity()).mainPlayer.stop();
			((HomeActivity) getActivity()).mainPlayer.reset();
			((HomeActivity) getActivity()).mainPlayer.release();
			((HomeActivity) getActivity()).mainPlayer = null;
			
			dahStart=false;
		}
		mTitle = null;
	}
    
    @Override
    public void onPause() {
        super.onPause();
        Log.v("MyFragment", "Fragment onPause mCurrentPage=" + mCurrentPage);
        
        // Unlike the other lifecycle paths, this one also restores the play icon, since the view
        // still exists when the fragment is paused.
        if (((HomeActivity) getActivity()).mainPlayer != null
				&& ((HomeActivity) getActivity()).mainPlayer.isPlaying()) {
			Log.d("MAINPLAYER", "Reset and release");
			((HomeActivity) getActivity()).mainPlayer.stop();
			((HomeActivity) getActivity()).mainPlayer.reset();
			((HomeActivity) getActivity()).mainPlayer.release();
			((HomeActivity) getActivity()).mainPlayer = null;
			
			dahStart=false;
			imageButtonPlay.setImageResource(R.drawable.play_player);
		}
        
        System.gc();
    }
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (((HomeActivity) getActivity()).mainPlayer != null
				&& ((HomeActivity) getActivity()).mainPlayer.isPlaying()) {
			Log.d("MAINPLAYER", "Reset and release");
			((HomeActivity) getActivity()).mainPlayer.stop();
			((HomeActivity) getActivity()).mainPlayer.reset();
			((HomeActivity) getActivity()).mainPlayer.release();
			((HomeActivity) getActivity()).mainPlayer = null;
			
			dahStart=false;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments must not be null here; absent int keys read as 0 and an absent title reads
        // as null.
        mCurrentPage = arguments.getInt("current_page", 0);
        mTitle = arguments.getString("title");
        mBackImage = arguments.getInt("backImage");
        mAudioFile = arguments.getInt("audioFile");
        translation= arguments.getInt("translation");
        
        dahStart = false;
        
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager lives in the hosting activity's layout
		if (container.getRootView().findViewById(R.id.pager)!=null){
			Log.d("PAGER", "FOUND");
			// pager stays null when the activity's layout has no R.id.pager view.
			pager=(ViewPager) container.getRootView().findViewById(R.id.pager);
		}

        View view = inflater.inflate(R.layout.myfragment_layout, container, false);
        textViewSurahTitle = (TextView) view.findViewById(R.id.textViewSurahTitle);
        imageButtonPlay = (ImageButton) view.findViewById(R.id.imageButtonPlay);
        imageViewSurah = (ImageView) view.findViewById(R.id.imageViewSurah);
        ivSurahList=(ImageView) view.findViewById(R.id.ivSurahList);
        mathuratScroller=(ScrollView)view.findViewById(R.id.mathuratScroller);
        
//      Display text and image to their respective places
        imageViewSurah.setImageResource(mBackImage);
        textViewSurahTitle.setText(mTitle);
        ivSurahList.setOnClickListener(this);
        
		// A freshly inflated view starts in the not-playing state, so the first tap calls play.
		dahStart=false;
        
		imageButtonPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(dahStart)
				{   
					stop();
				}
				else
				{
					play();
				}
			}
		});
		
		WebView wvTranslation=(WebView)view.findViewById(R.id.wvTranslation);
		
		// Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
		wvTranslation.getSettings().setBuiltInZoomControls(true);
		wvTranslation.getSettings().setDisplayZoomControls(false);
		
		// CustomClient scrolls the page back to the top once the HTML has loaded.
		wvTranslation.setWebViewClient(new CustomClient());
		// The string resource's text is loaded directly as HTML with UTF-8 encoding, not from a
		// URL.
		wvTranslation.loadData(getString(translation), "text/html", "utf-8");
        
        return view;
	}
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// The scroll reset is repeated in CustomClient, because the WebView's content height
    	// changes only after loading finishes.
    	mathuratScroller.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("MyFragment", "Fragment onResume mCurrentPage=" + mCurrentPage);
        
    }

	/**
	 * Registered in play, so this runs when the audio ends by itself: it frees the shared player
	 * and puts the button back in its play state.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		((HomeActivity) getActivity()).mainPlayer.reset();                                      
        ((HomeActivity) getActivity()).mainPlayer.release();
        ((HomeActivity) getActivity()).mainPlayer = null;
        dahStart = false;
        imageButtonPlay.setImageResource(R.drawable.play_player);
	}


	
	/**
	 * Keeps each translation page starting at its top rather than where the scroller was left.
	 */
	private class CustomClient extends WebViewClient {

        @Override

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            
            mathuratScroller.scrollTo(0, 0);

        }

    }

	
	//PlayMusic and also stopMusic
	
	private void play() {
			
		((HomeActivity) getActivity()).mainPlayer = MediaPlayer.create(getActivity(), mAudioFile);
        ((HomeActivity) getActivity()).mainPlayer.setOnCompletionListener(this);                                      
        ((HomeActivity) getActivity()).mainPlayer.start();                                            
        // play has already created a new player for mAudioFile on the activity, registered this
        // fragment for completion and started it; only then does the icon switch to stop.
        imageButtonPlay.setImageResource(R.drawable.stop_player);

        // mTitle came from getString in onCreate, so the cast to String holds.
        sendingAnalytics("Al-Mathurat", "Action", "Play",(String) mTitle);
        
        dahStart = true;
        
	}
	
	/**
	 * releasePlayer acts only on a playing player; the icon and dahStart are reset here either
	 * way.
	 */
	private void stop() {
		releasePlayer();

        imageButtonPlay.setImageResource(R.drawable.play_player);
        
        dahStart = false;
	}
	
	/**
	 * Public and side-effect-free on the UI: it neither changes the icon nor dahStart, so callers
	 * must update those themselves.
	 */
	public void releasePlayer (){
		if (((HomeActivity) getActivity()).mainPlayer != null
				&& ((HomeActivity) getActivity()).mainPlayer.isPlaying()) {
			Log.d("MAINPLAYER", "Reset and release");
			((HomeActivity) getActivity()).mainPlayer.stop();
			((HomeActivity) getActivity()).mainPlayer.reset();
			((HomeActivity) getActivity()).mainPlayer.release();
			((HomeActivity) getActivity()).mainPlayer = null;
		}	
	}

	@Override
    public void onClick(View  view) {
            switch (view.getId()) {
            
            case  R.id.ivSurahList:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    try {
						Log.d("PAGER-ITEM", String.valueOf(pager.getCurrentItem()));
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
                    // The pager's current page becomes the dialog's preselected item.
                    int currentItem = pager.getCurrentItem();
                    
                    builder.setTitle("Go to...");                   
                    builder.setSingleChoiceItems(items, currentItem,
                                    new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int  item) {
                                                    // levelDialog is assigned before the dialog is
                                                    // shown, so it is set by the time an item can be
                                                    // tapped.
                                                    pager.setCurrentItem(item);                            
                                                    
                                                    levelDialog.dismiss();                                 
                                            }
                                    }
                                    );
                    
                    levelDialog = builder.create();                 
                    levelDialog.show();                            
                    break;  
            }
    }	
	
	@Override
	public void  setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // isVisible is true only while the fragment is added and shown, so audio stops when a
	    // visible page is swiped away.
	    if (isVisible() && !isVisibleToUser) { // If we are becoming invisible, then...
	       Log.d("MyFragment", "Not visible anymore.  Stopping audio.");
	       
	       stop();
	    }
	}
	
    
}
