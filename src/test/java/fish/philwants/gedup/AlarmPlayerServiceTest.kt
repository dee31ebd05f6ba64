/*
 * Drives the alarm playback service under Robolectric and checks what it does to the media player,
 * the alarm and music stream volumes, the vibrator and the main notification. Each test first
 * writes the default shared preferences. It then starts the service through play, which builds the
 * service with the play intent, delivers one start command and idles the main looper so that work
 * posted at start has run. stop sends the stop intent to the same instance as a second start
 * command, and the first test checks that stopping undoes each effect of playing.
 */
package fish.philwants.gedup

import android.app.NotificationManager
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.support.v7.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmPlayerServiceTest {
    @Before
    fun setUp() = resetApp()

    /**
     * These are getters rather than stored values, so each access goes to the application of the
     * test that is running.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val audio get() = app.getSystemService(AudioManager::class.java)
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun play(): AlarmPlayerService {
        val service = Robolectric.buildService(AlarmPlayerService::class.java, AlarmPlayerService.playIntent(app))
                .create().startCommand(0, 1).get()
        // Runs the main looper's due tasks so that playback, volume and vibration have started
        // before the test asserts on them.
        idle()
        return service
    }

    private fun stop(service: AlarmPlayerService) {
        // Start id 2 follows the id 1 that play already delivered to this instance.
        service.onStartCommand(AlarmPlayerService.stopIntent(app), 0, 2)
    }

    @Test
    fun playsTheChosenRingtoneAtTheSetVolumeWithVibrationAndStopRestores() {
        val ringtone = Uri.parse("content://media/internal/audio/media/7")
        // ShadowMediaPlayer only prepares data sources it has media info for: here a 60 000 ms
        // track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), ShadowMediaPlayer.MediaInfo(60_000, 0))
        prefs.edit().putString("pref_ringtone", ringtone.toString()).putInt("pref_alarm_volume", 3).commit()
        // A stream volume different from the preference's 3 lets the test tell a restore on stop
        // apart from the playing volume.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0)

        val service = play()

        assertEquals(DataSource.toDataSource(app, ringtone), shadowOf(service.mediaPlayer).dataSource)
        assertTrue(service.mediaPlayer!!.isPlaying)
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertTrue(vibrator.isVibrating)
        assertTrue(notifications.getNotification(NotificationHelper.NOTIFICATION_ID_MAIN) != null)

        stop(service)
        assertNull(service.mediaPlayer)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertFalse(vibrator.isVibrating)
        assertNull(notifications.getNotification(NotificationHelper.NOTIFICATION_ID_MAIN))
    }

    @Test
    fun gradualVolumeRisesStepByStepThenVibrates() {
        // Gives the same media info for any data source, since this test sets no ringtone
        // preference.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Target volume 4 with a gentle duration of 1. Per the asserts, the volume starts at 1
        // with no vibration, is 2 after 15 s, and reaches 4 with vibration after 75 s in total.
        prefs.edit().putInt("pref_alarm_volume", 4).putInt("pref_alarm_gentle_duration", 1).commit()

        play()
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertFalse(vibrator.isVibrating)
        // idleFor advances the main looper's clock, so volume steps posted with delays become due
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun speakerOnlyRandomToneFallsBackToTheBuiltInSound() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Speaker only and random ringtone are both on and vibration is off, so the built-in sound
        // has to play on the music stream.
        prefs.edit().putBoolean("speaker_only", true).putBoolean("ringtone_random", true).putBoolean("enable_vibrate", false).commit()

        val service = play()

        assertTrue(service.mediaPlayer!!.isPlaying)
        // The expected volume uses integer division: if the maximum were 15, it would be 15 / 2 +
        // 1 = 8.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertFalse(vibrator.isVibrating)
    }
}
