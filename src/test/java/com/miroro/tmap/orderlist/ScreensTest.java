/*
 * Tests the activities opened by intent or by stored preferences, and the row adapters of the
 * choice lists, with no dispatch server. Each screen is built directly with Robolectric and
 * checked through its views, shadows and results. JSON strings are turned into the app's message
 * types with Gson to feed the intents and adapters. Rows are requested with a null convertView, so
 * no recycled view carries state between them. The background helper casts to ColorDrawable, so
 * each background it checks must be a plain colour.
 */
package com.miroro.tmap.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.miroro.tmap.AppTestBase.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miroro.tmap.Messages.AllocationConfirmResponse;
import com.miroro.tmap.Messages.CancelCodeData;
import com.miroro.tmap.Messages.DialogData;
import com.miroro.tmap.Messages.PublicOrderSheetData;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are started by intent, and the choice lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The Robolectric application is the app's TMobile, and the screens read fields such as
	 * mAllocationInfo from it.
	 */
	private final TMobile mApp = (TMobile) RuntimeEnvironment.getApplication();
	private final Gson mGson = new Gson();

	private <T> ArrayList<T> list(String json, Class<T> type) {
		// TypeToken.getParameterized builds ArrayList of the given type at run time, which a class
		// literal cannot express because of erasure.
		return mGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void clockTicks() throws Exception {
		ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
		TextView second = clock.findViewById(R.id.textViewNowSecond);
		// Waits for the first tick to fill the seconds text, then for the value to change, which
		// shows the clock keeps updating instead of being drawn once.
		waitUntil(() -> second.getText().length() > 0);
		String first = second.getText().toString();
		assertTrue(first, first.matches("\\d\\d 초"));
		assertTrue(((TextView) clock.findViewById(R.id.textViewNowTime)).getText().toString().matches("\\d\\d 시"));
		waitUntil(() -> !first.equals(second.getText().toString()));
	}

	@Test
	public void storedInstantMessageShowsAndConfirmClearsIt() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mApp);
		// commit() writes synchronously, so the activity built next sees both values.
		preferences.edit().putString("instant_title", "배차 안내").putString("instant_body", "내일 점검").commit();
		InstantMessageActivity activity = Robolectric.buildActivity(InstantMessageActivity.class).setup().get();
		assertEquals("배차 안내", text(activity.getWindow().getDecorView(), R.id.txt_message_title));
		assertEquals("내일 점검", text(activity.getWindow().getDecorView(), R.id.txt_message_body));

		activity.findViewById(R.id.btn_confirm).performClick();
		assertTrue(activity.isFinishing());
		// Confirm overwrites both keys with empty strings instead of removing them; a removed key
		// would give the null default here.
		assertEquals("", preferences.getString("instant_title", null));
		assertEquals("", preferences.getString("instant_body", null));
	}

	@Test
	public void noticeWithoutCloseTimeOrHeadText() {
		// A closeTime of 0 and an empty headText are the cases checked here, giving no countdown
		// label and a hidden title.
		Intent intent = new Intent(mApp, InstantMessageInfoActivity.class).putExtra("notifyMessageRequest",
				"{\"type\":5501,\"idx\":1,\"sendType\":1,\"headText\":\"\",\"bodyText\":\"본문\",\"closeTime\":0}");
		InstantMessageInfoActivity activity = Robolectric.buildActivity(InstantMessageInfoActivity.class, intent).setup().get();
		Button confirm = activity.findViewById(R.id.btn_confirm);
		assertEquals(View.GONE, activity.findViewById(R.id.txt_message_title).getVisibility());
		assertEquals("확  인", confirm.getText().toString());

		// The button is checked only after queued main-thread work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirm.isEnabled());
	}

	@Test
	public void endPoiSettingLoadsTheOrdersPageAndClosesOnAlert() {
		// The page's query is built from this work date and sequence plus the driver code, so the
		// info must be set before the activity is created.
		mApp.mAllocationInfo = mGson.fromJson("{\"orderSheetWorkDate\":\"20261217\",\"orderSheetSEQ\":101}",
				AllocationConfirmResponse.class);
		EndPoiSettingActivity activity = Robolectric.buildActivity(EndPoiSettingActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.web_view_end_poi_setting);
		assertEquals("http://127.0.0.1:8080/end_poi?workDate=20261217&seq=101&driverCode=1001",
				shadowOf(webView).getLastLoadedUrl());

		// The JsResult's receiver does nothing; the test reads the answer back with getResult().
		JsResult result = new JsResult(r -> { });
		shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "", "저장할까요?", result);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("저장할까요?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button confirms the JavaScript prompt, and a confirm alone does not close
		// the page.
		assertTrue(result.getResult());
		assertFalse(activity.isFinishing());

		// An alert is what ends the page: its OK button finishes it with RESULT_OK and the extra
		// set to "1".
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "저장되었습니다", new JsResult(r -> { }));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("request_vehicle_end_poi"));
	}

	@Test
	public void cancelCodesMarkTheSelectedRowAndItsPenalty() {
		CancelCodeAdapter adapter = new CancelCodeAdapter(mApp, list(
				"[{\"cancelCode\":\"D01\",\"cancelText\":\"고객 취소\"},{\"cancelCode\":\"A01\",\"cancelText\":\"차량 고장\"},"
						+ "{\"cancelCode\":\"D02\",\"cancelText\":\"연락 두절\"}]", CancelCodeData.class));
		ListView listView = new ListView(mApp);
		listView.setAdapter(adapter);
		// Only row 0 is selected. Rows 0 and 2 hold the D codes, which get penalty styling, and
		// A01 in row 1 does not.
		adapter.setItemSelect(0);

		View selected = adapter.getView(0, null, listView);
		assertEquals("고객 취소", text(selected, R.id.txtTitle));
		assertEquals("(선택됨)", text(selected, R.id.txtSelected));
		assertEquals("페널티", text(selected, R.id.txtPenaltyAlert));
		assertEquals(View.VISIBLE, selected.findViewById(R.id.txtPenaltyAlert).getVisibility());
		assertEquals(mApp.getColor(R.color.orderlist_charge_font), background(selected));

		View plain = adapter.getView(1, null, listView);
		assertEquals("", text(plain, R.id.txtSelected));
		assertEquals(mApp.getColor(R.color.color_transparent), background(plain));

		View unselectedPenalty = adapter.getView(2, null, listView);
		assertEquals("", text(unselectedPenalty, R.id.txtPenaltyAlert));
		// An unselected penalty row still gets its own background and a white title, but its
		// penalty label is empty.
		assertEquals(mApp.getColor(R.color.subscription_btn_background), background(unselectedPenalty));
		assertEquals(mApp.getColor(R.color.color_white), ((TextView) unselectedPenalty.findViewById(R.id.txtTitle)).getCurrentTextColor());
	}

	@Test
	public void dialogDataMarksTheSelectedRow() {
		DialogDataAdapter adapter = new DialogDataAdapter(list("[{\"text\":\"1번\"},{\"text\":\"2번\"}]", DialogData.class));
		ListView listView = new ListView(mApp);
		listView.setAdapter(adapter);
		// Selecting row 1 leaves row 0's marker empty.
		adapter.setItemSelect(1);

		assertEquals("", text(adapter.getView(0, null, listView), R.id.text_view_dialog_data_selected));
		View selected = adapter.getView(1, null, listView);
		assertEquals("2번", text(selected, R.id.text_view_dialog_data_title));
		assertEquals("(선택됨)", text(selected, R.id.text_view_dialog_data_selected));
		assertEquals(mApp.getColor(R.color.orderlist_charge_font), background(selected));
	}

	@Test
	public void firstVersionRowShowsChargeAndDistance() {
		List<PublicOrderSheetData> orders = list("[{\"startPOIName\":\"서울역\",\"charge\":25000,\"distance\":\"12345\"},"
				+ "{\"startPOIName\":\"R시청\",\"charge\":0,\"distance\":\"820\"}]", PublicOrderSheetData.class);
		OrderListDataAdapter adapter = new OrderListDataAdapter(mApp, R.layout.item_list_orderlist, orders);
		ListView listView = new ListView(mApp);

		View row = adapter.getView(0, null, listView);
		assertEquals("서울역", text(row, R.id.txt_orderlist_departure));
		// A charge of 25000 shows as 2.5, that is in units of ten thousand, and the distance
		// string 12345 is grouped as 12,345.
		assertEquals("2.5", text(row, R.id.txt_orderlist_charge));
		assertEquals("12,345", text(row, R.id.txt_orderlist_distance));
		assertTrue(row.findViewById(R.id.txt_orderlist_charge) instanceof OrderListTextView);

		View noCharge = adapter.getView(1, null, listView);
		// A zero charge leaves the charge text empty and the departure cell on the plain list
		// background.
		assertEquals("", text(noCharge, R.id.txt_orderlist_charge));
		assertEquals(mApp.getColor(R.color.orderlist_background), background(noCharge.findViewById(R.id.txt_orderlist_departure)));
	}
}
