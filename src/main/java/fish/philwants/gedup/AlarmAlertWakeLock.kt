/*
 * Keeps one shared partial CPU wake lock for the process. Acquire creates and takes the lock once.
 * Release drops it and clears the field, so the next acquire builds a new lock.
 */
package fish.philwants.gedup

import android.content.Context
import android.os.PowerManager
import android.util.Log

object AlarmAlertWakeLock {
    private var sCpuWakeLock: PowerManager.WakeLock? = null
    private var TAG: String = AlarmAlertWakeLock::class.java.simpleName

    fun acquireCpuWakeLock(context: Context) {
        Log.v(TAG, "Acquiring cpu wake lock")
        // While a lock is held, further acquire calls do nothing, so holds never stack and a
        // single release always ends them.
        if (sCpuWakeLock == null) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or
                    PowerManager.ON_AFTER_RELEASE, TAG)
            sCpuWakeLock!!.acquire()
        }
    }

    fun releaseCpuLock() {
        Log.v(TAG, "Releasing cpu wake lock")
        if (sCpuWakeLock!= null) {
            sCpuWakeLock!!.release()
            sCpuWakeLock = null
        }
    }
}
