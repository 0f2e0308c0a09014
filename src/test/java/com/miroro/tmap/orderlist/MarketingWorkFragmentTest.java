/*
 * Checks the marketing standby page against the running DispatchServer; before each test the order
 * list's menu puts the app in standby. The app copies the driverCondition of each server answer
 * into mApp.mDriverCondition, so "1000" and "2000" here are the server's WAITING and DRIVING
 * values.
 */
package com.miroro.tmap.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.Menu;
import android.widget.EditText;

import com.miroro.tmap.AppTestBase;
import com.miroro.tmap.R;

import dispatch.DispatchServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MarketingWorkFragmentTest extends AppTestBase {

	/** Marketing standby, started from the order list's menu. */
	@Before
	public void startMarketing() throws Exception {
		pick(R.id.action_request_marketing_start);
		confirm();
		waitUntil(() -> page() instanceof MarketingWorkFragment && page().isVisible());
	}

	@Test
	public void endingMarketingShowsTheOrderListAgain() throws Exception {
		Menu menu = shadowOf(mActivity).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.action_request_marketing_end));
		// The rest item is absent during standby; the final assertion checks that it returns with
		// the order list.
		assertNull(menu.findItem(R.id.action_request_rest));

		pick(R.id.action_request_marketing_end);
		confirm();
		waitUntil(() -> page() instanceof OrderListFragment && page().isVisible());
		assertEquals("1000", mApp.mDriverCondition);
		assertNotNull(shadowOf(mActivity).getOptionsMenu().findItem(R.id.action_request_rest));
	}

	@Test
	public void fieldOrderSendsItsSmsAndShowsTheOrderList() throws Exception {
		pick(R.id.action_request_field_order);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_fieldorder)).setText("01077776666");
		confirm();

		waitUntil(() -> page() instanceof OrderListFragment);
		assertEquals("2000", mApp.mDriverCondition);
		assertEquals(0, mActivity.mViewPager.getCurrentItem());
		// The address is empty and no location is known, so the place that DispatchServer.addSms
		// formats is " (0.0, 0.0)". That is where the two spaces after the prefix come from.
		assertEquals("출발지:  (0.0, 0.0)", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void reconnectToastsTheNetworkFailure() throws Exception {
		int port = mServer.getPort();
		// close() joins the accept thread, so the port is free again for the new server. It also
		// closes the app's socket, and that dropped connection is what the toast reports.
		mServer.close();
		mServer = new DispatchServer(port);

		waitUntil(() -> mApp.getString(R.string.str_toast_network_fail).equals(ShadowToast.getTextOfLatestToast()));
	}
}
