/*
 * Shows the current hour, minute and second, kept on screen and refreshed once a second while the
 * activity is in the foreground. onResume starts a Timer whose task posts mUpdateTimeTask to a
 * main-thread Handler, and onPause cancels that Timer. While the activity exists it registers
 * itself as the pending activity with the app's notification helper, and it restores that state in
 * onDestroy.
 */
package com.miroro.tmap.orderlist;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.miroro.tmap.ExceptionHandler;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;
import com.miroro.tmap.TMobileNotification;
import com.miroro.tmap.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class ClockActivity extends BaseActivity {
    /**
     * The Handler is created during field initialisation on the main thread, so posted runnables
     * run on the UI thread, which is the only thread allowed to touch the text views.
     */
    private Handler mHandler = new Handler();
    private TextView mTextviewHour;
    private TextView mTextviewMinute;
    private TextView mTextviewSecond;
    private Timer mTimer;
    private TMobileNotification mNotification;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_clock);
        mNotification = ((TMobile) getApplication()).getTMobileNotification();
        mNotification.setPendingActivity(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mTextviewHour = (TextView) findViewById(R.id.textViewNowTime);
        mTextviewMinute = (TextView) findViewById(R.id.textViewNowMinute);
        mTextviewSecond = (TextView) findViewById(R.id.textViewNowSecond);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled Timer cannot be reused, so each resume builds a new one. The delay of 0
        // shows the time at once, and later updates follow every 1000 ms.
        mTimer = new Timer();
        ClockTimerTask timerTask = new ClockTimerTask();
        mTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the timer thread, so no updates are posted while paused. This relies on
        // onResume having created mTimer first.
        mTimer.cancel();
        mTimer = null;
    }

    @Override
    protected void onDestroy() {
        mNotification.restorePendingActivity();
        super.onDestroy();
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            Date date = new Date();
            // All three formats use the same Date, so the parts always agree. For example,
            // 09:05:07 yields "09 시", "05 분" and "07 초".
            String hour = new SimpleDateFormat("HH 시", Locale.KOREA).format(date);
            String minute = new SimpleDateFormat("mm 분", Locale.KOREA).format(date);
            String second = new SimpleDateFormat("ss 초", Locale.KOREA).format(date);
            mTextviewHour.setText(hour);
            mTextviewMinute.setText(minute);
            mTextviewSecond.setText(second);
        }
    };

    private class ClockTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, so it hands the view update to the
            // main-thread Handler instead of setting text itself.
            mHandler.post(mUpdateTimeTask);
        }
    }
}
