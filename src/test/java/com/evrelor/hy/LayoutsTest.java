/*
 * Inflates each layout from the app's own res/layout folder under AppTheme and collects every
 * failure, so a single run names all broken layouts instead of stopping at the first.
 */
package com.evrelor.hy;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/** A wrong class name or attribute in any of the app's layouts fails its inflation under the app's theme. */
	@Test
	public void everyLayoutInflatesUnderTheAppsTheme() throws Exception {
		ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		List<String> broken = new ArrayList<>();
		for (Field layout : R.layout.class.getFields()) {
			// R.layout also holds library layouts; only names with a file in the module's source
			// folder, resolved from the working directory, are checked.
			if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists()) {
				continue; // the support libraries' own layouts
			}
			try {
				inflater.inflate(layout.getInt(null), new FrameLayout(context), true);
			} catch (RuntimeException e) {
				// The cause is kept too, since an inflation error may wrap the one that names the
				// bad class or attribute.
				broken.add(layout.getName() + ": " + e + (e.getCause() != null ? " / " + e.getCause() : ""));
			}
		}
		// The joined failures, one per line, become the assertion message.
		assertTrue(String.join("\n", broken), broken.isEmpty());
	}
}
