package fish.philwants.gedup

import android.os.Looper
import android.support.v7.widget.RecyclerView
import fish.philwants.gedup.data.AlarmDbWrapper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val app get() = RuntimeEnvironment.getApplication()

val db: AlarmDbWrapper get() = AlarmDbWrapper.get(app)

/** Each test gets a new application and database, so the app's singletons are cleared first. */
fun resetApp() {
    AlarmDbWrapper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    AlarmAlertWakeLock::class.java.getDeclaredField("sCpuWakeLock").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper until [done], giving the loaders' background threads time to finish. */
fun idleUntil(done: () -> Boolean) {
    for (i in 0 until 500) {
        idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

/** Runs the main looper's due tasks and the next frames, so views are laid out. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

fun RecyclerView.rows(): List<RecyclerView.ViewHolder> {
    return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!! }
}
