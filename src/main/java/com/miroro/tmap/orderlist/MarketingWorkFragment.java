/*
 * Shows the marketing-wait screen, with two options-menu actions: one ends the marketing wait, the
 * other places a field order for a customer phone number typed into a dialog. Each request is
 * turned into JSON with the shared Gson, wrapped in a ProtocolMessage and written to the shared
 * socket from a new background thread. Replies arrive through the SocketListener callbacks.
 * onReceive parses them off the main thread and posts them to mHandler. Its ReceiveHandlerCallback
 * then hides the progress bar, updates the global state in TMobile and switches the MainActivity
 * pager. The fragment listens to the socket only from onCreateView until onDestroyView.
 */
package com.miroro.tmap.orderlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miroro.tmap.ExceptionHandler;
import com.miroro.tmap.MainActivity;
import com.miroro.tmap.Messages.AbstractMessage;
import com.miroro.tmap.Messages.FieldOrderRequest;
import com.miroro.tmap.Messages.FieldOrderResponse;
import com.miroro.tmap.Messages.MarketingWorkRequest;
import com.miroro.tmap.Messages.MarketingWorkResponse;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;
import com.miroro.tmap.base.BaseFragment;
import com.miroro.tmap.network.AbstractSocket;
import com.miroro.tmap.network.ProtocolMessage;
import com.miroro.tmap.network.SocketListener;
import com.miroro.tmap.network.TmobileSocket;

import java.nio.channels.Selector;
import java.util.ArrayList;

/**
 * 마케팅 업무화면
 */
public class MarketingWorkFragment extends BaseFragment implements SocketListener {

    private final String tag = "MarketingWorkFragment";

    /**
     * Set in onAttach; used as the dialog context and, cast to MainActivity, to reach the view
     * pager and send SMS.
     */
    private Activity mainActivity;
    /**
     * Application object shared across screens; it holds the socket, the Gson instance, the
     * location manager and the driver state fields that successful responses overwrite.
     */
    private TMobile mGlobalContext;
    private TmobileSocket mSocket;
    /**
     * Made visible when a field order is sent and hidden by the handler whenever it processes a
     * message.
     */
    private ProgressBar mProgressBar;

    // 생성자
    public MarketingWorkFragment() {
        // The handler is built here, before any socket callback can arrive, so onReceive and
        // onThrow always have a target. A Handler created this way binds to the looper of the
        // constructing thread, and ReceiveHandlerCallback runs on that thread.
        this.mHandler = new Handler(new ReceiveHandlerCallback());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler for uncaught exceptions with one tied to the
        // attached activity, and does so again each time this fragment is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getAttachActivity()));
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The socket is taken from the application object here, and registering as its listener
        // pairs with the unregistration in onDestroyView, so callbacks stop once the view is torn
        // down.
        mGlobalContext = (TMobile)mainActivity.getApplicationContext();
        mSocket = mGlobalContext.getTmobileSocket();
        mSocket.registerSocketListener(this);

        RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.fragment_marketing,container, false);

        mProgressBar = (ProgressBar)rl.findViewById(R.id.marketing_progressbar);

        return rl;

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears down the view, balancing the registration in
        // onCreateView.
        mSocket.unregisterSocketListener(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ending the marketing wait asks for confirmation first; only the positive button sends
        // the request, and the negative button just cancels the dialog.
        if(item.getItemId() == R.id.action_request_marketing_end){

            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(R.string.action_request_marketing_end)
                    .setMessage("홍보대기를 종료 하시겠습니까?")
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the end request; a MarketingWorkResponse arriving as type 5392
                            // is handled later in ReceiveHandlerCallback.
                            requestMarketingEnd();
                        }
                    })
                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = builder.create();

            alertDialog.show();

        } else if(item.getItemId() == R.id.action_request_field_order) {

            // The dialog body comes from its own layout; the phone-number watcher inserts
            // formatting characters as digits are typed, so the text sent may contain them.
            View view = mainActivity.getLayoutInflater().inflate(R.layout.customdialog_fieldorder, (ViewGroup)mainActivity.findViewById(R.id.customdialog_root));

            EditText editText = (EditText)view.findViewById(R.id.edit_fieldorder);
            editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder
                    .setTitle(R.string.action_request_field_order)
                    .setView(view)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Pressing back or the negative button, which calls cancel(), lands
                            // here and clears the flag raised when the dialog was shown.
                            mGlobalContext.mIsFieldOrdering = false;
                        }
                    })
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AlertDialog alert = ((AlertDialog)dialog);
                            EditText edit = (EditText)alert.findViewById(R.id.edit_fieldorder);

                            // The number is sent exactly as typed, with its formatting included;
                            // nothing here checks it, so an empty field is sent as an empty
                            // string.
                            String phoneNumber = edit.getText().toString();
                            requestFieldOrder(phoneNumber);

                            // The positive button dismisses the dialog rather than cancelling it,
                            // so the cancel listener does not run and the flag must be cleared
                            // here too.
                            mGlobalContext.mIsFieldOrdering = false;
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Raised after show() to mark that a field-order dialog is open; both the confirm path
            // and the cancel path reset it.
            mGlobalContext.mIsFieldOrdering = true;

            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    private void requestMarketingEnd() {

        // The socket write runs on a new thread so network I/O stays off the main thread; the
        // request carries the stored driver code and the constant 1.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Gson gson = mGlobalContext.getGson();
                MarketingWorkRequest req = new MarketingWorkRequest(mGlobalContext.mDriverCode, 1);

                ProtocolMessage marketingRequest = new ProtocolMessage(gson.toJson(req));

                mSocket.write(marketingRequest.toBytes());
            }
        }).start();
    }



    private void requestFieldOrder(final String customerPhone) {

        // Shown on the calling thread before the background send; the handler hides it when the
        // next message is processed.
        mProgressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {

                Gson gson = mGlobalContext.getGson();

                // Without a current location, longitude and latitude stay 0 and the address stays
                // empty, and the request is still sent.
                double lon = 0, lat = 0;
                if(mGlobalContext.getLocationInfoManager().getCurrentLocation() != null){
                    lat = mGlobalContext.getLocationInfoManager().getCurrentLocation().getLatitude();
                    lon = mGlobalContext.getLocationInfoManager().getCurrentLocation().getLongitude();
                }
                String address = "";
                if(mGlobalContext.getLocationInfoManager().getCurrentAddress() != null){
                    address = mGlobalContext.getLocationInfoManager().getCurrentAddress();
                }
                FieldOrderRequest order = new FieldOrderRequest(mGlobalContext.mDriverCode, lon, lat, address, customerPhone);
                ProtocolMessage fieldRequest = new ProtocolMessage(gson.toJson(order));

                mSocket.write(fieldRequest.toBytes());

            }
        }).start();
    }


    /****************************************************************
     *
     * 소켓 인터페이스 구현 메소드
     *
     ****************************************************************/

    @Override
    public void onConnect(AbstractSocket socket) { }

    @Override
    public int onSelect(AbstractSocket socket, Selector selector)  { return 0; }

    @Override
    public void onThrow(AbstractSocket socket, Throwable e) {
        if(e != null){
            // Only a throwable whose message is exactly "reconnected" is forwarded, as message 26;
            // null and every other error are ignored.
            if("reconnected".equals(e.getMessage())){
                // 소켓 재연결
                mHandler.sendEmptyMessage(26);
            }
        }
    }

    @Override
    public void onReceive(AbstractSocket socket, final ProtocolMessage message) {

        // 메시지 타입 검증을 위해 스레드에서 검증 후 메인스레드에서 데이터 처리
        Thread validation = new Thread(new Runnable() {
            @Override
            public void run() {

                // The JSON is first parsed as AbstractMessage only to read its type, then parsed
                // again into the concrete response class.
                Gson gson = mGlobalContext.getGson();
                String jsonMessage = message.toString();

                AbstractMessage abstractMessage = gson.fromJson(jsonMessage, AbstractMessage.class);

                // Only types 5222 and 5392 are posted, and any other type is dropped. The type
                // also becomes Message.what, so the handler's switch uses the same numbers.
                if(abstractMessage.getType() == 5222){

                    FieldOrderResponse response = gson.fromJson(jsonMessage, FieldOrderResponse.class);

                    // Message.obtain takes a pooled Message aimed at mHandler and carrying the
                    // response in obj; sendMessage hands it over to the handler's thread.
                    Message msg = Message.obtain(mHandler, abstractMessage.getType(), response);
                    mHandler.sendMessage(msg);

                } else if(abstractMessage.getType() == 5392){

                    MarketingWorkResponse response = gson.fromJson(jsonMessage, MarketingWorkResponse.class);

                    Message msg = Message.obtain(mHandler, abstractMessage.getType(), response);
                    mHandler.sendMessage(msg);
                }
            }
        });
        validation.start();
    }

    @Override
    public void onClose(AbstractSocket socket) { }


    /****************************************************************
     *
     * 내부 핸들러
     *
     ****************************************************************/

    private Handler mHandler;
    /**
     * Runs on the handler's looper thread, which lets it change views, show toasts and switch the
     * pager.
     */
    private class  ReceiveHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // Done before the switch, so any of the three posted messages clears the spinner, the
            // reconnect notice included.
            mProgressBar.setVisibility(View.GONE);

            switch (msg.what) {

                case 26: // 소켓 재연결

                    // 화면이 보이는 경우에만 네트워크 오류를 알린다.
                    if(isVisible()) {
                        Toast.makeText(mGlobalContext, R.string.str_toast_network_fail, Toast.LENGTH_LONG).show();

                    }
                    break;

               case 5392: // 마케팅작업 응답

                   MarketingWorkResponse response = (MarketingWorkResponse) msg.obj;
                   // A successYN of 1 stores the new driver condition and swaps the order-list
                   // fragment into the pager; any other value shows the response's message text as
                   // a toast.
                   if(response.getSuccessYN() == 1){

                       mGlobalContext.mDriverCondition = response.getDriverCondition();

                       ((MainActivity)mainActivity).mViewPagerAdapter.setOrderListFragment();

                   } else {

                       Toast.makeText(mGlobalContext, response.getSuccessYNMessage(),Toast.LENGTH_SHORT).show();
                   }
                   break;

                case 5222: // 현장오더 응답

                    FieldOrderResponse fieldResponse = (FieldOrderResponse)msg.obj;
                    // Handles success like the 5392 case, but afterwards also jumps the pager to
                    // the order-list position without smooth scrolling.
                    if(fieldResponse.getSuccessYN() == 1){
                        // The auto-call time is reset to -1 and the driver condition replaced
                        // before any SMS is sent or the screen changes.
                        mGlobalContext.mAutoCallTime = -1;
                        mGlobalContext.mDriverCondition = fieldResponse.getDriverCondition();

                        ArrayList<String> smsList = fieldResponse.getAllocationSMSList();
                        // SMS go out only when shareSMS is 1 and both the receive number and the
                        // list are non-null; each list entry is sent as a separate SMS to that one
                        // number.
                        if(fieldResponse.getShareSMS() == 1 && fieldResponse.getReceivePhoneNumber() != null && smsList != null){
                            for(String sms : smsList ){
                                ((MainActivity)mainActivity).sendSMS(fieldResponse.getReceivePhoneNumber(), sms);
                            }
                        }

                        ((MainActivity)mainActivity).mViewPagerAdapter.setOrderListFragment();
                        ((MainActivity)mainActivity).mViewPager.setCurrentItem(((MainActivity)mainActivity).mViewPagerAdapter.getOrderListPosition(), false);

                    } else {
                        Toast.makeText(mGlobalContext, fieldResponse.getSuccessYNMessage(),Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

            // Returning true marks the message as consumed, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    }
}
