/*
 * Runs a background music playback service around one shared MediaPlayer, its audio effects and a
 * media session, playing songs from the shared playlist and index held in Constant. Play, pause
 * and skip requests come from notification button broadcasts, the media session callback, headset
 * plug events, call-state changes and audio-focus changes, and they meet in the toggle, skip and
 * fade helpers. playSong resets the player, shows the foreground notification and prepares the
 * file asynchronously; onPrepared then starts playback and a 100 ms loop that posts time updates
 * over EventBus. Much of the state is static so other classes can reach the player and effects
 * through the class or getInstance. onCreate must run before any control, because createMedia
 * builds the player every path uses, and onDestroy releases all of it.
 */
package special.app.volumebooster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

import special.app.volumebooster.R;
import special.app.volumebooster.activity.MusicPlayerActivity;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.equilizer.FileUtil;
import special.app.volumebooster.equilizer.ImusicQueryFromMediaStore;
import special.app.volumebooster.equilizer.MessageEvent;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.equilizer.ToastUtil;
import special.app.volumebooster.equilizer.Utilities;
import special.app.volumebooster.utils.SharedPreferencesUtil;

/**
 * Implements the player and audio-focus listener interfaces itself, so createMedia registers this
 * one instance for every MediaPlayer callback, and requestAudioFocus passes it as the focus
 * listener.
 */
public class MusicPlayerService extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Id used by showNotification, notify and cancel; the pause and play paths call
     * startForeground with 500 instead, passing the same notification object.
     */
    public static final int STATUS_BAR_NOTIFICATION = 10000;
    public static String TAG = "MusicPlayerService";
    /**
     * Created when the class loads, on that thread's looper. It runs the progress loop and the
     * focus-resume task, and playSong and onDestroy remove the progress task from it.
     */
    private static Handler mHandler = new Handler();
    /**
     * The effect and player fields are static. createMedia sets them, other code reads them
     * without an instance, and onDestroy releases them and sets them back to null.
     */
    public static BassBoost mBassbooter;
    public static MediaPlayer mMediaPlayer;
    /**
     * Set in onCreate and returned by getInstance, so it is null until the service has been
     * created once.
     */
    public static MusicPlayerService mPlayListControlService;
    public static NotificationManager notificationmanager;
    public static PresetReverb mReverb;
    public static Virtualizer mVirtualizer;
    /**
     * Both views are rebuilt by every showNotification call. The toggles swap only the play button
     * image on them and then re-post the stored notification, so the views must exist first.
     */
    static RemoteViews bigRemoteViews;
    static RemoteViews smallRemoteViews;

    SharedPreferencesUtil preferences;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;
    public SharedPreferencesUtil1 sharedPreferencesUtil1;
    private MediaSessionCompat mMediaSessionCompat;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * Set when a transient focus loss paused playback. It is cleared only once a focus gain finds
     * the player stopped and schedules the resume.
     */
    private boolean isAudioLostTransient;

    public BroadcastReceiver controlPlayerReceiver = new PlayerControlReceiver();
    /**
     * Set by the close-notification action so the next MediaSessionCallback.onPause does not put
     * the notification back; onPause clears it again.
     */
    public boolean clickCloseNotifi = false;
    public static Equalizer mEqualizer;
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver();
    /**
     * Starts at 1, so the service treats the headset as not unplugged until HeadsetReceiver sees a
     * real connect-then-disconnect sequence; 0 makes each headset broadcast pause playback.
     */
    private int headsetSwitch = 1;
    /**
     * Set by a duckable focus loss and cleared on every focus gain, so the gain that ends a duck
     * only restores volume.
     */
    private boolean isNewNotifySound = false;
    /**
     * Marks a pause made by CallStateListener, so the idle state resumes only playback that the
     * call itself interrupted.
     */
    private boolean isPausedInCall = false;
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCallback();
    /**
     * A single shared instance, so removeCallbacks in playSong and onDestroy can cancel the loop
     * that ProgressUpdateTask keeps reposting.
     */
    public Runnable mUpdateTimeTask = new ProgressUpdateTask();

    /**
     * Returns one fixed action bitmask, and every playback state the session publishes uses it.
     */
    private long getAvailablePlayerLockScreenActions() {
        return 566L;
    }

    public static MusicPlayerService getInstance() {
        return mPlayListControlService;
    }

    /**
     * Pauses at once with no fade, tells EventBus subscribers, then after one second asks the
     * session to pause. That reaches MediaSessionCallback.onPause, which sets the paused state and
     * re-posts the notification with the play icon.
     */
    private void headsetDisconnected() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));
        new Handler().postDelayed(new HeadsetPauseRunnable(), 1000);
    }

    /**
     * The session must exist before any of the delayed runnables call getController on it.
     * setSessionToken hands it to the browser service base class.
     */
    private void initMediaSession() {
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "VolumeBoosterMusicService", new ComponentName(getApplicationContext(), MediaButtonReceiver.class), null);
        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        mMediaSessionCompat.setFlags(3);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        mMediaSessionCompat.setMediaButtonReceiver(PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
        setSessionToken(mMediaSessionCompat.getSessionToken());
    }

    /**
     * Runs on the thread pool so loading the album art does not block the caller; the session's
     * metadata changes whenever the task finishes.
     */
    private void initMediaSessionMetadata() {
        new MetadataUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Does nothing while the player is already playing. FadeInTask starts the player in
     * onPreExecute on the calling thread and ramps the volume in the background. isSeek also
     * restarts the progress loop, but every caller shown passes false.
     */
    private void playMedia(boolean isSeek) {
        if (!mMediaPlayer.isPlaying()) {
            new FadeInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            if (isSeek) {
                updateProgressBar();
            }
        }
    }

    /**
     * Position -1 is the library's unknown-position value, and speed 0 goes with it. Only the
     * state and the fixed action mask change between calls.
     */
    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setActions(getAvailablePlayerLockScreenActions());
        playbackstateBuilder.setState(state, -1, 0.0f);
        mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    /**
     * Runs each time a song starts. It builds fresh small and big views, wires their buttons to
     * broadcasts that PlayerControlReceiver handles, and posts them as the foreground
     * notification, or as a plain notification on the oldest versions.
     */
    private void showNotification(Context context, String nameSong, String nameAuthor) {
        smallRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_music_bar);
        bigRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_music_bar_big);
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // All five PendingIntents share request code 100. They stay distinct because PendingIntent
        // matching compares the intent action, which differs for each of them.
        PendingIntent preAction = PendingIntent.getBroadcast(context, 100, new Intent(Constant.ACTION_PRE), 0);
        PendingIntent playAction = PendingIntent.getBroadcast(context, 100, new Intent(Constant.ACTION_PLAY), 0);
        PendingIntent nextAction = PendingIntent.getBroadcast(context, 100, new Intent(Constant.ACTION_NEXT), 0);
        PendingIntent closeAction = PendingIntent.getBroadcast(context, 100, new Intent(Constant.ACTION_CLOSE_NOTIFICATION), 0);
        smallRemoteViews.setOnClickPendingIntent(R.id.layout_notification, pendingIntent);
        bigRemoteViews.setOnClickPendingIntent(R.id.layout_notification, pendingIntent);
        smallRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, playAction);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, playAction);
        smallRemoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextAction);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextAction);
        // Only the big view gets a previous button; the small view offers open, play, next and
        // close.
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_prev, preAction);
        smallRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, closeAction);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, closeAction);
        // Shows the pause icon because a song is starting; the toggles and session callbacks swap
        // it afterwards.
        smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
        bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
        smallRemoteViews.setTextViewText(R.id.status_bar_track_name, nameSong);
        bigRemoteViews.setTextViewText(R.id.status_bar_track_name, nameSong);
        smallRemoteViews.setTextViewText(R.id.status_bar_artist_name, nameAuthor);
        bigRemoteViews.setTextViewText(R.id.status_bar_artist_name, nameAuthor);
        // API 15 is the last version without bigContentView, so only newer versions attach the big
        // view and run as a foreground service.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.notification = new Notification.Builder(context).build();
            this.notification.contentView = smallRemoteViews;
            this.notification.bigContentView = bigRemoteViews;
            this.notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.notification.icon = R.drawable.icon_noti;
            } else {
                this.notification.icon = R.mipmap.ic_launcher;
            }
            // startForeground posts the notification and keeps the service in the foreground; the
            // return skips the compat path below.
            startForeground(STATUS_BAR_NOTIFICATION, this.notification);
            return;
        }
        // This path posts only the small view and never calls startForeground. notificationmanager
        // is assigned only here, which is why closeNotification and the toggles' notify calls are
        // reached only on these versions.
        this.notificationBuilder = new NotificationCompat.Builder(context).setTicker("iMusic").setAutoCancel(true).setContent(smallRemoteViews);
        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.notify(STATUS_BAR_NOTIFICATION, this.notificationBuilder.build());
    }

    /**
     * Asks for permanent focus on the music stream. It returns false for a denied or delayed
     * grant, and MediaSessionCallback.onPlay then does nothing at all.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * NextSongTask fades the volume out on a pool thread, then advances the index and calls
     * playSong on the main thread.
     */
    public void clickNextMusic() {
        Log.v("btnNext", "btnNext");
        new NextSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Toggles between pause and play based on isPlaying at call time. Focus changes, the
     * focus-resume task and the notification play button all reach it, so a call lands on
     * whichever side the player is on at that moment.
     */
    public void clickPlayMusic() {
        try {
            String str;
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));
                    // Fires after the roughly 300 ms fade has paused the player. The session's
                    // onPause therefore finds nothing playing and only publishes the paused state
                    // and the play icon.
                    new Handler().postDelayed(new PausePlayRunnable(), 1000);
                    smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    Log.d("Player Service", "Pause");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, this.notification);
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, this.notificationBuilder.build());
                    }
                    str = "Pause";
                } else {
                    return;
                }
            } else if (mMediaPlayer != null) {
                // playMedia starts the player right away. The play sent a second later reaches
                // onPlay, which requests focus and marks the session active, and it skips starting
                // because the player is already playing.
                playMedia(false);
                EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PLAY));
                new Handler().postDelayed(new ResumePlayRunnable(), 1000);
                smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    startForeground(500, this.notification);
                } else {
                    notificationmanager.notify(STATUS_BAR_NOTIFICATION, this.notificationBuilder.build());
                }
                str = "Play";
            } else {
                return;
            }
            Log.d("Player Service", str);
        } catch (IllegalStateException e) {
            // Replaces a player left in a state where its calls throw, releasing the old one. The
            // new player gets only the completion listener and stream type, not the rest of
            // createMedia's setup.
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            e.printStackTrace();
        }
    }

    /**
     * PreviousSongTask fades out, then steps the index back with wrap-around and plays that song.
     */
    public void clickPreMusic() {
        Log.d("btnPrevious", "btnPrevious");

        new PreviousSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    /**
     * Pauses with no fade and cancels the notification. It is only used when the foreground path
     * was not taken, because notificationmanager is set only there.
     */
    public void closeNotification() {
        notificationmanager.cancel(STATUS_BAR_NOTIFICATION);
        Log.e("Close", "Pause");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Builds the player with this service as its listener for completion, prepare, error,
     * buffering, seek and info events, then attaches the four effects to its audio session and
     * applies the stored effect settings. Any exception not caught inside, for example from an
     * effect constructor, ends the method silently, and fields set before it keep their new
     * values.
     */
    public void createMedia() {
        try {
            Log.d(TAG, "createMedia");
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Priority 0 and the player's audio session id tie each effect to this player's output
            // only. A new player gets a new session id, which is why these are rebuilt with it.
            mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
            mBassbooter = new BassBoost(0, mMediaPlayer.getAudioSessionId());
            mVirtualizer = new Virtualizer(0, mMediaPlayer.getAudioSessionId());
            sharedPreferencesUtil1 = new SharedPreferencesUtil1(getApplicationContext());
            mReverb = new PresetReverb(0, mMediaPlayer.getAudioSessionId());
            try {
                // The on/off setting is a string, and only "1" turns the effects on; any other
                // value leaves them created but disabled.
                if (SharedPreferencesUtil1.getTurnOnOffEqualizer().equals("1")) {
                    mEqualizer.setEnabled(true);
                    mReverb.setEnabled(true);
                    mBassbooter.setEnabled(true);
                    mVirtualizer.setEnabled(true);

                    // A non-numeric stored value throws NumberFormatException, an
                    // IllegalArgumentException, which the catch below absorbs. The effects then
                    // stay enabled with whatever strengths were set before the failure.
                    mReverb.setPreset((short) Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()));
                    // The stored values are dial positions 0..18, mapped as VirtualizerFragment maps
                    // them: a stored 9 gives 9 * 1000 / 18 = 500.
                    mBassbooter.setStrength((short) (Integer.parseInt(SharedPreferencesUtil1.getProgressBassBooster()) * 1000 / 18));
                    mVirtualizer.setStrength((short) (Integer.parseInt(SharedPreferencesUtil1.getProgressVirtualizer()) * 1000 / 18));

                    // Sends the player's output to the bass boost as an auxiliary effect at the
                    // full send level of 1.
                    mMediaPlayer.attachAuxEffect(mBassbooter.getId());
                    mMediaPlayer.setAuxEffectSendLevel(1);

                    // The stored index is mapped to a different preset number (0 to 0, 1 to 5, 2
                    // to 3, 3 to 4, 4 to 2, 5 to 1, 6 to 6). Each branch writes back the same
                    // value it read, so the preference is unchanged. A stored value outside 0 to 6
                    // keeps the preset set by the first setPreset call.
                    if (Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()) == 0) {
                        mReverb.setPreset((short) 0);
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()) == 1) {
                        SharedPreferencesUtil1.setPresetReverb("1");
                        mReverb.setPreset((short) 5);
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()) == 2) {
                        SharedPreferencesUtil1.setPresetReverb("2");
                        mReverb.setPreset((short) 3);
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()) == 3) {
                        SharedPreferencesUtil1.setPresetReverb("3");
                        mReverb.setPreset((short) 4);
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()) == 4) {
                        SharedPreferencesUtil1.setPresetReverb("4");
                        mReverb.setPreset((short) 2);
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()) == 5) {
                        SharedPreferencesUtil1.setPresetReverb("5");
                        mReverb.setPreset((short) 1);
                    } else if (Integer.parseInt(SharedPreferencesUtil1.getPresetReverb()) == 6) {
                        SharedPreferencesUtil1.setPresetReverb("6");
                        mReverb.setPreset((short) 6);
                    }
                } else {
                    mEqualizer.setEnabled(false);
                    mReverb.setEnabled(false);
                    mBassbooter.setEnabled(false);
                    mVirtualizer.setEnabled(false);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (UnsupportedOperationException e3) {
                e3.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null on any Exception or Error, OutOfMemoryError included, so callers must handle a
     * missing bitmap.
     */
    public Bitmap getDefaultAlbumArt(Context context) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.disk_player, new BitmapFactory.Options());
        } catch (Error | Exception e) {
            return null;
        }
    }

    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    /**
     * Registered in onCreate, this subscriber receives every MessageEvent posted on the default
     * bus, including the ones this service posts itself.
     */
    @Subscribe
    public void getEventBus(MessageEvent event) {
        String message = event.getMessage();
        int action = -1;
        // Unmatched messages change nothing.
        switch (message) {
            case Constant.ACTION_START_CHANGE_SEEKBAR:
                break;
            case Constant.ACTION_STOP_CHANGE_SEEKBAR:
                action = 1;
                break;
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public BassBoost getmBassbooter() {
        return mBassbooter;
    }

    public PresetReverb getmReverb() {
        return mReverb;
    }

    public Virtualizer getmVirtualizer() {
        return mVirtualizer;
    }

    /**
     * Returns false when the player is null, as it is after onDestroy, or when it is in a state
     * where isPlaying throws.
     */
    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            // On a duckable loss the volume drops to 30%, and isNewNotifySound keeps the next gain
            // from toggling playback.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0.3f, 0.3f);
                }
                isNewNotifySound = true;
                return;
            // On a transient loss playback pauses through the toggle, and the flag asks for a
            // resume on the next gain.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                    isAudioLostTransient = true;
                    return;
                }
                return;
            // On a permanent loss playback pauses with no automatic resume.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                    return;
                }
                return;
            case AudioManager.AUDIOFOCUS_GAIN:
                // After a transient loss, play resumes one second after the gain, and only if
                // nothing restarted it meanwhile.
                if (isAudioLostTransient) {
                    // If something already restarted playback, the flag stays set and is checked
                    // again on the next gain.
                    if (!mMediaPlayer.isPlaying()) {
                        mHandler.postDelayed(new ResumeAfterFocusTask(), 1000);
                        isAudioLostTransient = false;
                    }
                } else if (!isNewNotifySound && mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                }
                isNewNotifySound = false;
                // Restores full volume after a duck on every gain, and overrides whatever level a
                // fade had reached.
                mMediaPlayer.setVolume(1.0f, 1.0f);
                return;
            default:
        }
    }

    /**
     * Every bind returns null, so nothing can bind to this service. It is driven instead through
     * start commands, broadcasts, the media session and the static instance.
     */
    public @Nullable
    IBinder onBind(Intent intent) {
        return null;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Advances the shared index with wrap-around: with 5 songs, index 4 becomes 0 and index 2
     * becomes 3. The index moves even when Constant.isPlayingFirst is false and nothing plays.
     * With an empty playlist the index becomes 0, and get(0) throws inside the try.
     */
    public void onCompletion(MediaPlayer mp) {
        if (Constant.positionInAlbum < Constant.mListSongPlaylist.size() - 1) {
            Constant.positionInAlbum++;
        } else {
            Constant.positionInAlbum = 0;
        }
        try {
            if (Constant.isPlayingFirst) {
                playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(), Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(), Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static instance is stored before createMedia, so getInstance is usable as soon as the
     * player exists. EventBus registration is checked first because registering twice throws.
     */
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        preferences = new SharedPreferencesUtil();
        mPlayListControlService = this;
        createMedia();
        initMediaSession();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current state at
        // once. An unplugged state 0 with headsetConnected still false matches neither branch and
        // leaves headsetSwitch at 1.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Actions with no branch in PlayerControlReceiver, such as ACTION_PAUSE and
        // ACTION_CLICK_NOTIFICATION, are received and ignored.
        IntentFilter inf = new IntentFilter();
        inf.addAction(Constant.ACTION_CLOSE_NOTIFICATION);
        inf.addAction(Constant.ACTION_PRE);
        inf.addAction(Constant.ACTION_PLAY);
        inf.addAction(Constant.ACTION_PAUSE);
        inf.addAction(Constant.ACTION_NEXT);
        inf.addAction(Constant.ACTION_CLICK_NOTIFICATION);
        registerReceiver(this.controlPlayerReceiver, inf);
    }

    /**
     * Releases the session and all four effects before the player they are attached to, and stops
     * every source of callbacks before the player itself is released.
     */
    public void onDestroy() {
        Log.e("music service", "onDestroy: ");

        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }

        if (mReverb != null) {
            mReverb.release();
            mReverb = null;
        }

        if (mBassbooter != null) {
            mBassbooter.release();
            mBassbooter = null;
        }

        if (mVirtualizer != null) {
            mVirtualizer.release();
            mVirtualizer = null;
        }

        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        // Nothing may reach the player once it is released below.
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(controlPlayerReceiver);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Mirrors showNotification's version split: the foreground path pauses and removes the
        // notification with stopForeground, and the older path cancels it through
        // closeNotification.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            mMediaPlayer.pause();
            stopForeground(true);
        }else {
            closeNotification();
        }
        notificationmanager = null;
        mMediaPlayer.release();
        mMediaPlayer = null;
        // -1 means no song is selected. From here a next step moves the index to 0, and a previous
        // step moves it to size - 1.
        Constant.positionInAlbum = -1;
        super.onDestroy();
    }

    /**
     * Returning false makes MediaPlayer call onCompletion after an error, so a failing track
     * advances to the next song.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * A null root refuses every media browser connection; the session is reached only through its
     * token and controller.
     */
    public @Nullable
    BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return null;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
    }

    /**
     * The player starts at whatever volume it has. The progress loop starts here because playSong
     * removed the previous one, so only one loop runs at a time.
     */
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        updateProgressBar();
    }

    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Called for each start request. The listener is created once and registered again each time,
     * and a failure such as missing permission only skips call handling.
     */
    public int onStartCommand(Intent intent, int flag, int startId) {
        try {
            Log.d(TAG, "onStartCommand");
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener == null) {
                phoneStateListener = new CallStateListener();
            }
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed,
        // without the guarantee that onStartCommand is called again.
        super.onStart(intent, startId);
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * The pause itself happens in FadeOutTask.onPostExecute on the main thread about 300 ms later.
     * The volume is left near zero until FadeInTask or a setVolume call raises it.
     */
    public void pauseMedia() {
        if (mMediaPlayer.isPlaying()) {
            new FadeOutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * reset returns the player to the idle state, which setDataSource requires. prepareAsync
     * returns at once and onPrepared starts playback. The play sent a second later through the
     * session updates focus, the session state and the notification.
     */
    public void playSong(String songPath, String nameSong, String nameAuthor) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mMediaPlayer.reset();
        try {
            EventBus.getDefault().post(new MessageEvent(Constant.ACTION_UPDATE_SONG_INFO));
            showNotification(this,nameSong,nameAuthor);
            try {
                mMediaPlayer.setDataSource(songPath);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                initMediaSessionMetadata();
                new Handler().postDelayed(new PlaySongRunnable(), 1000);
                return;
            } catch (IOException e) {
                ToastUtil.showToast(getApplicationContext(), "mp3 not found");
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
                return;
            } catch (SecurityException e3) {
                e3.printStackTrace();
                return;
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
                ToastUtil.showToast(MusicPlayerService.this, "Can not play this Song");
            }
            // the song could not be loaded, move on to the next one
            clickNextMusic();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException ex2) {
            ex2.printStackTrace();
        }
    }


    /**
     * ProgressUpdateTask reposts itself every 100 ms even while paused; only playSong and
     * onDestroy remove it.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Handles transport controls sent to the session, including the delayed play and pause calls
     * this service sends itself through getController.
     */
    class MediaSessionCallback extends MediaSessionCompat.Callback {
        MediaSessionCallback() {
        }

        /**
         * Always publishes the paused state, but fades out only when something is playing. Any
         * exception, such as the views still being null before the first song, is caught so the
         * session keeps working.
         */
        public void onPause() {
            super.onPause();
            try {
                MusicPlayerService.this.setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                if (MusicPlayerService.mMediaPlayer.isPlaying()) {
                    MusicPlayerService.this.pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));
                    Log.e("MediaSession", "ACTION_PLAY: ");
                }
                Log.e("MediaSession", "onPause: ");
                MusicPlayerService.smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                MusicPlayerService.bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                Log.d("Player Service", "Pause");
                // After the close button the notification was just removed, so it is not
                // re-posted; the flag is cleared either way.
                if (!MusicPlayerService.this.clickCloseNotifi) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        MusicPlayerService.this.startForeground(500, MusicPlayerService.this.notification);
                    } else {
                        MusicPlayerService.notificationmanager.notify(STATUS_BAR_NOTIFICATION, MusicPlayerService.this.notificationBuilder.build());
                    }
                }
                MusicPlayerService.this.clickCloseNotifi = false;
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.d("Player Service", "Play");
        }

        /**
         * Everything, including the session state and the notification, depends on getting audio
         * focus; a denied request leaves the session unchanged.
         */
        public void onPlay() {
            super.onPlay();
            if (MusicPlayerService.this.successfullyRetrievedAudioFocus()) {
                MusicPlayerService.this.mMediaSessionCompat.setActive(true);
                MusicPlayerService.this.setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                if (!MusicPlayerService.mMediaPlayer.isPlaying()) {
                    MusicPlayerService.this.playMedia(false);
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PLAY));
                    Log.e("MediaSession", "ACTION_PAUSE: ");
                }
                Log.e("MediaSession", "onPlay: ");
                MusicPlayerService.smallRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                MusicPlayerService.bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    MusicPlayerService.this.startForeground(500, MusicPlayerService.this.notification);
                } else {
                    MusicPlayerService.notificationmanager.notify(STATUS_BAR_NOTIFICATION, MusicPlayerService.this.notificationBuilder.build());
                }
            }
        }

        public void onSkipToNext() {
            MusicPlayerService.this.clickNextMusic();
        }

        public void onSkipToPrevious() {
            MusicPlayerService.this.clickPreMusic();
        }


        /**
         * stopSelf ends the started service, and onDestroy then releases the player, the effects
         * and the session.
         */
        public void onStop() {
            super.onStop();
            MusicPlayerService.this.stopSelf();
        }
    }

    /**
     * Posted one second after playSong and handled by MediaSessionCallback.onPlay.
     */
    class PlaySongRunnable implements Runnable {
        PlaySongRunnable() {
        }
        public void run() {
            MusicPlayerService.this.mMediaSessionCompat.getController().getTransportControls().play();
        }
    }

    /**
     * start() runs in onPreExecute on the thread that calls executeOnExecutor, so playback begins
     * at the player's current volume before the ramp takes over.
     */
    class FadeInTask extends AsyncTask<Void, Void, Void> {

        FadeInTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MusicPlayerService.mMediaPlayer.start();
        }

        protected Void doInBackground(Void... params) {
            // start() has already run in onPreExecute on the calling thread. The ramp then climbs
            // by 0.1 every 30 ms to about 0.9, and ends at full volume.
            for (float i = 0.0f; i < 1.0f; i += 0.1f) {
                MusicPlayerService.mMediaPlayer.setVolume(i, i);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            MusicPlayerService.mMediaPlayer.setVolume(1.0f, 1.0f);
            return null;
        }
    }

    /**
     * Lowers the volume in about ten 30 ms steps on a pool thread, then pauses in onPostExecute on
     * the main thread. It does not restore the volume afterwards.
     */
    class FadeOutTask extends AsyncTask<Void, Void, Void> {
        FadeOutTask() {
        }

        protected Void doInBackground(Void... params) {
            for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
                MusicPlayerService.mMediaPlayer.setVolume(i, i);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MusicPlayerService.mMediaPlayer.pause();
        }
    }

    class MetadataUpdateTask extends AsyncTask<Void, Void, Void> {
        MetadataUpdateTask() {
        }
        protected Void doInBackground(Void... params) {
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
            // Runs on a pool thread and reads Constant.positionInAlbum when it runs, so a later
            // skip can change which song it describes. The art is loaded once and given to all
            // three bitmap keys.
            Bitmap albumArt = FileUtil.loadBitmapFromUri(MusicPlayerService.this, ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()), null);
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, albumArt);
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt);
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, albumArt);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getAlbum());
            // The track number is one-based, so index 0 is track 1 of a list of
            // mListSongPlaylist.size() tracks.
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, Constant.positionInAlbum + 1);
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, Constant.mListSongPlaylist.size());
            MusicPlayerService.this.mMediaSessionCompat.setMetadata(metadataBuilder.build());
            return null;
        }
    }

    /**
     * headsetConnected starts false, so plugging in (state 1) sets headsetSwitch to 1, and a later
     * unplug (state 0) sets it to 0 and pauses. Repeats of the same state change nothing.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        private boolean headsetConnected = false;

        HeadsetReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (this.headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    this.headsetConnected = false;
                    MusicPlayerService.this.headsetSwitch = 0;
                } else if (!this.headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    this.headsetConnected = true;
                    MusicPlayerService.this.headsetSwitch = 1;
                }
            }
            // Acts on the current headsetSwitch value rather than on a change, so while it stays 0
            // every headset broadcast received pauses playback again.
            switch (MusicPlayerService.this.headsetSwitch) {
                case 0:
                    MusicPlayerService.this.headsetDisconnected();
                    break;
            }
        }
    }

    /**
     * The session pause reaches MediaSessionCallback.onPause, which publishes the paused state and
     * the play icon.
     */
    class HeadsetPauseRunnable implements Runnable {
        HeadsetPauseRunnable() {
        }

        public void run() {
            MusicPlayerService.this.mMediaSessionCompat.getController().getTransportControls().pause();
        }
    }

    /**
     * Reads the position, or uses 0 when that throws, then posts it as a timer string and a
     * percentage of the duration through the Utilities helpers. A failure there is caught, and the
     * task reposts itself every 100 ms regardless.
     */
    class ProgressUpdateTask implements Runnable {
        ProgressUpdateTask() {
        }
        public void run() {
            long currentDuration = 0;
            try {
                currentDuration = MusicPlayerService.mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                EventBus.getDefault().post(new MessageEvent(Constant.ACTION_UPDATE_TIME, Utilities.milliSecondsToTimer(currentDuration), Utilities.getProgressPercentage(currentDuration, MusicPlayerService.mMediaPlayer.getDuration())));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            MusicPlayerService.mHandler.postDelayed(this, 100);
        }
    }

    class CallStateListener extends PhoneStateListener {

        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only through playMedia, so the session state and the notification
                    // icon are not updated here.
                    if (mMediaPlayer != null && isPausedInCall) {
                        isPausedInCall = false;
                        playMedia(false);
                        return;
                    }
                    return;
                // Ringing and off-hook pause a playing track and mark it for resume when idle.
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mMediaPlayer.isPlaying()) {
                        pauseMedia();
                        isPausedInCall = true;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs the toggle rather than a plain play, so the result depends on whether the player is
     * playing when the second is up.
     */
    class ResumeAfterFocusTask implements Runnable {
        ResumeAfterFocusTask() {
        }

        public void run() {
            clickPlayMusic();
        }
    }

    class PreviousSongTask extends AsyncTask<Void, Void, Void> {
        PreviousSongTask() {
        }
        protected Void doInBackground(Void... params) {
            for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
                mMediaPlayer.setVolume(i, i);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(Void aVoid) {
            Log.d(TAG, "onPostExecute: " + Constant.positionInAlbum + "      " + Constant.mListSongPlaylist.size());
            // Wraps backwards: index 0 with 5 songs becomes 4, index 3 becomes 2, and -1 also
            // becomes 4.
            int i = Constant.positionInAlbum > 0 ? Constant.positionInAlbum : Constant.mListSongPlaylist.size();
            Constant.positionInAlbum = i - 1;
            playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(), Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(), Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            // Restores full volume after the fade-out, so the new song starts loud once it is
            // prepared.
            mMediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    class NextSongTask extends AsyncTask<Void, Void, Void> {
        NextSongTask() {
        }
        protected Void doInBackground(Void... params) {
            for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
                mMediaPlayer.setVolume(i, i);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(Void aVoid) {
            // Wraps forwards: with 5 songs, index 4 becomes 0 and index 1 becomes 2.
            if (Constant.positionInAlbum < Constant.mListSongPlaylist.size() - 1) {
                Constant.positionInAlbum++;
            } else {
                Constant.positionInAlbum = 0;
            }
            playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(), Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(), Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            mMediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    class ResumePlayRunnable implements Runnable {
        ResumePlayRunnable() {
        }
        public void run() {
            MusicPlayerService.this.mMediaSessionCompat.getController().getTransportControls().play();
        }
    }

    class PausePlayRunnable implements Runnable {
        PausePlayRunnable() {
        }
        public void run() {
            MusicPlayerService.this.mMediaSessionCompat.getController().getTransportControls().pause();
        }
    }

    /**
     * Receives the notification buttons' broadcasts, registered in onCreate, and sends each action
     * to the matching service method; only IllegalStateException is caught.
     */
    class PlayerControlReceiver extends BroadcastReceiver {
        PlayerControlReceiver() {
        }
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Constant.ACTION_PLAY)) {
                    MusicPlayerService.this.clickPlayMusic();
                    Log.e("Playcontrol", "play/pause");
                } else if (intent.getAction().equals(Constant.ACTION_NEXT)) {
                    MusicPlayerService.this.clickNextMusic();
                } else if (intent.getAction().equals(Constant.ACTION_PRE)) {
                    MusicPlayerService.this.clickPreMusic();
                    Log.e("Playcontrol", "pre");
                } else if (intent.getAction().equals(Constant.ACTION_CLOSE_NOTIFICATION)) {
                    Log.e("Close", "Pause");
                    MusicPlayerService.this.pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));
                    MusicPlayerService.this.clickCloseNotifi = true;
                    new Handler().postDelayed(new CloseNotificationRunnable(), 1000);
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                        stopForeground(true);
                    }else {
                        closeNotification();
                    }
                    // Cleared here; only showNotification's compat path sets it again.
                    notificationmanager =null;
                    return;
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

        /**
         * Posted one second after the close button and handled by MediaSessionCallback.onPause,
         * which finds clickCloseNotifi set.
         */
        class CloseNotificationRunnable implements Runnable {
            CloseNotificationRunnable() {
            }

            public void run() {
                MusicPlayerService.this.mMediaSessionCompat.getController().getTransportControls().pause();
            }
        }

    }
}
