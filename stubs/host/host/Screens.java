package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's side of a run under Robolectric, shared by the start (AppHost) and the tests: the
 * stand-in server in this JVM, the main looper run until the app has done its work, the screens
 * the app starts, and what a screen shows.
 */
public final class Screens {

	private static StandInServer server;

	private Screens() {
	}

	/** The stand-in server of this JVM, started on a free port and set as the app's server and HTTP proxy. */
	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("hy.server", server.url());
			// the OSS host name of uploaded pictures leads here: the server answers it by the Host header
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", server.url().replaceFirst(".*:", ""));
		}
		return server;
	}

	/** Runs the main looper (and the app's background threads with it) until done holds, at most ms. */
	public static boolean idleUntil(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		while (true) {
			// the app's clock keeps pace with the real one, so its delayed work comes due as on a phone
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
			last = now;
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Runs the main looper for about ms, for work that leaves no mark to wait on. */
	public static void idleFor(long ms) {
		idleUntil(() -> false, ms);
	}

	/**
	 * The next screen of the app that it asked to start and no earlier call took (waiting up to 20 s for
	 * it), created and shown. Intents for other apps (the gallery, the camera, the crop) are passed over.
	 */
	public static <T extends Activity> T follow(Class<T> type) {
		ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		Intent[] next = new Intent[1];
		idleUntil(() -> {
			do {
				next[0] = app.getNextStartedActivity();
			} while (next[0] != null && next[0].getComponent() == null);
			return next[0] != null;
		}, 20000);
		if (next[0] == null || !type.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next[0]);
		}
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** The texts of the visible text views under root, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Hands the result that child set when it finished to parent, which started it for a result. */
	public static void result(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Answers the gallery pick the activity started for a result, then its crop, each with a small picture. */
	public static void pickPicture(Activity activity) throws java.io.IOException {
		java.io.File picked = new java.io.File(activity.getCacheDir(), System.nanoTime() + ".png");
		picture(picked);
		org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		android.net.Uri out = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		picture(new java.io.File(out.getPath()));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	private static void picture(java.io.File file) throws java.io.IOException {
		file.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
