/*
 * Tests for MusicPlayerActivity and MusicPlayerService over a table that the Media provider serves
 * under the authority "media". song adds rows, and open writes one-byte files into the cache
 * directory and launches the player, so a row whose file is absent can be seen missing from the
 * list. Playback is checked through the shadow state and data source of the service's static
 * MediaPlayer. The foreground notification's big content view is inflated and its buttons clicked.
 * The visualizer pages are driven by replacing Visualizer_fragment.rnd with a Random that returns
 * scripted numbers. Time passes only through Host.idle on the paused main looper, and
 * Host.freshProcess makes every source prepare at once with a 60000 ms duration.
 */
package special.app.volumebooster;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PrimitiveIterator;
import java.util.Random;
import java.util.stream.IntStream;

import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.activity.MusicPlayerActivity;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.equilizer.ImusicQueryFromMediaStore;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.fragment.DrawingPanel;
import special.app.volumebooster.fragment.Visualizer_fragment;
import special.app.volumebooster.fragment.fram1;
import special.app.volumebooster.service.MusicPlayerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** Jobs 7, 8 and 9: the music player screen, its notification and interruptions, and the visualizer pages. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The provider created in setUp; tests add rows or set unavailable before calling open.
     */
    private Media media;
    /**
     * The activity most recently opened; each call to open replaces it.
     */
    private MusicPlayerActivity player;

    /** MediaStore's audio table as the host serves it, sorted as asked. */
    public static class Media extends ContentProvider {
        /**
         * Rows in insertion order, each laid out like the column list in query.
         */
        final List<Object[]> rows = new ArrayList<>();
        /**
         * When set, query returns null, so the app's handling of a missing cursor can be tested.
         */
        boolean unavailable;

        /**
         * Ignores the uri, projection and selection and returns every row with fixed columns. It
         * sorts by title only when the order is exactly "title ASC"; any other order leaves
         * insertion order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (unavailable) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "artist", "album", "duration", "_data", "album_id", "_display_name"});
            List<Object[]> sorted = new ArrayList<>(rows);
            if ("title ASC".equals(order)) {
                sorted.sort(Comparator.comparing(row -> (String) row[1]));
            }
            sorted.forEach(cursor::addRow);
            return cursor;
        }

        /**
         * Only query matters to the app under test; the other provider methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // listOfSongs is static and Host.freshProcess does not reset it, so it is cleared here
        // before the provider is registered and MainActivity launched.
        Host.freshProcess();
        ImusicQueryFromMediaStore.listOfSongs = new ArrayList<>();
        media = Robolectric.buildContentProvider(Media.class).create("media").get();
        Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * The path stored in the _data column, so the data source the player receives can be compared
     * with it.
     */
    private File file(String title) {
        return new File(app.getCacheDir(), title + ".mp3");
    }

    /**
     * With onDisk false only the table row is added. The id is the current row count plus one, so
     * the first song gets 1; every song has a 60000 ms duration and album id 1.
     */
    private void song(String title, boolean onDisk) throws Exception {
        if (onDisk) {
            Files.write(file(title).toPath(), new byte[]{0});
        }
        media.rows.add(new Object[]{media.rows.size() + 1L, title, "by " + title, "Album", 60000L, file(title).getPath(), 1L, title + ".mp3"});
    }

    /**
     * With no titles this relaunches the player over whatever rows already exist. The extra 100 ms
     * idle lets work posted during launch run before the list is read.
     */
    private void open(String... titles) throws Exception {
        for (String title : titles) {
            song(title, true);
        }
        player = Host.launch(MusicPlayerActivity.class, new Intent(app, MusicPlayerActivity.class));
        Host.idle(100);
    }

    /**
     * The position must be bound to a holder; findViewHolderForAdapterPosition returns null
     * otherwise.
     */
    private View row(int position) {
        return ((RecyclerView) player.findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapSong(int position) {
        row(position).findViewById(R.id.content_item_view).performClick();
        Host.idle(500);
    }

    private void tap(int id) {
        player.findViewById(id).performClick();
        Host.idle(1100);
    }

    /**
     * Thread.sleep advances only wall-clock time, not the looper's paused clock, so it spaces taps
     * for any code that compares System.currentTimeMillis readings.
     */
    private void waitAndTap(int id) throws InterruptedException {
        Thread.sleep(800);
        tap(id);
    }

    /**
     * Inflates the big content view of the service's last foreground notification into a new view
     * tree, so its buttons can be clicked.
     */
    private View notification() {
        return shadowOf(MusicPlayerService.getInstance()).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
    }

    private void press(int button) {
        notification().findViewById(button).performClick();
        Host.idle(1100);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        Host.idle(1100);
    }

    private int shown(int id) {
        return player.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Reads mMediaPlayer each time, since it is a static field the service can replace.
     */
    private ShadowMediaPlayer.State state() {
        return shadowOf(MusicPlayerService.mMediaPlayer).getState();
    }

    /**
     * Checks together the position index, the data source built from the song's file path, the
     * STARTED state and the title shown on screen.
     */
    private void assertPlaying(int position, String title) {
        assertEquals(position, Constant.positionInAlbum);
        assertEquals(DataSource.toDataSource(file(title).getPath()), shadowOf(MusicPlayerService.mMediaPlayer).getDataSource());
        assertEquals(STARTED, state());
        assertEquals(title, text(R.id.text_name_song));
    }

    @Test
    public void songsAreListedByTitleAndATapPlaysOneWithTheVisualizer() throws Exception {
        song("Aardvark", false);
        open("Bravo", "Alpha", "Charlie");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) player.findViewById(R.id.recycle_view)).getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.txt_name_song)).getText().toString());
        }
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles);

        tapSong(1);
        assertPlaying(1, "Bravo");
        assertEquals(View.VISIBLE, shown(R.id.visualizer_view));
        assertEquals(View.INVISIBLE, shown(R.id.recycle_view));
    }

    @Test
    public void playPauseSeekAndTimeUpdates() throws Exception {
        open("Alpha", "Bravo");
        SeekBar bar = player.findViewById(R.id.sb_media);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        tapSong(0);
        waitAndTap(R.id.play_or_pause);
        assertEquals(PAUSED, state());
        waitAndTap(R.id.play_or_pause);
        assertEquals(STARTED, state());

        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Host.idle(0);
        assertEquals(30000, MusicPlayerService.mMediaPlayer.getCurrentPosition());
        Host.idle(6200);
        assertEquals(60, bar.getProgress());
        assertEquals("0:36", text(R.id.time_start));
    }

    @Test
    public void nextAndPreviousWrapAroundAtBothEnds() throws Exception {
        open("Alpha", "Bravo", "Charlie");
        tapSong(2);
        tap(R.id.next);
        assertPlaying(0, "Alpha");
        tap(R.id.previous);
        assertPlaying(2, "Charlie");
        tap(R.id.previous);
        assertPlaying(1, "Bravo");
    }

    @Test
    public void listToggleShowsTheTutorialUntilUnderstood() throws Exception {
        open("Alpha");
        waitAndTap(R.id.layout_list_song);
        assertEquals(View.VISIBLE, shown(R.id.visualizer_view));
        assertEquals(View.VISIBLE, shown(R.id.rl_tuts));
        tap(R.id.btn_understand);
        assertFalse(SharedPreferencesUtil1.getTuts());
        waitAndTap(R.id.layout_list_song);
        assertEquals(View.VISIBLE, shown(R.id.recycle_view));
        assertEquals(View.INVISIBLE, shown(R.id.visualizer_view));

        open();
        waitAndTap(R.id.layout_list_song);
        assertEquals(View.VISIBLE, shown(R.id.visualizer_view));
        assertEquals(View.INVISIBLE, shown(R.id.rl_tuts));
    }

    @Test
    public void anEmptyLibraryShowsNoContentAndPlaySaysNoMedia() throws Exception {
        open();
        assertEquals(View.VISIBLE, shown(R.id.text_no_content));
        waitAndTap(R.id.play_or_pause);
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
        assertFalse(MusicPlayerService.mMediaPlayer.isPlaying());

        media.unavailable = true;
        open();
        assertEquals(View.VISIBLE, shown(R.id.text_no_content));
        assertEquals(View.GONE, shown(R.id.loading_view));
    }

    @Test
    public void notificationButtonsPlayPauseSkipAndClose() throws Exception {
        open("Alpha", "Bravo");
        tapSong(0);
        MusicPlayerService service = MusicPlayerService.getInstance();
        assertEquals("Alpha", ((TextView) notification().findViewById(R.id.status_bar_track_name)).getText().toString());

        press(R.id.status_bar_play);
        assertEquals(PAUSED, state());
        press(R.id.status_bar_play);
        assertEquals(STARTED, state());
        press(R.id.status_bar_next);
        assertPlaying(1, "Bravo");
        press(R.id.status_bar_prev);
        assertPlaying(0, "Alpha");
        press(R.id.status_bar_collapse);
        assertEquals(PAUSED, state());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void aDestroyedServiceReleasesItsPlayerAndNothingReachesItAfterwards() throws Exception {
        open("Alpha");
        tapSong(0);
        MusicPlayerService service = MusicPlayerService.getInstance();
        MediaPlayer played = MusicPlayerService.mMediaPlayer;
        service.onStartCommand(new Intent(app, MusicPlayerService.class), 0, 2);
        service.onDestroy();
        assertEquals(END, shadowOf(played).getState());
        assertNull(service.getEqualizer());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver.getClass().getEnclosingClass() == MusicPlayerService.class));
        assertSame(service, shadowOf(app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
        shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void headsetUnplugACallAndFocusLossPause() throws Exception {
        open("Alpha");
        tapSong(0);
        MusicPlayerService service = MusicPlayerService.getInstance();
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(STARTED, state());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(PAUSED, state());
        press(R.id.status_bar_play);

        TelephonyManager phone = service.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.idle(0);
        assertEquals(PAUSED, state());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle(0);
        assertEquals(STARTED, state());

        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Host.idle(0);
        assertEquals(PAUSED, state());
    }

    @Test
    public void visualizerButtonsTapsAndTimerChangeThePage() throws Exception {
        open("Alpha");
        tapSong(0);
        Visualizer_fragment.rnd = returning(0, 3, 1, 6, 1, 4);
        View screen = player.getSupportFragmentManager().findFragmentById(R.id.visualizer_view).getView();

        click(Visualizer_fragment.button);
        assertTrue(page() instanceof fram1);
        assertNotNull(fram1.visualizer);
        assertEquals(View.GONE, Visualizer_fragment.button.getVisibility());
        touch(screen);
        assertEquals(View.VISIBLE, Visualizer_fragment.button.getVisibility());
        touch(screen);
        assertEquals(View.GONE, Visualizer_fragment.button.getVisibility());
        assertEquals(View.GONE, Visualizer_fragment.buttonpre.getVisibility());
        click(Visualizer_fragment.button);
        assertTrue(page().getView() instanceof DrawingPanel);
        assertNull(fram1.visualizer);
        touch(screen);
        assertEquals(View.VISIBLE, Visualizer_fragment.buttonpre.getVisibility());
        click(Visualizer_fragment.buttonpre);
        assertTrue(page() instanceof fram1);
        click(Visualizer_fragment.buttonpre);
        Fragment drawing = page();
        assertTrue(drawing.getView() instanceof DrawingPanel);
        click(Visualizer_fragment.button);
        assertTrue(page() instanceof fram1);

        Host.idle(15000);
        assertEquals(4, Visualizer_fragment.randno);
        assertNotSame(drawing, page());
        assertTrue(page().getView() instanceof DrawingPanel);

        // commitNow removes the visualizer fragment at once; with rnd scripted to 5, another 15 s
        // leaves randno at 4, so the timer no longer draws once the fragment is gone.
        player.getSupportFragmentManager().beginTransaction()
                .remove(player.getSupportFragmentManager().findFragmentById(R.id.visualizer_view)).commitNow();
        Visualizer_fragment.rnd = returning(5);
        Host.idle(15000);
        assertEquals(4, Visualizer_fragment.randno);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = CapturingVisualizer.class)
    public void theSeaPageDrawsTheWaveformCapturedFromThePlayer() throws Exception {
        open("Alpha");
        tapSong(0);
        Visualizer_fragment.rnd = returning(0);
        click(Visualizer_fragment.button);
        View sea = ((fram1) page()).getView().findViewWithTag("vv_sea");
        Bitmap flat = draw(sea);

        ShadowVisualizer capture = Shadow.extract(fram1.visualizer);
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, 0, waveform.length / 2, (byte) 0);
                Arrays.fill(waveform, waveform.length / 2, waveform.length, (byte) 128);
                return Visualizer.SUCCESS;
            }
        });
        capture.triggerDataCapture();
        Bitmap wave = draw(sea);
        int x = sea.getWidth() / 5;
        int y = sea.getHeight() / 5;
        assertEquals(0, Color.alpha(flat.getPixel(x, y)));
        assertNotEquals(0, Color.alpha(wave.getPixel(x, y)));
        assertEquals(0, Color.alpha(wave.getPixel(sea.getWidth() - x, y)));
    }

    /** Robolectric's Visualizer as a device would give it: a capture size range and rate. */
    @Implements(Visualizer.class)
    public static class CapturingVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /**
     * Ignores the bound and returns the given numbers in order; once they run out the iterator
     * throws NoSuchElementException, so a test fails if the code draws more numbers than scripted.
     * Other Random methods stay random.
     */
    private static Random returning(int... values) {
        PrimitiveIterator.OfInt next = IntStream.of(values).iterator();
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return next.nextInt();
            }
        };
    }

    /**
     * The fragment in the frame that holds the current visualizer page.
     */
    private Fragment page() {
        return player.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void click(View button) {
        button.performClick();
        Host.idle(100);
    }

    /**
     * A tap at the view's center, down and then up 50 ms later, timed by SystemClock.uptimeMillis
     * as MotionEvent expects.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * Renders the view at its current size into an ARGB_8888 bitmap; the view must be laid out,
     * since createBitmap rejects a zero width or height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
