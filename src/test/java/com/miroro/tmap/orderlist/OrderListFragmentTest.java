/*
 * Drives the order list page against the DispatchServer in mServer, through menu picks, dialog
 * confirms and raw requests on the app's socket. The server answers asynchronously, so any check
 * that depends on an answer goes through waitUntil instead of asserting at once. Each server
 * instance keeps its own state. A taken order is removed from its list and the driver's condition
 * changes, which is why some tests take order 101 first. A new DispatchServer re-reads its data,
 * so the orders come back.
 */
package com.miroro.tmap.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.tmap.AppTestBase;
import com.miroro.tmap.Messages.AllocationConfirmRequest;
import com.miroro.tmap.R;
import com.miroro.tmap.network.ProtocolMessage;

import dispatch.DispatchServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrderListFragmentTest extends AppTestBase {

	private ListView list() {
		return mActivity.findViewById(R.id.orderlist_list);
	}

	private View progressBar() {
		return mActivity.findViewById(R.id.orderlist_progressbar);
	}

	/**
	 * Gives null when no SMS has been sent since the shadow was cleared.
	 */
	private ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Asks for order SEQ of 20261217 over the app's socket, as the order list does. */
	private void requestAllocation(int seq, int allocationMethod) {
		// Writes one framed request straight to the socket, bypassing the page, so the test
		// chooses the sequence and allocation method. DispatchServer echoes allocationMethod into
		// its answer, and the tests below show the page acting on method 3 but not on method 1.
		mApp.getTmobileSocket().write(new ProtocolMessage(mApp.getGson().toJson(
				new AllocationConfirmRequest(mApp.mDriverCode, "", "20261217", seq, allocationMethod, 0, 1))).toBytes());
	}

	private void takeFirstOrder() throws InterruptedException {
		shadowOf(list()).performItemClick(0);
		confirm();
		// Taking an order sets the server's condition for this driver to DRIVING, and after that
		// every non-allocation request is refused.
		waitUntil(() -> "2000".equals(mApp.mDriverCondition));
	}

	private void sendFieldOrder(String phoneNumber) {
		pick(R.id.action_request_field_order);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_fieldorder)).setText(phoneNumber);
		confirm();
	}

	@Test
	public void startShowsTheServersOrdersWithTheRadius() {
		assertTrue(page() instanceof OrderListFragment);
		// The three rows are the orders in the 5100 message the server pushes on connect.
		assertEquals(3, list().getAdapter().getCount());
		assertEquals("출발/도착(1km)", ((TextView) mActivity.findViewById(R.id.txt_orderlist_startend)).getText().toString());
		View row = list().getAdapter().getView(0, null, list());
		assertEquals("중구 봉래동", ((TextView) row.findViewById(R.id.txtStartDongInfo)).getText().toString());
	}

	@Test
	public void aRecycledRowOfTheFirstViewTakesItsOwnOrdersColours() {
		OrderListDataAdapter adapter = new OrderListDataAdapter(mActivity, R.layout.item_list_orderlist, mApp.mPublicOrderList);
		// Order 101 is new and highlighted; 103 is an ordinary one.
		TextView charge = adapter.getView(2, adapter.getView(0, null, list()), list()).findViewById(R.id.txt_orderlist_charge);
		assertEquals(mActivity.getColor(R.color.color_black), charge.getCurrentTextColor());
		assertEquals(mActivity.getColor(R.color.color_transparent), ((ColorDrawable) charge.getBackground()).getColor());
	}

	@Test
	public void takingAnOrderSendsItsSmsAndKeepsIt() throws Exception {
		takeFirstOrder();

		// Both the adapter and the app's list drop from three orders to two.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals(2, mApp.mPublicOrderList.size());
		assertEquals(View.GONE, progressBar().getVisibility());
		assertEquals("20261217", mApp.mAllocationInfo.getOrderSheetWorkDate());
		assertEquals(101, mApp.mAllocationInfo.getOrderSheetSEQ());
		assertEquals("01012345678", lastSms().getDestinationAddress());
		assertEquals("출발지: 서울역", lastSms().getText());

		// A second try at the same order is refused by the server, and its message shows.
		requestAllocation(101, 3);
		// takeOrder removed 101 on the first try, so the second try finds nothing and the answer
		// carries successYN 0 with this refusal text.
		waitUntil(() -> "이미 배차된 오더입니다.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAnswerForAnotherAllocationMethodOnlyHidesTheSpinner() throws Exception {
		// Cleared first so the null check below covers only this test's request.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		progressBar().setVisibility(View.VISIBLE);
		// Method 1 is echoed back. The assertions show that the page then stores no condition or
		// allocation and sends no SMS, whatever the server decided.
		requestAllocation(102, 1);

		waitUntil(() -> progressBar().getVisibility() == View.GONE);
		assertNull(mApp.mDriverCondition);
		assertNull(mApp.mAllocationInfo);
		assertNull(lastSms());
	}

	@Test
	public void goingHomeAndRestChangeTheCondition() throws Exception {
		// Neither rest nor going home is refused, because the server refuses non-allocation
		// requests only while the condition is DRIVING.
		pick(R.id.action_request_rest);
		confirm();
		waitUntil(() -> "3000".equals(mApp.mDriverCondition));

		pick(R.id.action_request_leave);
		confirm();
		waitUntil(() -> "4000".equals(mApp.mDriverCondition));
	}

	@Test
	public void aRefusedRequestEnablesItsMenuItemAgain() throws Exception {
		takeFirstOrder();

		MenuItem leave = pick(R.id.action_request_leave);
		// idle() lets the confirmation dialog appear so that its positive button can be clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the click: the answer may already be on its way.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The item stays disabled while the request is outstanding and is enabled only once the
		// answer, here a refusal, arrives.
		assertFalse(leave.isEnabled());
		waitUntil(leave::isEnabled);
		assertEquals("운행 중에는 요청할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		// A refusal carries the unchanged condition, so DRIVING stays.
		assertEquals("2000", mApp.mDriverCondition);
	}

	@Test
	public void fieldOrderChecksTheNumberAndSendsTheLocation() throws Exception {
		// A five-digit number fails the app's own format check, so nothing is sent and the spinner
		// stays hidden.
		sendFieldOrder("12345");
		assertEquals("올바른전화번호 형식이 아닙니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, progressBar().getVisibility());

		// An empty number passes the check; the server refuses it.
		sendFieldOrder("");
		// This refusal leaves the condition as it was, so the next field order is still allowed.
		waitUntil(() -> "고객 전화번호가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));

		// With the permission granted and a last known GPS fix, the request carries these
		// coordinates. The server writes them into the SMS place after the empty address.
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(37.5547);
		location.setLongitude(126.9707);
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		sendFieldOrder("01099998888");
		waitUntil(() -> "2000".equals(mApp.mDriverCondition));
		assertEquals(View.GONE, progressBar().getVisibility());
		assertEquals("01099998888", lastSms().getDestinationAddress());
		assertEquals("출발지:  (37.5547, 126.9707)", lastSms().getText());
		assertFalse(mApp.mIsFieldOrdering);
	}

	@Test
	public void reconnectHidesTheSpinnerAndRefillsTheList() throws Exception {
		// The list is emptied first, so a count of three proves that the new connection's 5100
		// push refilled it.
		mApp.mPublicOrderList.clear();
		progressBar().setVisibility(View.VISIBLE);
		int port = mServer.getPort();
		mServer.close();
		mServer = new DispatchServer(port);

		waitUntil(() -> progressBar().getVisibility() == View.GONE && list().getAdapter().getCount() == 3);
	}

	@Test
	public void aPushedNoticeOpensAndIsAnswered() throws Exception {
		// The notice comes from the server's 5501 push on connect, and the page opens
		// InstantMessageInfoActivity for it.
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(InstantMessageInfoActivity.class.getName(), started.getComponent().getClassName());

		InstantMessageInfoActivity notice = Robolectric.buildActivity(InstantMessageInfoActivity.class, started).setup().get();
		Button confirm = notice.findViewById(R.id.btn_confirm);
		assertEquals("공지", ((TextView) notice.findViewById(R.id.txt_message_title)).getText().toString());
		assertEquals("(3 초 후 확인 가능)", confirm.getText().toString());
		// The confirm button counts down and stays disabled for three seconds.
		assertFalse(confirm.isEnabled());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		assertTrue(notice.isFinishing());
		// Confirming sends a 5502 request with the notice's idx, which DispatchServer records
		// under its lock. The test expects idx 7.
		waitUntil(() -> mServer.isNoticeRead(7));
	}
}
