package testsupport

import android.os.Bundle
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The phone turned on [screen], then the user goes home for three seconds and comes back. */
fun turnedThenHome(screen: ActivityController<*>) {
    screen.recreate()
    screen.pause().stop().saveInstanceState(Bundle())
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    screen.restart().start().resume()
}
