package host;

import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric stands in for the phone and hosts the app. It opens LauncherActivity
 * against the server that the setting hy.server names (default http://localhost:8088, where
 * standin.StandInServer listens), follows it to MainActivity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppHost.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.idleFor(3000);
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		for (String text : Screens.texts(main.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
