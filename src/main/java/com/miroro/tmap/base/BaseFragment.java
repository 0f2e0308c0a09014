package com.miroro.tmap.base;

import android.app.Activity;
import android.app.Fragment;

/**
 * The parent of the app's pages; it keeps the activity it is attached to.
 */
public class BaseFragment extends Fragment {

	private Activity mAttachActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAttachActivity = activity;
	}

	public Activity getAttachActivity() {
		return mAttachActivity;
	}
}
