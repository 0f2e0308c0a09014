/*
 * Connects the app's shared socket to the screen. onCreate registers this activity as a listener,
 * starts the socket and builds the one-page pager. onReceive runs on the socket thread, reads each
 * frame's type with Gson and posts the rest to the main looper through mHandler. A public order
 * list refills TMobile's shared state and refreshes the order-list page if its view exists, while
 * a notice opens InstantMessageInfoActivity with the raw JSON. ViewPagerAdapter owns the single
 * page fragment and batches its adds and removes into one FragmentTransaction, which finishUpdate
 * commits.
 */
package com.miroro.tmap;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.miroro.tmap.Messages.AbstractMessage;
import com.miroro.tmap.Messages.NotifyMessageRequest;
import com.miroro.tmap.Messages.PublicOrderListResponse;
import com.miroro.tmap.base.BaseActivity;
import com.miroro.tmap.network.AbstractSocket;
import com.miroro.tmap.network.ProtocolMessage;
import com.miroro.tmap.network.SocketListener;
import com.miroro.tmap.network.TmobileSocket;
import com.miroro.tmap.orderlist.InstantMessageInfoActivity;
import com.miroro.tmap.orderlist.MarketingWorkFragment;
import com.miroro.tmap.orderlist.OrderListFragment;

import java.nio.channels.Selector;

/**
 * The launcher: starts the socket, takes the server's pushes (the public order list and notices)
 * and shows the order-list page in a ViewPager. The options menu is that of the page shown.
 */
public class MainActivity extends BaseActivity implements SocketListener {

	public ViewPager mViewPager;
	public ViewPagerAdapter mViewPagerAdapter;

	private TMobile mGlobalContext;
	private TmobileSocket mSocket;
	/**
	 * Bound to the main looper, so work posted from the socket thread touches views and the shared
	 * TMobile fields only on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set on every create, but each ExceptionHandler chains to the handler captured when its
		// class was first loaded, so repeated creates do not chain handlers to one another.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		mGlobalContext = (TMobile) getApplication();
		// Registered before the start, so the first push is not missed.
		mSocket = mGlobalContext.getTmobileSocket();
		mSocket.registerSocketListener(this);
		mSocket.start();

		setContentView(R.layout.activity_main);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPagerAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	@Override
	protected void onDestroy() {
		// The socket lives in TMobile and keeps running, so without this it would go on calling a
		// destroyed activity.
		mSocket.unregisterSocketListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is chosen from the class of the current page fragment, so it only follows a
		// swap because setOrderListFragment calls invalidateOptionsMenu.
		getMenuInflater().inflate(mViewPagerAdapter.mFragment instanceof MarketingWorkFragment
				? R.menu.menu_marketing : R.menu.menu_orderlist, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void sendSMS(String phoneNumber, String message) {
		SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
	}

	@Override
	public void onConnect(AbstractSocket socket) {
	}

	@Override
	public void onClose(AbstractSocket socket) {
	}

	@Override
	public int onSelect(AbstractSocket socket, Selector selector) {
		return 0;
	}

	@Override
	public void onThrow(AbstractSocket socket, Throwable e) {
	}

	@Override
	public void onReceive(AbstractSocket socket, ProtocolMessage message) {
		// The JSON is parsed twice: first as AbstractMessage to learn the type, then as the
		// concrete class. Types other than PublicOrderListResponse.TYPE and
		// NotifyMessageRequest.TYPE are dropped.
		final String json = message.toString();
		Gson gson = mGlobalContext.getGson();
		int type = gson.fromJson(json, AbstractMessage.class).getType();

		if (type == PublicOrderListResponse.TYPE) {
			final PublicOrderListResponse response = gson.fromJson(json, PublicOrderListResponse.class);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The list is refilled in place rather than replaced, so anything holding this
					// list object sees the new orders.
					mGlobalContext.mPublicOrderList.clear();
					mGlobalContext.mPublicOrderList.addAll(response.getPublicOrderList());
					mGlobalContext.mAllocationAvailable = response.isAllocationAvailable();
					mGlobalContext.mAllocationAvailableMsg = response.getAllocationAvailableMsg();
					Fragment page = mViewPagerAdapter.mFragment;
					// The view check skips a page whose view has not been built yet or is already
					// gone.
					if (page instanceof OrderListFragment && page.getView() != null) {
						((OrderListFragment) page).dataSetChanged();
					}
				}
			});
		}
		else if (type == NotifyMessageRequest.TYPE) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The raw JSON is passed as the extra for the opened screen to parse. The
					// start is posted to the main thread.
					startActivity(new Intent(MainActivity.this, InstantMessageInfoActivity.class)
							.putExtra("notifyMessageRequest", json));
				}
			});
		}
	}

	/**
	 * One page, the order list: OrderListFragment, or MarketingWorkFragment in marketing standby.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private static final String TAG = "order_list_page";

		/**
		 * This runs when the adapter is built, which is after onCreate has set mGlobalContext;
		 * isMarketing reads that field, so the adapter must not be created earlier.
		 */
		Fragment mFragment = newOrderListFragment();
		/**
		 * Holds the transaction opened by instantiateItem or destroyItem until finishUpdate
		 * commits it; it is null when none is open.
		 */
		private FragmentTransaction mTransaction;

		private boolean isMarketing() {
			return TMobile.DRIVER_CONDITION_MARKETING.equals(mGlobalContext.mDriverCondition);
		}

		private Fragment newOrderListFragment() {
			return isMarketing() ? new MarketingWorkFragment() : new OrderListFragment();
		}

		/**
		 * Shows the fragment that the driver condition calls for, and its menu.
		 */
		public void setOrderListFragment() {
			// The fragment is swapped only when the condition and the current fragment disagree.
			// For example, condition 5000 with an OrderListFragment shown builds a
			// MarketingWorkFragment. notifyDataSetChanged then makes the ViewPager call
			// getItemPosition, which reports the old fragment as POSITION_NONE, so the old one is
			// destroyed and the new one instantiated.
			if (isMarketing() != mFragment instanceof MarketingWorkFragment) {
				mFragment = newOrderListFragment();
				notifyDataSetChanged();
			}
			invalidateOptionsMenu();
		}

		public int getOrderListPosition() {
			return 0;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FragmentTransaction transaction = transaction();
			// A page that the activity restored after a recreate gives way to the current one.
			Fragment restored = getFragmentManager().findFragmentByTag(TAG);
			// A restored fragment with the same tag is removed unless it is the one being added,
			// so the container never holds two pages.
			if (restored != null && restored != mFragment) {
				transaction.remove(restored);
			}
			transaction.add(container.getId(), mFragment, TAG);
			return mFragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			transaction().remove((Fragment) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mTransaction != null) {
				// The adds and removes run before this returns, so the page's view exists when the
				// pager next matches it in isViewFromObject. Allowing state loss lets an update
				// after onSaveInstanceState go through without an exception.
				mTransaction.commitNowAllowingStateLoss();
				mTransaction = null;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Only the current fragment keeps its place; any other object is reported gone, which
			// is how a swap replaces the page.
			return object == mFragment ? POSITION_UNCHANGED : POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}

		private FragmentTransaction transaction() {
			if (mTransaction == null) {
				mTransaction = getFragmentManager().beginTransaction();
			}
			return mTransaction;
		}
	}
}
