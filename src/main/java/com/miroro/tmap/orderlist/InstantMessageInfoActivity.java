/*
 * Shows a notification message passed as JSON in the "notifyMessageRequest" extra and parsed with
 * Gson into a NotifyMessageRequest. The confirm button stays disabled and grey for closeTime
 * seconds, then a delayed runnable enables it. Pressing it sends a NotifyMessageResponse, carrying
 * the request's idx and sendType, over the shared socket on a background thread and finishes. Back
 * is ignored, and every destroy broadcasts an alarm intent tagged with this activity's name.
 */
package com.miroro.tmap.orderlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.miroro.tmap.ExceptionHandler;
import com.miroro.tmap.Messages.NotifyMessageRequest;
import com.miroro.tmap.Messages.NotifyMessageResponse;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;
import com.miroro.tmap.base.BaseActivity;
import com.miroro.tmap.network.ProtocolMessage;
import com.miroro.tmap.network.TmobileSocket;

public class InstantMessageInfoActivity extends BaseActivity {
    Button btnConfirm;
    TextView txtTitle;
    EditText edtBody;

    private TMobile mGlobalContext;
    private TmobileSocket mSocket;

    private boolean SuccessYN=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_instant_message_info);

        mGlobalContext = (TMobile) getApplicationContext();
        mSocket = mGlobalContext.getTmobileSocket();


        Bundle bundle = getIntent().getExtras();
        // The extra must be present: with no extras the bundle is null, and the parsed request is
        // used without a null check.
        String notify= bundle.getString("notifyMessageRequest");
        Gson gson = new Gson();
        final NotifyMessageRequest notifyMessageRequest = gson.fromJson(notify, NotifyMessageRequest.class);


        txtTitle = (TextView) findViewById(R.id.txt_message_title);
        edtBody = (EditText) findViewById(R.id.txt_message_body);
        btnConfirm = (Button)findViewById(R.id.btn_confirm);

        String strTitle = notifyMessageRequest.getHeadText();

        // An empty head text hides the title view instead of showing a blank line.
        if(strTitle.equals(""))
            txtTitle.setVisibility(View.GONE);
        else
            txtTitle.setText(strTitle);

        edtBody.setText(notifyMessageRequest.getBodyText());

        btnConfirm.setEnabled(false);
        btnConfirm.setBackgroundColor(Color.GRAY);

        // With closeTime 5, the button reads "(5 초 후 확인 가능)" and is enabled after 5000 ms. With 0
        // the label is left unchanged, and the delayed runnable runs on the next pass of the
        // message loop.
        int time= notifyMessageRequest.getCloseTime();
        if(time>0) {
            btnConfirm.setText("(" + time + " 초 후 확인 가능)");
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Socket writing is kept off the main thread. finish() does not wait for the
                // write, so the screen can close before the response has been sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = mGlobalContext.getGson();
                        NotifyMessageResponse notifyMessageResponse = new NotifyMessageResponse(notifyMessageRequest.getIdx(), notifyMessageRequest.getSendType());
                        ProtocolMessage response = new ProtocolMessage(gson.toJson(notifyMessageResponse));
                        mSocket.write(response.toBytes());
                    }
                }).start();
                SuccessYN=true;
                finish();
            }
        });

        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.selector_btn_main_subscription);

        // The Handler is created on the main thread, so the runnable may change the button's
        // state, background and label directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnConfirm.setEnabled(true);
                btnConfirm.setBackground(drawable);
                btnConfirm.setText("확  인");
            }
        }, time*1000);


    }

    @Override
    protected void onDestroy() {

       // The broadcast is sent on every destroy, whether or not the confirm button was pressed.
       Intent intent= new Intent("com.miroro.tmobile.NetworkService.alarm");
        intent.putExtra("type","InstantMessageInfoActivity");
        sendBroadcast(intent);

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * The empty body swallows the back key, so the only way to leave the screen is the confirm
     * button once it is enabled.
     */
    @Override
    public void onBackPressed() {}
}
