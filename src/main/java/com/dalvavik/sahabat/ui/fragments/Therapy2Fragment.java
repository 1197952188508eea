/*
 * Plays one streamed audio track with a play/pause button, a seek bar and elapsed/total time
 * labels, and shows the Arabic text and translation for the track's index from string resources.
 * onViewCreated builds the stream address from the track id, creates the MediaPlayer and prepares
 * it asynchronously; onPrepared fills in the duration. Play starts updatePosition, which refreshes
 * the bar and time every UPDATE_FREQUENCY ms through the handler, while the seek-bar listener
 * seeks only during a user drag. onPause pauses playback, and onDestroyView stops the refreshes
 * and releases the player, which lives only as long as the view.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bluejamesbond.text.DocumentView;
import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.util.TypeFaceProvider;

import java.io.IOException;
import java.util.Objects;

public class Therapy2Fragment extends BaseFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Milliseconds between seek-bar and time refreshes.
     */
    private static final int UPDATE_FREQUENCY = 500;
    /**
     * Runs updatePositionRunnable on the looper of the thread that created the fragment.
     */
    private final Handler handler = new Handler();
    private String title;
    private String track;
    private String time;
    private ImageButton therapyPlayBt;
    private SeekBar seekBar01;
    private TextView tvCurrentTime, tvDuration, arabTV;
    private DocumentView translationTV;
    private String stream;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private Boolean isMovingSeekbar = false;
    private MediaPlayer mediaPlayer;
    private int index;
    /**
     * Button click animation
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    /**
     * Each run calls updatePosition, which posts this runnable again.
     */
    private final Runnable updatePositionRunnable = new Runnable() {
        public void run() {
            updatePosition();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only seeks while the user drags; programmatic setProgress calls leave playback
            // alone, even during a drag.
            if (isMovingSeekbar && fromUser) {
                // The progress is in milliseconds because onClick sets the bar's maximum to the
                // track duration, so it maps directly to a playback position.
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isMovingSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isMovingSeekbar = false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("TITLE");
        track = getArguments().getString("TRACK");
        // getInt gives 0 when INDEX is absent.
        index = getArguments().getInt("INDEX");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_soultherapy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingFragment(this);
        sendingAnalytics("SoulTherapy Track", "Screen", "Enter", "SoulTherapy");
        showProgressBar();

        seekBar01 = (SeekBar) view.findViewById(R.id.seekBar01);
        tvCurrentTime = (TextView) view.findViewById(R.id.tvCurrentTime);
        tvDuration = (TextView) view.findViewById(R.id.tvDuration);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        therapyPlayBt = (ImageButton) view.findViewById(R.id.therapyPlayBt);

        arabTV = (TextView) view.findViewById(R.id.arabTV);
        translationTV = (DocumentView) view.findViewById(R.id.translationTV);
        // Applies a font loaded by file name so the Arabic text renders with it.
        arabTV.setTypeface(TypeFaceProvider.getTypeFaceAll(getActivity(), "me_quran2.ttf"));
        // Resource names are built from the index, e.g. index 3 gives d3 for the Arabic text and
        // te3 for the translation.
        arabTV.setText(getStringResourceByName("d"+index));
        translationTV.setText(getStringResourceByName("te"+index));

        Log.d("AudioTitle", title);
        // Both branches show the same toast for a null or empty track id. The API 19 check guards
        // java.util.Objects, which Android provides only from that level; Objects.equals accepts
        // null, so its order in the condition is harmless. Execution continues after the toast
        // either way.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Objects.equals(track, "") || track == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.soundcloud_issue), Toast.LENGTH_LONG).show();
            }
        } else {
            if (track == null || track.isEmpty()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.soundcloud_issue), Toast.LENGTH_LONG).show();
            }
        }

        // The track id is concatenated into the path; a null id becomes the text "null" in the
        // address.
        stream = "https://api.soundcloud.com/tracks/" + track + "/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID";
        Log.d("StreamURL", stream);

        tvTitle.setText(title);
        therapyPlayBt.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

        seekBar01.setOnSeekBarChangeListener(seekBarChanged);

        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            // If setDataSource throws, the progress bar is hidden and the player stays unprepared.
            mediaPlayer.setDataSource(getActivity(), Uri.parse(stream));
            // prepareAsync returns at once; the duration is filled in later by the prepared
            // listener.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            hideProgressBar();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration in ms becomes minutes:seconds, e.g. 185000 ms is 185 s, giving
                // "3:05".
                time = String.format("%01d:%02d", mp.getDuration() / 1000 / 60, mp.getDuration() / 1000 % 60);
                tvDuration.setText(time);
                hideProgressBar();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.startAnimation(buttonClick);
        sendingAnalytics("SoulTherapy Track", "Action", "Click", title);
        // One button toggles playback: pause when playing, otherwise start.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            therapyPlayBt.setImageResource(R.drawable.play);
            // The elapsed-time label is dimmed while paused and turned white again when playback
            // starts.
            tvCurrentTime.setTextColor(Color.parseColor("#eaf090"));
        } else {
            mediaPlayer.start();
            therapyPlayBt.setImageResource(R.drawable.pause);
            // Sets the bar's range to the duration in ms; the updatePosition call below then moves
            // it to the actual position, so resuming does not leave it at 0.
            seekBar01.setProgress(0);
            seekBar01.setMax(mediaPlayer.getDuration());
            time = String.format("%01d:%02d", mediaPlayer.getCurrentPosition() / 1000 / 60, mediaPlayer.getCurrentPosition() / 1000 % 60);
            tvCurrentTime.setText(time);
            tvCurrentTime.setTextColor(Color.parseColor("#ffffff"));
            // Starts the refresh loop, which then posts itself every UPDATE_FREQUENCY ms.
            updatePosition();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resets the button to play and greys out the elapsed time when the track ends.
        therapyPlayBt.setImageResource(R.drawable.play);
        tvCurrentTime.setTextColor(Color.parseColor("#7E7E7E"));
    }

    private void updatePosition() {
        // Removing any pending post first means calls from onClick and from the runnable never
        // stack into two parallel loops.
        handler.removeCallbacks(updatePositionRunnable);
        seekBar01.setProgress(mediaPlayer.getCurrentPosition());
        // Reschedules itself, so refreshes keep running after pause until the view goes away;
        // onDestroyView removes it.
        handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
        // Formats the position as minutes:seconds, e.g. 65000 ms gives "1:05".
        time = String.format("%01d:%02d", mediaPlayer.getCurrentPosition() / 1000 / 60, mediaPlayer.getCurrentPosition() / 1000 % 60);
        tvCurrentTime.setText(time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone: stop the refreshes and free the player.
        handler.removeCallbacks(updatePositionRunnable);
        // After release the player cannot be used again; a recreated view builds a new one in
        // onViewCreated.
        mediaPlayer.release();
        hideProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        settingFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("THERAPY2", "onPause()");
        // Leaving the screen pauses playback; the prepared stream stays, so play works on return.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            therapyPlayBt.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        // i is the buffering percentage the player reports, shown as the bar's secondary progress.
        seekBar01.setSecondaryProgress(i);
    }

    private String getStringResourceByName(String name) {
        String packageName = getActivity().getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = getResources().getIdentifier(name, "string", packageName);
        return getString(resId);
    }
}
