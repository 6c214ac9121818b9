/*
 * Base class for the Robolectric tests. The constructor starts one ShopService, shared by every
 * test class, on the port in the wifib.host system property, and tests read and change its
 * sessions, gifts, suggestions and version fields directly. The app's replies come back through
 * handlers on the main looper, which Robolectric runs only when told, so await and idleFor idle
 * the looper and sleep so the service has time to answer. openRecord, start and next follow a
 * click to the activity it started by taking the started intent from the shadow and building that
 * activity.
 */
package com.android.zmkm.wifib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.zmkm.wifib.activity.RecordListActivity;
import com.android.zmkm.wifib.model.Shop;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import shopservice.ShopService;

/**
 * Starts the shop service stand-in once, at the address the app reads from wifib.host, and helps
 * the tests wait for its replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Static so one server outlives each test instance; JUnit creates a new instance for every
	 * test method, and the null check keeps a second server from starting.
	 */
	protected static ShopService service;

	protected AppTestCase() {
		try {
			if (service == null) {
				// Only the port of wifib.host is used, so the service listens where the app sends
				// its requests.
				service = ShopService.start(URI.create(System.getProperty("wifib.host")).getPort());
			}
		} catch (Exception e) {
			// Wraps any start failure so the constructor needs no throws clause and the test fails
			// at once.
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	protected static boolean await(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of about 20 ms each; the condition is checked after every idle, so the method
		// returns as soon as a reply's handler has run.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The real sleep gives the service and the app's network thread time to work while the
			// looper is paused.
			Thread.sleep(20);
		}
		return false;
	}

	/** Runs the main looper for the given time, letting the stand-in answer meanwhile. */
	protected static void idleFor(long millis) throws InterruptedException {
		// Each step advances the looper's clock by 20 ms and also sleeps 20 ms, so delayed
		// messages run in step with real replies; for example, 300 ms is 15 steps.
		for (long i = 0; i < millis; i += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Logs the shop in at the stand-in and stores its sid as LoginActivity does. */
	protected static void logIn(String shop) {
		// The sid is built from the shop name, so each shop gets a fixed and distinct session.
		String sid = "test-" + shop;
		// Registering the sid in service.sessions is what makes the service accept it as this
		// shop.
		service.sessions.put(sid, shop);
		SharedPreferencesUtils.setSharedPreferences("sid", sid, RuntimeEnvironment.getApplication());
	}

	/** Clicks the row of the gift in the open records list and gives the screen that opens. */
	protected static <T extends Activity> T openRecord(RecordListActivity records, String code) throws Exception {
		ExpandableListView list = (ExpandableListView)records.findViewById(R.id.elist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Searches the children of every group, because the gift may sit under any group.
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				if (code.equals(((Shop)adapter.getChild(group, child)).getCode())) {
					// A child row exists as a view only after its group is expanded, and idling
					// lets the list lay it out.
					list.expandGroup(group);
					idleFor(100);
					// Converts group and child to the list's flat position, then subtracts the
					// first visible position, because getChildAt counts only the views on screen.
					int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
					list.getChildAt(row - list.getFirstVisiblePosition()).performClick();
					return next(records);
				}
			}
		}
		throw new AssertionError("no record " + code);
	}

	/** Starts the activity that the intent names, as the system would, and brings it up. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// The activity class comes from the intent's component, so the intent must name an
		// explicit class.
		Class<T> type = (Class<T>)Class.forName(intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume, so its onCreate work is done
		// when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last. */
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity takes the intent out of the shadow's queue, so each call returns
		// the next started activity.
		return start(shadowOf(from).getNextStartedActivity());
	}
}
