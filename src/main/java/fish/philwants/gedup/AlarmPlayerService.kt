/*
 * Plays the alarm as a started service. ACTION_PLAY sets the stream volume, either at once or
 * ramped up by VolumeRunnable on a Handler, starts vibration and prepares a looping MediaPlayer
 * asynchronously. Playback and the cancel notification begin only when preparation finishes.
 * ACTION_STOP reverses this: it drops pending ramp steps, cancels vibration, restores the saved
 * volume, clears the notification, releases the player and then calls
 * GedupAlarmManager.getAndSetMainAlarm. Shared preferences choose the stream, volume, ramp length,
 * vibration and sound source, and bound clients reach the instance through LocalBinder.
 */
package fish.philwants.gedup

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.os.Vibrator
import android.support.v7.preference.PreferenceManager
import android.util.Log
import java.io.IOException
import java.util.concurrent.ThreadLocalRandom

class AlarmPlayerService: Service(), MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    val TAG = AlarmPlayerService::class.java.simpleName
    val thisReference = this
    val binder = LocalBinder()
    var mediaPlayer: MediaPlayer? = null
    lateinit var mAudioManager: AudioManager
    /**
     * -1 means no value has been read yet; stop only restores originalVolume when play has
     * replaced the -1.
     */
    var mAlarmVolume = -1
    var originalVolume = -1
    lateinit var mVibrator: Vibrator
    internal var mHandler: Handler? = null
    var mDismissed: Boolean = false
    lateinit var prefs: SharedPreferences

    companion object {
        val ACTION_PLAY = "fish.philwants.gedup.ACTION_PLAY"
        val ACTION_STOP = "fish.philwants.gedup.ACTION_STOP"
        val NOTIFICATION_ID_MAIN = 2

        fun playIntent(context: Context): Intent {
            val i = Intent(context, AlarmPlayerService::class.java)
            i.action = ACTION_PLAY
            return i
        }

        fun stopIntent(context: Context): Intent {
            val i = Intent(context, AlarmPlayerService::class.java)
            i.action = ACTION_STOP
            return i
        }
    }

    override fun onCreate() {
        super.onCreate()

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mVibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    inner class LocalBinder : Binder() {
        fun getService() = thisReference
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "Phil action=${intent?.action}")
        val action = intent?.action
        if (action == ACTION_PLAY) {
            play()
        } else if (action == ACTION_STOP) {
            stop()
        } else Log.i(TAG, "Unknown action received, ${intent?.action}")

        // With START_STICKY the system may recreate the service with a null intent, and a null
        // intent falls into the unknown-action branch.
        return Service.START_STICKY
    }

    /**
     * Both the notification and playback wait for prepareAsync to finish, so the notification
     * never appears for a player that failed to prepare.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        NotificationHelper.showCancelAlarmNotification(this)
        mediaPlayer?.start()
    }

    fun streamType(): Int {
        // With speaker_only the sound goes to the music stream, and play and stop both read and
        // change that stream's volume.
        return if (prefs.getBoolean("speaker_only", false))
            AudioManager.STREAM_MUSIC else AudioManager.STREAM_ALARM
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("AlarmPlayerService", "Error encountered while using the MediaPlayer. Stopping and releasing it.")
        mediaPlayer?.stop()
        mediaPlayer?.release()
        return true // True means we handled the error
    }

    fun play() {
        val sType = streamType()
        originalVolume = mAudioManager.getStreamVolume(sType)
        val maxVolume = mAudioManager.getStreamMaxVolume(sType)
        // Used when no volume is saved; for example a max of 7 gives 7/2+1 = 4.
        val defaultVolume = (maxVolume / 2) + 1
        mAlarmVolume = prefs.getInt("pref_alarm_volume", defaultVolume)

        // The value is in minutes, since VolumeRunnable multiplies it by 60,000; 0 means no ramp.
        val gradualDuration = prefs.getInt("pref_alarm_gentle_duration", 0)
        if (gradualDuration == 0) {
            mAudioManager.setStreamVolume(sType, mAlarmVolume, 0)

            // Without a ramp, vibration starts now; with a ramp it starts once VolumeRunnable
            // stops raising the volume.
            startVibrate()
        } else {
            // Start silent and let VolumeRunnable raise the volume step by step
            val initialVolume = 0
            mAudioManager.setStreamVolume(sType, initialVolume, 0)
            mHandler = Handler()
            // mDismissed is passed by value, so the runnable keeps the value it had at this
            // moment.
            mHandler?.post(VolumeRunnable(mAudioManager, sType, gradualDuration, mDismissed, mHandler!!))
        }

        // Any leftover player is released before a new one is made, so two players never loop at
        // once.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        } else {
            // This should never happen...
            Log.w("[+] Phil", "Not sure I should ever hit this?")
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
        }

        // Listen for errors while setting the datasource/preparing.
        mediaPlayer?.setOnErrorListener(this)

        mediaPlayer?.isLooping = true

        try {
            mediaPlayer?.setDataSource(applicationContext, getAlarmUri())
        } catch (e: Exception) {
            Log.e("AlarmPlayerService", "Error setting data source on media player. Using fallback included alarm")
            // reset returns the failed player to the idle state so it can accept the bundled
            // fallback source.
            mediaPlayer?.reset() // Since we had an error reset the mucked up player
            val resources = this.resources
            setDataSourceFromResource(resources, mediaPlayer!!, R.raw.in_call_alarm)
        }

        // The stream type and wake mode are set before prepareAsync, because the player reads them
        // when it prepares.
        mediaPlayer?.setAudioStreamType(sType)
        mediaPlayer?.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
        mediaPlayer?.setOnPreparedListener(this)

        mediaPlayer?.prepareAsync()
    }

    /**
     * Sets the mediaplayer's datasource to the given raw resource.
     */
    @Throws(IOException::class)
    fun setDataSourceFromResource(resources: Resources, player: MediaPlayer, res: Int) {
        val afd = resources.openRawResourceFd(res)

        if (afd != null) {
            // The offset and length pick the raw resource's slice out of the packaged file that
            // the descriptor covers.
            player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
        }
    }

    fun startVibrate() {
        if (prefs.getBoolean("enable_vibrate", true)) {
            try {
                // The pattern is 0 ms delay, then 1000 ms on and 1000 ms off; repeat index 0 loops
                // it until mVibrator.cancel().
                val pattern = longArrayOf(0, 1000, 1000)
                mVibrator.vibrate(pattern, 0)
            } catch (e: Exception) {
                throw RuntimeException("Failed to start vibrate", e)
            }
        }
    }

    fun stop() {
        // mHandler is only set in ramp mode; clearing all its callbacks stops any volume step
        // still queued.
        if (mHandler != null) {
            try {
                mHandler?.removeCallbacksAndMessages(null)
            } catch (ignored: Exception) {
            }
        }
        mVibrator.cancel()
        // streamType() reads the preference again here, so the restore goes to whichever stream
        // the preference names when stop runs.
        if (originalVolume != -1) mAudioManager.setStreamVolume(streamType(), originalVolume, 0)

        NotificationHelper.clearAlarmNotification(this)

        mediaPlayer?.release()
        mediaPlayer = null

        GedupAlarmManager.getAndSetMainAlarm(this)
    }

    fun getAlarmUri(): Uri? {
        try {
            // Try to return appropriate audio uri
            var alarmUri: Uri? = null
            // The pick is uniform over the device's alarm sounds. A null list fails the !!, and an
            // empty list makes nextInt(0) throw; both end as the RuntimeException below.
            if (prefs.getBoolean("ringtone_random", false)) { // If they want a random alarm, give them a random alarm

                val ringtoneList = getPreloadedAlarmUris(this)

                val random = ThreadLocalRandom.current()
                alarmUri = ringtoneList!![random.nextInt(ringtoneList.size)]
            } else { // They didn't want random
                val alarmUriString = prefs.getString("pref_ringtone", "no_ringtone_set")
                // The system default alarm is tried first, then notification, then ringtone, but a
                // saved pref_ringtone overrides all of them. The result can still be null.
                alarmUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM)
                if (alarmUri == null) {
                    alarmUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION)
                }
                if (alarmUri == null) {
                    alarmUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
                }
                if (alarmUriString != "no_ringtone_set") {
                    alarmUri = Uri.parse(alarmUriString)
                }
            }

            return alarmUri
        } catch (e: Exception) {
            throw RuntimeException("Failed to resolve ringtone", e)
        }
    }

    /**
     * Returns a list containing all the alarm ringtones on the device
     *
     * @param context :Context to use
     * @return List<Uri>? - the alarm ringtone uris, or null if there are none
     **/
    fun getPreloadedAlarmUris(context: Context): List<Uri>? {
        val ringtoneMgr = RingtoneManager(context)

        ringtoneMgr.setType(RingtoneManager.TYPE_ALARM)
        val alarmsCursor = ringtoneMgr.cursor
        val alarmsCount = alarmsCursor.count
        // Because of &&, moveToFirst only runs when the count is 0, so a non-empty cursor stays
        // before its first row.
        if (alarmsCount == 0 && !alarmsCursor.moveToFirst()) {
            return null
        }

        val alarms = ArrayList<Uri>()
        // Starting before row 0, moveToNext reads row 0 first; for a count of 3 the loop adds
        // positions 0, 1 and 2.
        while (!alarmsCursor.isAfterLast && alarmsCursor.moveToNext()) {
            val currentPosition = alarmsCursor.position
            alarms.add(ringtoneMgr.getRingtoneUri(currentPosition))
        }

        return alarms
    }

    inner class VolumeRunnable(private val mAudioManager: AudioManager,
                         private val mStreamType: Int,
                         gradualDurationMinutes: Int,
                         private val mDone: Boolean,
                         private val mHandlerThatWillIncreaseVolume: Handler): Runnable {

        /**
         * Steps are spread evenly across the ramp; for example 5 minutes with a target of 6 gives
         * 300,000/6 = 50,000 ms between one-step raises.
         */
        val millisForGradualDuration = (gradualDurationMinutes * 60 * 1000).toDouble()
        val increaseInterval = millisForGradualDuration / mAlarmVolume
        val mDelayUntilNextIncrease = increaseInterval.toInt()

        override fun run() {
            val currentAlarmVolume = mAudioManager.getStreamVolume(mStreamType)
            // Each run adds one volume step and reschedules itself until the stream reaches
            // mAlarmVolume. Once it is there, it turns on vibration instead, which is where ramp
            // mode starts vibrating.
            if (!mDone && currentAlarmVolume < mAlarmVolume) {
                val volumeIncrease = 1
                mAudioManager.setStreamVolume(mStreamType, currentAlarmVolume + volumeIncrease, 0)
                mHandlerThatWillIncreaseVolume.postDelayed(this, mDelayUntilNextIncrease.toLong())
            } else {
                if (prefs.getBoolean("enable_vibrate", true)) {
                    mVibrator.vibrate(longArrayOf(0, 1000, 1000), 0)
                }
            }
        }

    }
}
