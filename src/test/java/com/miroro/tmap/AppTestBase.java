package com.miroro.tmap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import dispatch.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Starts the dispatch-server stand-in on a free loopback port, points the app's setting at it and
 * launches the manifest's launcher, then waits for the stand-in's orders.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected DispatchServer mServer;
	protected TMobile mApp;
	protected MainActivity mActivity;

	@Before
	public void startApp() throws Exception {
		mServer = new DispatchServer(0);
		mApp = (TMobile) RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(mApp).edit()
				.putString("server_port", String.valueOf(mServer.getPort())).commit();
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		mActivity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		waitUntil(() -> !mApp.mPublicOrderList.isEmpty());
	}

	@After
	public void stopServer() throws Exception {
		mServer.close();
	}

	/** The fragment of the order-list page. */
	protected android.app.Fragment page() {
		return mActivity.mViewPagerAdapter.mFragment;
	}

	/** Picks the item of the menu shown, as a tap does, and returns it. */
	protected MenuItem pick(int id) {
		MenuItem item = shadowOf(mActivity).getOptionsMenu().findItem(id);
		mActivity.onMenuItemSelected(0, item);
		return item;
	}

	/** Taps the positive button of the dialog shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after five seconds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
