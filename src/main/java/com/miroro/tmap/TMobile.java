package com.miroro.tmap;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.miroro.tmap.Messages.AllocationConfirmResponse;
import com.miroro.tmap.Messages.PublicOrderSheetData;
import com.miroro.tmap.network.TmobileSocket;

import java.util.ArrayList;

/**
 * The application: the driver's settings and state, shared by every screen, and the one socket to
 * the dispatch server. Settings come from default preferences, with this machine as the server.
 */
public class TMobile extends Application {

	/** The driver condition of marketing standby, in which the order-list page shows MarketingWorkFragment. */
	public static final String DRIVER_CONDITION_MARKETING = "5000";

	public float mFontSize;
	public String mEndPoiSettingDomain;
	/** The last order taken, from its 5102 answer. */
	public AllocationConfirmResponse mAllocationInfo;
	public String mDriverCode;
	public boolean mIsFieldOrdering;
	/** Refilled in place on each push of the server, as the order list shares this object. */
	public final ArrayList<PublicOrderSheetData> mPublicOrderList = new ArrayList<>();
	public int mPublicView;
	public boolean mAllocationAvailable = true;
	public String mAllocationAvailableMsg;
	public int mRadius;
	public int mAutoCallTime;
	public String mDriverCondition;

	private final Gson mGson = new Gson();
	private TMobileNotification mNotification;
	private LocationInfoManager mLocationInfoManager;
	private TmobileSocket mSocket;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mDriverCode = preferences.getString("driver_code", "1001");
		mRadius = Integer.parseInt(preferences.getString("setting_radius", "1000"));
		mPublicView = Integer.parseInt(preferences.getString("setting_public_view", "0"));
		mFontSize = Float.parseFloat(preferences.getString("setting_font_size", "18"));
		mEndPoiSettingDomain = preferences.getString("end_poi_setting_domain",
				"http://127.0.0.1:8080/end_poi?workDate=%s&seq=%d&driverCode=%s");
		mNotification = new TMobileNotification(this);
		mLocationInfoManager = new LocationInfoManager(this);
	}

	public TMobileNotification getTMobileNotification() {
		return mNotification;
	}

	/**
	 * Made on the first call, for the server_host and server_port settings; MainActivity starts it.
	 */
	public synchronized TmobileSocket getTmobileSocket() {
		if (mSocket == null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			mSocket = new TmobileSocket(preferences.getString("server_host", "127.0.0.1"),
					Integer.parseInt(preferences.getString("server_port", "7100")));
		}
		return mSocket;
	}

	public Gson getGson() {
		return mGson;
	}

	public LocationInfoManager getLocationInfoManager() {
		return mLocationInfoManager;
	}
}
