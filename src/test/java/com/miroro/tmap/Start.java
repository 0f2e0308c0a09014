/*
 * Prints the launched screen to standard output: the title, the page fragment's class, the menu
 * titles in brackets, then the page's visible text walked depth first. If the app has started
 * another activity, such as the notice screen, it also prints that intent.
 */
package com.miroro.tmap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start, outside surefire's test names: the stand-in server, then the launcher under
 * Robolectric; prints what the screen shows once the server's orders have arrived.
 */
public class Start extends AppTestBase {

	@Test
	public void run() {
		StringBuilder menu = new StringBuilder();
		Menu options = shadowOf(mActivity).getOptionsMenu();
		for (int i = 0; i < options.size(); i++) {
			menu.append(" [").append(options.getItem(i).getTitle()).append(']');
		}
		System.out.println(mActivity.getTitle() + " - " + mActivity.mViewPagerAdapter.mFragment.getClass().getSimpleName()
				+ ", 메뉴" + menu);
		print(mActivity.mViewPagerAdapter.mFragment.getView(), "  ");
		// getNextStartedActivity also takes the intent off Robolectric's queue; it is null when
		// nothing was started.
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		if (started != null) {
			System.out.println("열린 화면: " + started.getComponent().getShortClassName() + " " + started.getExtras());
		}
	}

	private static void print(View view, String indent) {
		// Hidden or gone views are not printed, and neither are their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				System.out.println(indent + "- 오더 " + (i + 1));
				// Each row is built from the adapter rather than taken from the ListView's
				// children, so rows that are not laid out are printed too, numbered from 1.
				print(adapter.getView(i, null, (ViewGroup) view), indent + "    ");
			}
		} else if (view instanceof TextView) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
