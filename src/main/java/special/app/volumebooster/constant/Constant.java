/*
 * Holds app-wide constants and shared mutable static state: page tags and indexes, broadcast
 * action strings, preference keys, and a playlist with playback-position fields that any class can
 * read or change directly. One private static counter is advanced only by checkAndShowAdsSwipe.
 */
package special.app.volumebooster.constant;

import android.util.Log;

import java.util.ArrayList;

import special.app.volumebooster.equilizer.SongStruct;

public class Constant {
    public static final String BAR_PAGE_TAG = "vv_bar";
    public static final String SEA_PAGE_TAG = "vv_sea";
    public static final String GD_PAGE_TAG = "vv_gd";
    public static final String COVER_PAGE_TAG = "siv";
    /**
     * Page indexes run from 0 to 4, and only the cover, bar, gd and sea pages have a matching tag
     * string above.
     */
    public static final int COVER_PAGE = 0;
    public static final int BAR_PAGE = 1;
    public static final int GD_PAGE = 2;
    public static final int SEA_PAGE = 3;
    public static final int PULSE_PAGE = 4;

    public static final String ACTION_CLICK_NOTIFICATION = "volum_booster_click_notification";
    public static final String ACTION_UPDATE_TIME = "volum_booster_update_currentime";
    public static final String ACTION_START_CHANGE_SEEKBAR = "volum_booster_start_change_seekbar";
    public static final String ACTION_STOP_CHANGE_SEEKBAR = "volum_booster_stop_change_seekbar";
    public static final String ACTION_UPDATE_SONG_INFO = "volum_booster_update_song_info";
    public static final String ACTION_CLOSE_NOTIFICATION = "volum_booster_close_noti";

    public static final String ACTION_PAUSE = "volume_booster_pause";
    public static final String ACTION_PLAY = "volume_booster_play";
    public static final String ACTION_PRE = "volume_booster_pre";
    public static final String ACTION_NEXT = "volume_booster_next";

    /**
     * A single static list shared by every class that touches it, so a change made in one place is
     * seen everywhere.
     */
    public static ArrayList<SongStruct> mListSongPlaylist = new ArrayList<>();

    public static int currentPos = 0;
    public static boolean isPlayingFirst = false;
    public static int positionInAlbum = 0;
    public static boolean editing = false;
    public static int fromToMain = 0;

    public static final String IS_RATE = "is_rate";
    public static final String GETDATA_COUNT = "getdata_count";
    public static int item_count = 20;

    public static boolean canClickMenu;
    /**
     * Increments the counter, logs it and wraps it: the thirtieth call logs 30 and then resets the
     * counter to 0, so the next call logs 1.
     */
    public static void checkAndShowAdsSwipe () {
        count ++;
        Log.e("test_swipe","hehehe : " + count );
        if (count == 30) {
            count = 0;
        }
    }

    private static int count = 0;
}
