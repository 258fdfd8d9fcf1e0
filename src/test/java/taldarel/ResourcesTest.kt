/*
 * Catches layouts that fail to inflate under the app theme in Robolectric, and collects every
 * failure into one assertion instead of stopping at the first.
 */
package taldarel

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldarel.ptd.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.lang.reflect.Modifier

/**
 * Inflates each of the app's layouts (the R.layout fields that have a file in src/main/res/layout; R.layout also
 * lists the libraries' layouts) with the app theme, and fails listing the ones that throw.
 */
@RunWith(AndroidJUnit4::class)
class ResourcesTest {

    @Test
    fun everyLayoutInflatesWithTheAppTheme() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Wrapping in AppTheme lets theme attributes referenced from the layouts resolve.
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)

        // The path is relative to the working directory, so the test needs to run from the module
        // root; list() gives null otherwise and !! fails.
        val appLayouts = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.toSet()
        val layouts = R.layout::class.java.fields
            .filter { Modifier.isStatic(it.modifiers) && it.name in appLayouts }
        // Each file name must match a static R.layout field.
        assertTrue("R.layout lacks layouts of src/main/res/layout", layouts.size == appLayouts.size)

        val failures = mutableListOf<String>()
        for (field in layouts.sortedBy { it.name }) {
            try {
                // Passing the parent with attachToRoot false builds layout params from it without
                // adding the view.
                inflater.inflate(field.getInt(null), parent, false)
            } catch (e: Throwable) {
                var cause: Throwable = e
                // Walks to the innermost cause; the !== check stops on an exception that names
                // itself as its cause.
                while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
                failures += "${field.name}: $cause"
            }
        }
        assertTrue(
            "${failures.size} of ${layouts.size} layouts do not inflate:\n" + failures.joinToString("\n"),
            failures.isEmpty()
        )
    }
}
