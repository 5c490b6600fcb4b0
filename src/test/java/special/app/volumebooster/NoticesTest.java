/*
 * Tests for the notifications posted in response to phone-state and volume-changed broadcasts, and
 * for the restart of SupportService. setUp launches MainActivity, sets the ring volume to its
 * maximum and sends an idle call state, so each test begins from a known volume and call state.
 * The helpers send the broadcasts a device would and idle the looper after each one so the
 * receivers run before the next step. Notices are read with id 1 from the shadow
 * NotificationManager, and their content and delete PendingIntents are unwrapped to the saved
 * Intent to check where they lead.
 */
package special.app.volumebooster;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.activity.NoneActivity;
import special.app.volumebooster.fragment.FragmentBoosterAll;
import special.app.volumebooster.fragment.FragmentMode;
import special.app.volumebooster.service.MyCallReceiver;
import special.app.volumebooster.service.SupportService;
import special.app.volumebooster.service.VolumeBroadcast;
import special.app.volumebooster.utils.SharedPreferencesUtil;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 15 and 16: the missed-call notice, the volume suggestion and the keep-alive restart. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * AudioManager has no public constant for this action, so the string is written out.
     */
    private static final String VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notices = shadowOf(manager);
    /**
     * The ring stream's maximum from the shadow AudioManager; the tests derive the quiet threshold
     * as max / 3.
     */
    private final int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        ring(max);
        call(EXTRA_STATE_IDLE);
    }

    private void ring(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
    }

    /**
     * Each state goes out as its own broadcast with an incoming number, and the looper idles after
     * each so the receiver sees them in order.
     */
    private void call(String... states) {
        for (String state : states) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", "0123456789"));
            Host.idle(0);
        }
    }

    private void volumeChanges(int count) {
        for (int i = 0; i < count; i++) {
            app.sendBroadcast(new Intent(VOLUME_CHANGED));
            Host.idle(0);
        }
    }

    /**
     * Checks that the content intent targets MainActivity, then launches MainActivity with that
     * exact intent, so its extras decide which fragment is shown first.
     */
    private Fragment shownWhenTapped(Notification notice) throws Exception {
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        return Host.launch(MainActivity.class, tap).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Counts receivers of the given type that match the action; the tests compare counts before
     * and after.
     */
    private long receivers(String action, Class<?> type) {
        return shadowOf(app).getReceiversForIntent(new Intent(action)).stream().filter(type::isInstance).count();
    }

    @Test
    public void aQuietUnansweredCallPostsTheNoticeThatOpensTheVolumeTab() throws Exception {
        ring(max / 3 - 1);
        call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        Notification notice = notices.getNotification(1);
        assertTrue(shadowOf(notice.contentIntent).getSavedIntent().getBooleanExtra("FROM_NOTI_CALL", false));

        // The delete intent opens NoneActivity, which finishes at once. FIRSTMISS then reads false
        // even with a default of true, so false was stored.
        Intent dismissed = shadowOf(notice.deleteIntent).getSavedIntent();
        assertEquals(NoneActivity.class.getName(), dismissed.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(NoneActivity.class, dismissed).setup().get().isFinishing());
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "FIRSTMISS", true));

        assertTrue(shownWhenTapped(notice) instanceof FragmentMode);
    }

    @Test
    public void answeredLoudOrSwitchedOffCallsPostNothingAndRingingHoldsTheVolumeCount() {
        ring(0);
        call(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);
        ring(max / 3);
        call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        ring(0);
        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", false);
        call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        assertEquals(0, notices.size());

        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", true);
        ring(max);
        call(EXTRA_STATE_RINGING);
        volumeChanges(3);
        call(EXTRA_STATE_IDLE);
        assertEquals(0, notices.size());
        volumeChanges(3);
        assertEquals(1, notices.size());
    }

    @Test
    public void everyThirdVolumeChangeBelowFullVolumeSuggestsTheBoosterAtMostOnceInFiveHours() throws Exception {
        int music = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, music, 0);
        volumeChanges(3);
        assertNull(notices.getNotification(1));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, music - 1, 0);
        volumeChanges(2);
        assertNull(notices.getNotification(1));
        volumeChanges(1);
        Notification notice = notices.getNotification(1);
        assertTrue(shadowOf(notice.contentIntent).getSavedIntent().getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false));
        long last = SharedPreferencesUtil.getTagValueLong(app, "LAST_ACTIVE", 0);
        assertTrue(last > 0);

        // Within five hours (18,000,000 ms) of LAST_ACTIVE nothing is posted: moved back by five
        // hours less one minute, three changes still post nothing, and moved back by exactly five
        // hours they post again.
        manager.cancelAll();
        volumeChanges(3);
        assertNull(notices.getNotification(1));
        SharedPreferencesUtil.setTagValueLong(app, "LAST_ACTIVE", last - 5 * 60 * 60 * 1000L + 60_000);
        volumeChanges(3);
        assertNull(notices.getNotification(1));
        SharedPreferencesUtil.setTagValueLong(app, "LAST_ACTIVE", last - 5 * 60 * 60 * 1000L);
        volumeChanges(3);
        assertNotNull(notices.getNotification(1));

        assertTrue(shownWhenTapped(notice) instanceof FragmentBoosterAll);
    }

    @Test
    public void supportServiceRegistersItsReceiversAndIsRestartedWhenDestroyed() {
        long volume = receivers(VOLUME_CHANGED, VolumeBroadcast.class);
        long phone = receivers(TelephonyManager.ACTION_PHONE_STATE_CHANGED, MyCallReceiver.class);
        ServiceController<SupportService> support = Robolectric.buildService(SupportService.class, new Intent(app, SupportService.class)).create();
        assertEquals(volume + 1, receivers(VOLUME_CHANGED, VolumeBroadcast.class));
        assertEquals(phone + 1, receivers(TelephonyManager.ACTION_PHONE_STATE_CHANGED, MyCallReceiver.class));

        assertNull(shadowOf(app).getNextStartedService());
        support.destroy();
        Host.idle(0);
        assertEquals(volume, receivers(VOLUME_CHANGED, VolumeBroadcast.class));
        assertEquals(phone, receivers(TelephonyManager.ACTION_PHONE_STATE_CHANGED, MyCallReceiver.class));
        assertEquals(SupportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
