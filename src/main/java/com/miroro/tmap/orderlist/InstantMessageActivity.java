/*
 * Shows an instant message whose title and body are read from default SharedPreferences under
 * "instant_title" and "instant_body". The confirm button blanks both keys and closes the screen.
 * The screen is kept on, and the activity is registered as the pending activity with the
 * notification helper until onDestroy restores it.
 */
package com.miroro.tmap.orderlist;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miroro.tmap.ExceptionHandler;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;
import com.miroro.tmap.TMobileNotification;
import com.miroro.tmap.base.BaseActivity;

public class InstantMessageActivity extends BaseActivity {
    Button btnConfirm;
    TextView txtTitle;
    EditText edtBody;

    private SharedPreferences preferences;
    private TMobileNotification mNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_instant_message);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mNotification = ((TMobile) getApplication()).getTMobileNotification();
        mNotification.setPendingActivity(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnConfirm = (Button)findViewById(R.id.btn_confirm);
        txtTitle = (TextView) findViewById(R.id.txt_message_title);
        edtBody = (EditText) findViewById(R.id.txt_message_body);

        // Missing keys fall back to empty strings, so the screen opens blank when nothing is
        // stored.
        txtTitle.setText(preferences.getString("instant_title", ""));
        edtBody.setText(preferences.getString("instant_body", ""));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so both keys are already empty when the activity
                // finishes. Only this button clears them; leaving by back keeps the stored
                // message.
                preferences.edit().putString("instant_title", "").putString("instant_body", "").commit();

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This runs on every destroy, matching the setPendingActivity call in onCreate.
        mNotification.restorePendingActivity();

        super.onDestroy();
    }
}
