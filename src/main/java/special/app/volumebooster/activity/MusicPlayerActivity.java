/*
 * Shows the device's songs in a list and lets the user switch between that list and a visualizer
 * panel, with scale and fade animations between the two. Playback commands go to the
 * MusicPlayerService singleton, and both this screen and the service read and write the static
 * fields in Constant: the playlist, the current index and whether playback has started. Song data
 * arrives from a background task started in onCreate. Changes in the player come back as EventBus
 * messages, which update the play/pause icon, song title and seek bar. The bus is joined in
 * onStart and left in onDestroy, so events are only handled between those two calls.
 */
package special.app.volumebooster.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

import special.app.volumebooster.R;
import special.app.volumebooster.adapter.SongListAdapterRcv;
import special.app.volumebooster.boosterData.BaseCreative;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.equilizer.ImusicQueryFromMediaStore;
import special.app.volumebooster.equilizer.MessageEvent;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.equilizer.SongStruct;
import special.app.volumebooster.equilizer.ToastUtil;
import special.app.volumebooster.equilizer.Utilities;
import special.app.volumebooster.fragment.Visualizer_fragment;
import special.app.volumebooster.service.MusicPlayerService;

/**
 * Handles clicks on the controls and seek-bar drags itself. Its inner listener and task classes
 * use its views and fields directly.
 */
public class MusicPlayerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RelativeLayout toolbar;
    private TextView txt_title_music_player;
    private ImageButton btn_back_music_player;
    private RelativeLayout layoutVisualizer;
    private RecyclerView recycleView;
    private ProgressBar loadingView;
    private TextView textNoContent;

    private LinearLayout controlMedia;
    private LinearLayout layoutNameSong;
    private TextView textNameSong;
    private TextView textSinger;
    private FrameLayout visualizerView;
    private SeekBar sbMedia;
    private TextView timeStart;
    private TextView timeTotal;
    private FrameLayout layoutListSong;
    private FrameLayout frGiftAds;
    private FrameLayout mVisualizerView;
    private View viewTuts;
    private ImageView previous;
    private ImageView next;
    private ImageView playOrPause;
    private MusicPlayerService musicPlayerService;
    private ArrayList<SongStruct> mSongsStructArrayList;
    private LinearLayout layoutTutsVisualizer;
    /**
     * Index of the song last started from the list, or -1 when none has been started. Because -1
     * never equals a real position, the first tap on any row always starts playback.
     */
    private int currentPlaying = -1;
    /**
     * Read once from preferences in findViews. It decides whether the tutorial overlay is shown
     * each time the visualizer is revealed.
     */
    private boolean enableTuts;
    private WebView wvAds;
    /**
     * Static reference to the running screen. It is set in findViews and cleared in onDestroy.
     */
    public static Activity activityForAds;
    private SharedPreferencesUtil1 sharedPreferencesUtil1;
    /**
     * Numbers 0..9 that GiftClickListener has already drawn in the current cycle.
     */
    private ArrayList<Integer> arrRandomNum;
    private Random random;
    private SongListAdapterRcv mMusicFragmentAdapter;
    public static boolean loadAdOK;
    private ImageButton btnUnderstand;

    /**
     * Binds every view and wires the click and seek-bar listeners, then puts a Visualizer_fragment
     * into the visualizer container. It must run after setContentView, and before anything that
     * touches the views.
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    private void findViews() {
        activityForAds = this;
        sharedPreferencesUtil1 = new SharedPreferencesUtil1(getApplicationContext());
        txt_title_music_player = findViewById(R.id.txt_title_music_player);
        btn_back_music_player = findViewById(R.id.btn_back_music_player);
        toolbar = findViewById(R.id.toolbar);
        layoutVisualizer = findViewById(R.id.layout_visualizer);
        recycleView = findViewById(R.id.recycle_view);
        loadingView = findViewById(R.id.loading_view);
        textNoContent = findViewById(R.id.text_no_content);
        controlMedia = findViewById(R.id.control_media);
        arrRandomNum = new ArrayList<>();
        random = new Random();
        layoutNameSong = findViewById(R.id.layout_name_song);
        textNameSong = findViewById(R.id.text_name_song);
        textSinger = findViewById(R.id.text_singer);
        sbMedia = findViewById(R.id.sb_media);
        // The bar uses a 0..100 scale. updateSeekBar posts progress on that scale, and
        // onStopTrackingTouch converts it back to a time.
        sbMedia.setMax(100);
        sbMedia.setOnSeekBarChangeListener(this);
        timeStart = findViewById(R.id.time_start);
        timeTotal = findViewById(R.id.time_total);
        layoutListSong = findViewById(R.id.layout_list_song);
        frGiftAds = findViewById(R.id.fr_gift);
        viewTuts = findViewById(R.id.hand_tuts);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        playOrPause = findViewById(R.id.play_or_pause);
        mVisualizerView = findViewById(R.id.visualizer_view);
        layoutTutsVisualizer = findViewById(R.id.rl_tuts);
        btnUnderstand = findViewById(R.id.btn_understand);
        btnUnderstand.setOnClickListener(this);
        // The visualizer and its tutorial start hidden. They appear only after a song is tapped or
        // the list area is toggled.
        mVisualizerView.setVisibility(View.INVISIBLE);
        layoutTutsVisualizer.setVisibility(View.INVISIBLE);
        enableTuts = SharedPreferencesUtil1.getTuts();

        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        btn_back_music_player.setOnClickListener(this);
        layoutListSong.setOnClickListener(this);
        frGiftAds.setOnClickListener(new GiftClickListener());

        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        // In that case the fragment change could be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.visualizer_view, new Visualizer_fragment())
                .commitAllowingStateLoss();

        initForVisualizer();

    }

    /**
     * Inflates the tips layout with no parent, so layout_ attributes on its root element are not
     * applied until it is added to a container.
     */
    private View createTipsView() {
        return LayoutInflater.from(this).inflate(R.layout.tips_view, null);
    }

    class GiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // pick a number from 0..9 not drawn yet; reset once all ten are used
            int x;
            // This loop always ends, because the list holds at most nine numbers when it is
            // entered. For example, after 3 and 7 have been drawn, the loop keeps drawing until it
            // gets a number other than those two.
            do {
                x = random.nextInt(10);
            }
            while (arrRandomNum.contains(x));
            Log.e("test_gift", "x = " + x);
            arrRandomNum.add(x);
            // When the tenth distinct number is drawn, the list is emptied, so the next cycle can
            // draw all ten again.
            if (arrRandomNum.size() == 10) {
                arrRandomNum.clear();
            }
        }
    }

    /**
     * Fades the tutorial overlay from fully opaque to transparent over 1000 ms without changing
     * its visibility. Any exception from building or starting the animation is printed and
     * ignored.
     */
    private void hideTuts() {
        try {
            BaseCreative baseCreative = new BaseCreative();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutTutsVisualizer, View.ALPHA, 1F, 0F);
            baseCreative.addAnimator(objectAnimator);
            baseCreative.setDuration(1000);
            baseCreative.startAnimationTogether();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the list to zero scale while fading the visualizer in, then switches to fullscreen.
     * Playback starts only when position differs from currentPlaying, so tapping the song already
     * playing just changes the view. position is used directly as an index into
     * Constant.mListSongPlaylist.
     */
    public void onSongClicked(int position) {
        ObjectAnimator animatorScaleX;
        ObjectAnimator animatorScaleY;
        ObjectAnimator animatorScaleXAdd;
        BaseCreative baseCreative = new BaseCreative();
        animatorScaleX = ObjectAnimator.ofFloat(recycleView, View.SCALE_X, 1, 0);
        animatorScaleY = ObjectAnimator.ofFloat(recycleView, View.SCALE_Y, 1, 0);
        animatorScaleXAdd = ObjectAnimator.ofFloat(mVisualizerView, View.ALPHA, 0F, 1F);
        baseCreative.addAnimator(animatorScaleX);
        baseCreative.addAnimator(animatorScaleY);
        baseCreative.addAnimator(animatorScaleXAdd);
        baseCreative.startAnimationTogether();
        // The end listener is what actually hides the list and shows the visualizer. Until then
        // both remain in their earlier visibility states.
        baseCreative.addListener(new AnimationEndRevealListener());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (position != currentPlaying) {
            currentPlaying = position;
            Constant.positionInAlbum = position;

            // Marks playback as started. From now on the play button toggles the current song
            // instead of starting from index 0.
            Constant.isPlayingFirst = true;
            layoutNameSong.setVisibility(View.VISIBLE);
            musicPlayerService = MusicPlayerService.getInstance();
            musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
        }
    }

    /**
     * Completes the list-to-visualizer change once the animation in onSongClicked ends. Only the
     * end callback does anything.
     */
    class AnimationEndRevealListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The scale animation leaves the list at zero size. Hiding it also stops it from
            // taking touches behind the visualizer.
            recycleView.setVisibility(View.INVISIBLE);
            mVisualizerView.setVisibility(View.VISIBLE);
            if (enableTuts) {
                layoutTutsVisualizer.setVisibility(View.VISIBLE);
            }
            initForVisualizer();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Receives player messages from the bus. With the default thread mode, a message is delivered
     * on the thread that posted it, so these view updates depend on the poster using the main
     * thread. Unknown actions are ignored.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        String action = messageEvent.getMessage();
        switch (action) {
            case Constant.ACTION_PLAY:
                Log.d("getEventBus11", "ACTION_PLAY");
                layoutNameSong.setVisibility(View.VISIBLE);
                playOrPause.setImageResource(R.drawable.pause);
                break;
            case Constant.ACTION_UPDATE_SONG_INFO:
                Log.d("getEventBus11", "ACTION_UPDATE_SONG_INFO");
                // Redraws the list rows and refreshes the title, artist and duration for the new
                // Constant.positionInAlbum.
                mMusicFragmentAdapter.notifyDataSetChanged();
                playOrPause.setImageResource(R.drawable.pause);
                updateSongInfo();
                break;
            case Constant.ACTION_PAUSE:
                Log.d("getEventBus11", "ACTION_PAUSE");
                playOrPause.setImageResource(R.drawable.play);
                break;
            case Constant.ACTION_UPDATE_TIME:
                Log.d("getEventBus11", "ACTION_UPDATE_TIME");
                // ACTION_UPDATE_TIME events carry both the progress value and the formatted
                // elapsed time.
                updateSeekBar(messageEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a number from 0 to 5 and logs it. It runs from findViews, from onResume and after each
     * list-to-visualizer change.
     */
    public void initForVisualizer() {
        try {
            Random random = new Random();
            int effect = random.nextInt(6);
            Log.e("musicplayer", "effect : " + effect);

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finds which control was clicked by comparing view identity. Any exception from a branch is
     * printed and the click is dropped.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == btn_back_music_player) {
                finish();
            } else if (v == playOrPause) {
                try {
                    // ignore repeated taps within 500 ms
                    delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                    // The timestamp is reset even when a tap is rejected, so repeated tapping
                    // keeps being ignored until 500 ms pass with no tap. For taps at 0, 300 and
                    // 600 ms, the 300 ms tap is rejected and resets the timer, and the 600 ms tap
                    // is rejected too, since only 300 ms passed.
                    if (delta < 500) {
                        timeClickPause = System.currentTimeMillis();
                        return;
                    }
                    // mSongsStructArrayList is filled by displaySongs. Before the song task
                    // finishes, or when no songs were found, it is empty and only the toast
                    // appears.
                    if (mSongsStructArrayList.isEmpty()) {
                        ToastUtil.showToast(this, "No Media");
                    } else {
                        musicPlayerService = MusicPlayerService.getInstance();
                        // The first press before any song has played starts the first playlist
                        // entry.
                        if (!Constant.isPlayingFirst) {
                            Constant.isPlayingFirst = true;
                            Constant.positionInAlbum = 0;
                            layoutNameSong.setVisibility(View.VISIBLE);
                            musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());

                        } else if (musicPlayerService.getMediaPlayer() != null) {
                            Constant.isPlayingFirst = true;
                            musicPlayerService.clickPlayMusic();
                        }
                    }
                    timeClickPause = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == previous) {
                // The bus message is posted before the service is told to change track.
                // Subscribers therefore see ACTION_PRE or ACTION_NEXT before any resulting
                // song-info update.
                EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PRE));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickPreMusic();
            } else if (v == next) {
                EventBus.getDefault().post(new MessageEvent(Constant.ACTION_NEXT));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();
            } else if (v == layoutListSong) {
                // Taps on the list area less than 800 ms after the last accepted toggle are
                // ignored. Unlike the play button, startTime changes only when a tap is accepted.
                // With a toggle at 0 ms, a tap at 500 ms is dropped and a tap at 900 ms goes
                // through.
                delta = System.currentTimeMillis() - startTime;
                Log.e("test_click", "delta : " + delta + "   start time = " + startTime);
                if (delta < 800) {
                    return;
                }
                ObjectAnimator animatorScaleX;
                ObjectAnimator animatorScaleY;

                // Chooses a direction from the list's visibility. If the list is hidden, the list
                // is grown back and fullscreen is cleared. Otherwise the visualizer is grown and
                // fullscreen is set.
                if (recycleView.getVisibility() == View.INVISIBLE) {
                    layoutTutsVisualizer.setVisibility(View.INVISIBLE);
                    recycleView.setVisibility(View.VISIBLE);
                    // Scrolls the list to the current song and puts its row 10 pixels below the
                    // top. layoutManager is null until displaySongs has run, and the catch below
                    // handles that case.
                    recycleView.scrollToPosition(Constant.positionInAlbum);
                    layoutManager.scrollToPositionWithOffset(Constant.positionInAlbum, 10);
                    mVisualizerView.setVisibility(View.INVISIBLE);

                    BaseCreative baseCreative = new BaseCreative();
                    animatorScaleX = ObjectAnimator.ofFloat(recycleView, View.SCALE_X, 0, 1).setDuration(800);
                    animatorScaleY = ObjectAnimator.ofFloat(recycleView, View.SCALE_Y, 0, 1).setDuration(800);

                    baseCreative.addAnimator(animatorScaleX);
                    baseCreative.addAnimator(animatorScaleY);
                    baseCreative.startAnimationTogether();
                    baseCreative.addListener(new ListRevealEndListener());
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    recycleView.setVisibility(View.INVISIBLE);
                    // The tutorial is shown again only while the stored preference still allows
                    // it. Closing it with btnUnderstand does not change enableTuts.
                    if (enableTuts) {
                        layoutTutsVisualizer.setVisibility(View.VISIBLE);
                    }
                    mVisualizerView.setVisibility(View.VISIBLE);

                    BaseCreative baseCreative = new BaseCreative();
                    animatorScaleX = ObjectAnimator.ofFloat(mVisualizerView, View.SCALE_X, 0, 1).setDuration(800);
                    animatorScaleY = ObjectAnimator.ofFloat(mVisualizerView, View.SCALE_Y, 0, 1).setDuration(800);
                    baseCreative.addAnimator(animatorScaleX);
                    baseCreative.addAnimator(animatorScaleY);
                    baseCreative.startAnimationTogether();
                    baseCreative.addListener(new VisualizerRevealEndListener());
                }
                startTime = System.currentTimeMillis();
            } else if (v == btnUnderstand) {
                // Fades the tutorial out and stores that it should not be shown again. enableTuts
                // itself keeps its value until the screen is created again.
                hideTuts();
                SharedPreferencesUtil1.setTuts(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listener for the end of the list reveal. All its callbacks are empty, so attaching it has no
     * effect.
     */
    class ListRevealEndListener implements Animator.AnimatorListener {
        public ListRevealEndListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Listener for the end of the visualizer reveal. All its callbacks are empty as well.
     */
    class VisualizerRevealEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Colors the status and navigation bars where the API level allows it, inflates the layout,
     * then binds views. playOrPause and layoutNameSong are used only after findViews has set them.
     * Finally it starts the background load of the song list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }

        setContentView(R.layout.activity_music_player);
        findViews();
        mSongsStructArrayList = new ArrayList<>();
        musicPlayerService = new MusicPlayerService();
        // The starting play/pause icon comes from asking a newly built MusicPlayerService object
        // whether it is playing.
        if (musicPlayerService.isPlaying()) {
            playOrPause.setImageResource(R.drawable.pause);
        } else {
            playOrPause.setImageResource(R.drawable.play);
        }
        // If a song was already started on an earlier visit, its name and details are shown right
        // away from the shared Constant fields.
        if (Constant.isPlayingFirst) {
            layoutNameSong.setVisibility(View.VISIBLE);
            updateSongInfo();
        } else {
            layoutNameSong.setVisibility(View.GONE);
        }
        GetListAllListSongTask getListAllListSongTask = new GetListAllListSongTask(this);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks, instead of queuing behind them on the default serial executor.
        getListAllListSongTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Clears the static activity reference and leaves the bus. The isRegistered check avoids
     * unregistering twice, and any EventBusException is printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityForAds = null;
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initForVisualizer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the change. The actual seek happens once, when the user lets go.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("seekbar1", "onProgressChanged");
    }

    /**
     * Tells bus subscribers that the user has started dragging. The matching stop event is posted
     * in onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStartTrackingTouch");
        EventBus.getDefault().post(new MessageEvent(Constant.ACTION_START_CHANGE_SEEKBAR));

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStopTrackingTouch");
        EventBus.getDefault().post(new MessageEvent(Constant.ACTION_STOP_CHANGE_SEEKBAR));
        int currentPosition;
        // The 0..100 progress is turned into a position in the current track's duration before
        // seeking. With no service or no song loaded there is nothing to seek, and the failure is
        // only logged.
        try {
            currentPosition = Utilities.progressToTimer(seekBar.getProgress(), MusicPlayerService.getInstance().getMediaPlayer().getDuration());
            musicPlayerService = MusicPlayerService.getInstance();
            musicPlayerService.getMediaPlayer().seekTo(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress (0..100) and elapsed-time text carried by the event. The total time is
     * set separately in updateSongInfo.
     */
    public void updateSeekBar(MessageEvent messageEvent) {

        sbMedia.setProgress(messageEvent.getmProgress());
        timeStart.setText(messageEvent.getmCurrentTime());
    }

    /**
     * Shows the title, artist and formatted duration of the entry at Constant.positionInAlbum. If
     * the list is empty or the index is out of range, the exception is printed and the old text
     * stays.
     */
    public void updateSongInfo() {
        try {
            textNameSong.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
            textSinger.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            timeTotal.setText(Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getDurationSong()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set by displaySongs. It is used to place the current song when the list is shown again.
     */
    LinearLayoutManager layoutManager;
    private long delta;
    /**
     * Both timestamps start when the activity is created. So in the first 800 ms the list toggle
     * ignores taps, and in the first 500 ms the play button does the same.
     */
    private long startTime = System.currentTimeMillis();
    private long timeClickPause = System.currentTimeMillis();





    /**
     * Loads songs off the main thread. onPreExecute shows the spinner and empties the shared
     * playlist, doInBackground queries the media store, and onPostExecute builds the list on the
     * main thread.
     */
    public class GetListAllListSongTask extends AsyncTask {
        Context context;
        ArrayList<SongStruct> songs;

        public GetListAllListSongTask(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            songs = new ArrayList<>();
            loadingView.setVisibility(View.VISIBLE);
            textNoContent.setVisibility(View.GONE);
            // The shared playlist is emptied before loading starts. While the task runs, other
            // code that reads it sees no songs.
            Constant.mListSongPlaylist.clear();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because onCreate starts the task with a Void[] array.
            return loadSongs((Void[]) params);
        }


        @Override
        protected void onPostExecute(Object o) {
            displaySongs((ArrayList<SongStruct>) o);

        }

        /**
         * Runs on the background thread. It only calls the media-store query, with the Context the
         * task was given.
         */
        protected ArrayList<SongStruct> loadSongs(Void... s) {
            songs = ImusicQueryFromMediaStore.getAllListSong(context);
            return songs;

        }

        /**
         * A null result and an empty result both end with the no-content message. Any other result
         * fills the list.
         */
        protected void displaySongs(ArrayList<SongStruct> songStructs) {
            super.onPostExecute(songStructs);
            if (songStructs == null) {
                textNoContent.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                return;
            }
            if (songStructs.isEmpty()) {
                textNoContent.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                // The shared playlist later ends as the list from getDataWithoutAds, assigned in
                // either branch below. That list is what positions from the rows index into.
                Constant.mListSongPlaylist = mSongsStructArrayList;
                loadingView.setVisibility(View.GONE);
                // Both branches build the same adapter and layout. They differ only in the
                // listener class, and both route taps to onSongClicked.
                if (MainActivity.loadOK) {
                    Log.e("test_ads", "đã có ads cho list nhạc");
                    mMusicFragmentAdapter = new SongListAdapterRcv(context, songStructs, MusicPlayerActivity.this);
                    layoutManager = new LinearLayoutManager(MusicPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                    recycleView.setLayoutManager(layoutManager);
                    layoutManager.scrollToPositionWithOffset(0, 10);
                    recycleView.setHasFixedSize(true);
                    // After this, the play button's emptiness check sees the loaded songs.
                    mSongsStructArrayList = songs;
                    Constant.mListSongPlaylist = ImusicQueryFromMediaStore.getDataWithoutAds();
                    mMusicFragmentAdapter.setListener(new SongClickListenerWithAds());
                    recycleView.setAdapter(mMusicFragmentAdapter);
                    mMusicFragmentAdapter.notifyDataSetChanged();

                } else {
                    Log.e("test_ads", "không có ads cho list nhạc");
                    mMusicFragmentAdapter = new SongListAdapterRcv(context, songStructs, MusicPlayerActivity.this);
                    layoutManager = new LinearLayoutManager(MusicPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                    recycleView.setLayoutManager(layoutManager);
                    layoutManager.scrollToPositionWithOffset(0, 10);
                    recycleView.setHasFixedSize(true);
                    mSongsStructArrayList = songs;
                    Constant.mListSongPlaylist = ImusicQueryFromMediaStore.getDataWithoutAds();
                    mMusicFragmentAdapter.setListener(new SongClickListenerWithoutAds());
                    recycleView.setAdapter(mMusicFragmentAdapter);
                    mMusicFragmentAdapter.notifyDataSetChanged();

                }

            }
        }

        /**
         * Forwards a row tap to onSongClicked with the row's position.
         */
        class SongClickListenerWithAds implements SongListAdapterRcv.CommucationListSong {
            @Override
            public void clickSong(int position) {
                onSongClicked(position);
            }
        }

        /**
         * Does the same as the listener above: forwards the row's position to onSongClicked.
         */
        class SongClickListenerWithoutAds implements SongListAdapterRcv.CommucationListSong {
            @Override
            public void clickSong(int position) {
                onSongClicked(position);
            }
        }

    }
}
