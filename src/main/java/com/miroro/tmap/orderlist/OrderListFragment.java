/*
 * Shows the shared list of public orders and lets the driver confirm one, or send a go-home, rest,
 * promotion-wait or phone-number field order request. Each request is serialised with Gson into a
 * ProtocolMessage and written to the shared socket on a new thread. Replies come back through
 * onReceive on a worker thread, which reads the type, parses the full response and posts it to
 * mHandler, whose callback updates the UI and the TMobile state. TMobile fields (order list,
 * mIsFieldOrdering, driver condition) are shared with other screens. onAttach must run before
 * onCreateView, and the socket listener is registered in onCreateView and removed in
 * onDestroyView.
 */
package com.miroro.tmap.orderlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miroro.tmap.ExceptionHandler;
import com.miroro.tmap.MainActivity;
import com.miroro.tmap.Messages.AbstractMessage;
import com.miroro.tmap.Messages.AllocationConfirmRequest;
import com.miroro.tmap.Messages.AllocationConfirmResponse;
import com.miroro.tmap.Messages.FieldOrderRequest;
import com.miroro.tmap.Messages.FieldOrderResponse;
import com.miroro.tmap.Messages.IWantGoHomeRequest;
import com.miroro.tmap.Messages.IWantGoHomeResponse;
import com.miroro.tmap.Messages.MarketingWorkRequest;
import com.miroro.tmap.Messages.MarketingWorkResponse;
import com.miroro.tmap.Messages.PublicOrderSheetData;
import com.miroro.tmap.Messages.RestRequest;
import com.miroro.tmap.Messages.RestResponse;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;
import com.miroro.tmap.base.BaseFragment;
import com.miroro.tmap.network.AbstractSocket;
import com.miroro.tmap.network.ProtocolMessage;
import com.miroro.tmap.network.SocketListener;
import com.miroro.tmap.network.TmobileSocket;

import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;

public class OrderListFragment extends BaseFragment implements SocketListener {

	private final String                      tag = "OrderListFragment";
	
	/**
	 * Copied from TMobile.mPublicView in onCreateView: 0 selects OrderListDataAdapterV2, any other
	 * value selects OrderListDataAdapter. Only the chosen adapter is created, so every branch that
	 * touches an adapter must test this same condition.
	 */
	int                       mViewVersion;
	private TMobile           mGlobalContext;
	private TmobileSocket     mSocket;
    private OrderListDataAdapterV2 mDataAdapterV2;
    private OrderListDataAdapter   mDataAdapter;
	/**
	 * The same object as mGlobalContext.mPublicOrderList, not a copy, so removing a row here also
	 * removes it from the global list.
	 */
	private ArrayList<PublicOrderSheetData> mOrderDatas;
	/**
	 * The action item whose dialog sent the pending request; it is disabled on send and re-enabled
	 * only by a failure reply.
	 */
	private MenuItem          mMenuItem;
	/**
	 * Set in onAttach and used by onCreateView and every dialog, so those must run after attach.
	 */
	private Activity          mainActivity;

	/**
	 * Built with no Looper argument, so it posts to the thread that created the fragment; worker
	 * threads hand parsed replies here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler(new ReceiveHandlerCallback());
	
	/**
	 * Parallel arrays: value i is shown with label i by updateRadiusText.
	 */
	private String[] mListEntryRadius;
	private String[] mListValueRadius;
	
	private ListView    mListView;
	private ProgressBar mProgressBar;
	/**
	 * Key of the last tapped order, read later by the thread in requestAllocationConfirm, so it
	 * always holds the most recent tap.
	 */
	private String      mOrderSheetWorkDate;
	private int         mOrderSheetSEQ;
	private TextView    mTextViewStartEnd;
	private TextView    mTextViewAllocationAvailable;
	
	private final int   mAllocationMethod = 3;  //호출배차
	private final int   mAllocationConfirmMethod = 0; //호출
	private final int   mAllocationConfirmYN = 1; //제안
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the process-wide default uncaught-exception handler each time a fragment
		// instance is created.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getAttachActivity()));
		
		// Without this, onOptionsItemSelected is not called for this fragment's menu items.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if( item.getItemId() == R.id.action_request_leave ) {
			mMenuItem = item;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			
		    // Add the buttons
			builder.setTitle(R.string.action_request_leave)
			   .setMessage(R.string.dialog_message_request_leave)
		       .setPositiveButton("예", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		    	   		// Disabling before sending blocks a second request while the first is
		    	   		// pending; only a failure reply re-enables the item.
		    	   		mMenuItem.setEnabled(false);
		    	   		requestGoHome();
		    	   }
		       })
		       .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
		       });
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			return true;
		}
		else if( item.getItemId() == R.id.action_request_field_order ) {
			
			//호출번호 수신시 UI 팝업
			LayoutInflater inflater = mainActivity.getLayoutInflater();
			View layout = inflater.inflate(R.layout.customdialog_fieldorder, (ViewGroup)mainActivity.findViewById(R.id.customdialog_root));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			
		    // Add the buttons
			builder.setTitle(R.string.action_request_field_order)
			   .setView(layout)
			   .setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The negative button calls dialog.cancel(), which also fires this listener,
					// so both back and cancel clear the flag.
					mGlobalContext.mIsFieldOrdering = false;
				}
			})
		       .setPositiveButton("확인", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
	        	   	   AlertDialog alertDialog = (AlertDialog)dialog;
		               // Looked up through the dialog because the inflated layout is its content
		               // view.
		               EditText editText = (EditText)alertDialog.findViewById(R.id.edit_fieldorder);
		        	   String str = editText.getText().toString();
		        	   
		    	   		// The flag is cleared after this call even when requestFieldOrder rejects
		    	   		// the input.
		    	   		requestFieldOrder(str);
		    	   		
		    	   		// field ordering 종료
		            	mGlobalContext.mIsFieldOrdering = false;
		    	   }
		       })
		       .setNegativeButton("취소", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
		       });
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			// field ordering 시작
        	mGlobalContext.mIsFieldOrdering = true;
			return true;
		}
		else if( item.getItemId() == R.id.action_view_clock ) {
			Intent intent = new Intent(mainActivity, ClockActivity.class);
			startActivity(intent);
			return true;
		}
		else if( item.getItemId() == R.id.action_request_rest || item.getItemId() == R.id.action_request_marketing_start ) {
			mMenuItem = item;
			// One dialog serves both items; this flag picks title, message and request, answered
			// by 5402 for rest and 5392 otherwise.
			final boolean rest = item.getItemId() == R.id.action_request_rest;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			
		    // Add the buttons
			builder.setTitle(rest ? R.string.action_request_rest : R.string.action_request_marketing_start)
			   .setMessage(rest ? "휴식을 시작하시겠습니까?" : "홍보대기를 시작하시겠습니까?")
		       .setPositiveButton("예", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   mMenuItem.setEnabled(false);
		        	   if (rest) {
		        		   requestRestStart();
		        	   } else {
		        		   requestMarketingStart();
		        	   }
		           }
		       })
		       .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
		       });
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item); 
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		
		mGlobalContext = (TMobile) mainActivity.getApplicationContext();
		mSocket = mGlobalContext.getTmobileSocket();
		// Paired with the unregister in onDestroyView, so socket callbacks arrive only while this
		// view exists.
		mSocket.registerSocketListener(this);
		
		Resources res = getResources();
		mListEntryRadius = res.getStringArray(R.array.entries_setting_radius);
		mListValueRadius = res.getStringArray(R.array.values_setting_radius);

		mOrderDatas = mGlobalContext.mPublicOrderList;
		
		mViewVersion = mGlobalContext.mPublicView;

		if(mViewVersion == 0) {
			mDataAdapterV2 = new OrderListDataAdapterV2(mainActivity,
	                R.layout.item_list_orderlist_v2, mOrderDatas);
		}else{
			mDataAdapter = new OrderListDataAdapter(mainActivity,
		                R.layout.item_list_orderlist, mOrderDatas);
		}
		
        View view = inflater.inflate(R.layout.fragment_orderlist, container,
		        false);

		mListView = (ListView) view.findViewById(R.id.orderlist_list);
        mListView.setEmptyView(view.findViewById(R.id.orderlist_empty_list));
		mListView.setOnItemClickListener(mOrderListClickListener);
		
		mProgressBar = (ProgressBar) view.findViewById(R.id.orderlist_progressbar);
		mTextViewStartEnd = (TextView) view.findViewById(R.id.txt_orderlist_startend);
		// The list's empty view also shows allocation status, so this text appears only when there
		// are no orders.
		mTextViewAllocationAvailable = (TextView) view.findViewById(R.id.orderlist_empty_list);
		
		updateRadiusText();

		// Standard empty text when allocation is available, otherwise the stored message in a
		// fixed ARGB color; dataSetChanged repeats this check with a different color resource.
		if(mGlobalContext.mAllocationAvailable) {
			mTextViewAllocationAvailable.setText(R.string.txt_empty_order);
			mTextViewAllocationAvailable.setTextColor(getResources().getColor(R.color.orderlist_background));
		}
		else {
			mTextViewAllocationAvailable.setText(mGlobalContext.mAllocationAvailableMsg);
			mTextViewAllocationAvailable.setTextColor(0xFFFFBB33);
		}

        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(mViewVersion == 0) {
			// Attached here, after onCreateView has created the adapter and the list view.
			mListView.setAdapter(mDataAdapterV2);
		}else {
            mListView.setAdapter(mDataAdapter);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mRadius is reread on every resume, so a change made on another screen shows on return.
		updateRadiusText();
        // Only a fragment that is added and shown rebuilds its rows here.
        if(isVisible()) {
            dataSetChanged();
        }
	}
	
	/**
	 * Rebuilds the visible rows from the global list and refreshes the status text; with 3 global
	 * orders, 3 are copied, the adapter is cleared, and the same 3 are added back.
	 */
	public void dataSetChanged() {
		// A copy, as clear() also empties the global list when the adapter holds that object.
		ArrayList<PublicOrderSheetData> orders = new ArrayList<>(mGlobalContext.mPublicOrderList);
		if(mViewVersion == 0) {
            mDataAdapterV2.clear();
            mDataAdapterV2.addAll(orders);
            mDataAdapterV2.notifyDataSetChanged();
		}else {
            mDataAdapter.clear();
            mDataAdapter.addAll(orders);
            mDataAdapter.notifyDataSetChanged();
		}

		if(mGlobalContext.mAllocationAvailable) {
			mTextViewAllocationAvailable.setText(R.string.txt_empty_order);
			mTextViewAllocationAvailable.setTextColor(getResources().getColor(R.color.account_datetime_font));
		}
		else {
			mTextViewAllocationAvailable.setText(mGlobalContext.mAllocationAvailableMsg);
			mTextViewAllocationAvailable.setTextColor(0xFFFFBB33);
		}
	}

    /**
     * Only tells the adapter to redraw, so the caller must already have changed the list it holds,
     * such as the shared global list.
     */
    public void updateOrderList() {
        if(mViewVersion == 0) {
            mDataAdapterV2.notifyDataSetChanged();
        }else {
            mDataAdapter.notifyDataSetChanged();
        }
    }

	private void updateRadiusText() {
		//셋팅속 반경을 읽어와서 text를 표시한다.
		int sRadius = mGlobalContext.mRadius;
		String radius = null;
		for(int i = 0; i < mListValueRadius.length; i++) {
			// Each value must parse as an integer or Integer.parseInt throws. If no value matches,
			// radius stays null and the concatenation prints "null".
			int v = Integer.parseInt(mListValueRadius[i]);
			if(sRadius == v) {
				radius = mListEntryRadius[i];
			}
		}
		
		mTextViewStartEnd.setText("출발/도착(" + radius + ")");
	}

	private AdapterView.OnItemClickListener mOrderListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
   
			// position indexes mOrderDatas directly, the list the adapter was built from.
			PublicOrderSheetData orderData = mOrderDatas.get(position);
			// Kept in fields because requestAllocationConfirm reads them on its own thread.
			mOrderSheetWorkDate = orderData.getOrderSheetWorkDate();
			mOrderSheetSEQ = orderData.getOrderSheetSEQ();
			String endPOIDes = orderData.getEndPOIName();
			
			//배차확인 다이얼로그 팝업
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			
		    // Add the buttons
			builder.setTitle(R.string.dialog_title_orderlist)
		       .setMessage(endPOIDes)
		       .setPositiveButton("예", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		    	   	   requestAllocationConfirm();
		    	   	   // The row is removed as soon as the request is sent, before any reply, and
		    	   	   // this also removes it from the global list; no reply handler puts it back.
		    	   	   mOrderDatas.remove(position);

                       if(mViewVersion == 0) {
                           mDataAdapterV2.notifyDataSetChanged();
                       }else{
                           mDataAdapter.notifyDataSetChanged();
                       }
		    	   	   
		            	mGlobalContext.mIsFieldOrdering = false;
		    	   }
		       })
			   .setOnCancelListener(new DialogInterface.OnCancelListener() {
		        @Override
		        public void onCancel(DialogInterface dialog) {
		        	mGlobalContext.mIsFieldOrdering = false;
		        }
			})
		       .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
		       });
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
        	// Marks a dialog as open; confirm and cancel both clear it.
        	mGlobalContext.mIsFieldOrdering = true;
        }
    };
    
	private void requestAllocationConfirm()
	{
		//배차확인 요청
		mProgressBar.setVisibility(View.VISIBLE);
		
		// A new thread per request keeps the socket write off the UI thread that runs this dialog
		// callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Gson gson = mGlobalContext.getGson();

				// The three trailing constants are fixed for this screen. The 5102 handler acts
				// only on responses whose allocation method is 3, matching mAllocationMethod.
				AllocationConfirmRequest request = new AllocationConfirmRequest(
						mGlobalContext.mDriverCode,
						"",
						mOrderSheetWorkDate,
						mOrderSheetSEQ,
						mAllocationMethod,
						mAllocationConfirmMethod,
						mAllocationConfirmYN);
				ProtocolMessage msg = new ProtocolMessage(gson.toJson(request));
				mSocket.write(msg.toBytes());
			}
		}).start();
	}
	
	/**
	 * Sends the go-home request; the 5182 reply sets the new driver condition or re-enables the
	 * menu item.
	 */
	private void requestGoHome()
	{
		// 퇴근 요청
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Gson gson = mGlobalContext.getGson();

				IWantGoHomeRequest request = new IWantGoHomeRequest(mGlobalContext.mDriverCode);
				ProtocolMessage msg = new ProtocolMessage(gson.toJson(request));
				mSocket.write(msg.toBytes());
			} 
		}).start();
	}
	
	/**
	 * Sends the rest-start request, answered by message type 5402.
	 */
	private void requestRestStart()
	{
		// 휴식시작
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Gson gson = mGlobalContext.getGson();

				RestRequest request = new RestRequest(mGlobalContext.mDriverCode, 0);
				ProtocolMessage msg = new ProtocolMessage(gson.toJson(request));
				mSocket.write(msg.toBytes());
			} 
		}).start();		
	}
	
	/**
	 * Sends the promotion-wait request, answered by message type 5392.
	 */
	private void requestMarketingStart()
	{
		// 임시퇴근
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Gson gson = mGlobalContext.getGson();

				MarketingWorkRequest request = new MarketingWorkRequest(mGlobalContext.mDriverCode, 0);
				ProtocolMessage msg = new ProtocolMessage(gson.toJson(request));
				mSocket.write(msg.toBytes());
			} 
		}).start();			
	}

	/**
	 * Rejects only lengths 1 to 9 with a toast; an empty string and 10 or more characters are
	 * sent, so "0101234" (7) is refused while "" goes out.
	 */
	private void requestFieldOrder(final String s)
	{
		//스마트 호출 콜 요청
		if(s.length() < 10 && s.length() > 0)
		{
			Toast.makeText(getAttachActivity().getApplicationContext(), "올바른전화번호 형식이 아닙니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Gson gson = mGlobalContext.getGson();

				// Coordinates stay 0.0 when there is no current location, and the address falls
				// back to "" below.
				double longitude = 0.0;
				double latitude = 0.0;
				
				if(mGlobalContext.getLocationInfoManager().getCurrentLocation() != null) {
					latitude = mGlobalContext.getLocationInfoManager().getCurrentLocation()
				                	.getLatitude();
			        longitude = mGlobalContext.getLocationInfoManager().getCurrentLocation()
				                	.getLongitude();					
				}
			    
			    String address = null;
                if(mGlobalContext.getLocationInfoManager().getCurrentAddress() != null) {
                	address = mGlobalContext.getLocationInfoManager().getCurrentAddress();
                }
                
                if(address == null) {
                	address = "";
                }
			    
			    FieldOrderRequest request = new FieldOrderRequest(mGlobalContext.mDriverCode, longitude, latitude
                		, address, s);
				
				ProtocolMessage msg = new ProtocolMessage(gson.toJson(request));
				mSocket.write(msg.toBytes());

			}
		}).start();
	}
	
	@Override
	public void onDestroyView() {
		// Unregistered before super so no further socket callbacks reach a fragment without a
		// view.
		mSocket.unregisterSocketListener(this);
		super.onDestroyView();
	}
	
	/**
	 * Connection events need no action on this screen.
	 */
	@Override
	public void onConnect(AbstractSocket socket) {
	}

	@Override
	public void onClose(AbstractSocket socket) {
	}

	@Override
	public int onSelect(AbstractSocket socket, Selector selector) {
		// Returns 0 and does no selector work.
		return 0;
	}
	
	/**
	 * Dispatches on msg.what, the protocol type set in onReceive (or 26 from onThrow); it returns
	 * true for every message, so none falls through to another handler.
	 */
	private class ReceiveHandlerCallback implements Handler.Callback {

	    @Override
	    public boolean handleMessage(Message msg) {
	    	
	    	switch (msg.what) {
            case 26: // 재접속
            	// Hides the spinner after a reconnect, but only when this fragment is shown.
            	if(isVisible()) {
            		mProgressBar.setVisibility(View.GONE);
            	}
            	break;
	    	case 5102: // 배차확인 응답
	    	{
				// Hidden for every 5102 reply, whatever its method or result.
				mProgressBar.setVisibility(View.GONE);
	    		AllocationConfirmResponse res = (AllocationConfirmResponse) msg.obj;
	    		// Replies for other allocation methods are ignored with no toast.
	    		if( res.getAllocationMethod() == mAllocationMethod )// 호출배차
	    		{
		    		if(res.getSuccessYN() == 1) {
		    			ArrayList<String> smsList = res.getAllocationSMSList();
		    			
		    			// Forwarding runs only when shareSMS is 1 and both the number and list are
		    			// present; each list entry goes as a separate SMS to that one number.
		    			if(res.getShareSMS() == 1 && res.getReceivePhoneNumber() != null && smsList != null)
		    			{
		    				MainActivity mainActivity = (MainActivity) OrderListFragment.this.mainActivity;
			    			Iterator<String> it = smsList.iterator();
			    			while(it.hasNext())
			    			{
			    				mainActivity.sendSMS(res.getReceivePhoneNumber(), it.next());
			    			}
		    			}

		    			// On success the auto-call time is reset, the condition is forced, the
		    			// full reply is stored, pending what-15 messages on this handler are
		    			// dropped, and the pager is updated.
		    			mGlobalContext.mAutoCallTime = -1;
		    			mGlobalContext.mDriverCondition = "2000"; //운행중으로 상태 강제 변경
		    			mGlobalContext.mAllocationInfo = res;
		    			
		    			mHandler.removeMessages(15);
		    			((MainActivity)mainActivity).mViewPagerAdapter.setOrderListFragment();
		    		}
		    		else {
		    			Toast.makeText(mGlobalContext, res.getSuccessYNMessage(), Toast.LENGTH_SHORT).show();
		    		}
	    		}
	    	}
	    		break;
	    	case 5182: // 퇴근 응답
	    	{
	    		IWantGoHomeResponse response = (IWantGoHomeResponse) msg.obj;
	    		if(response.getSuccessYN() == 1) {
					mGlobalContext.mDriverCondition = response.getDriverCondition();
					((MainActivity)mainActivity).mViewPagerAdapter.setOrderListFragment();
				}
	    		else {
	    			// Re-enables the item disabled when the request was sent so the driver can
	    			// retry.
	    			mMenuItem.setEnabled(true);
	    			Toast.makeText(mGlobalContext, response.getSuccessYNMessage(), Toast.LENGTH_SHORT).show();
	    			
	    		}
	    	}
	    		break;
	    	case 5392:
	    	{
	    		//임시퇴근
	    		MarketingWorkResponse response = (MarketingWorkResponse) msg.obj;
	    		if(response.getSuccessYN() == 1) {
					mGlobalContext.mDriverCondition = response.getDriverCondition();
					((MainActivity)mainActivity).mViewPagerAdapter.setOrderListFragment();
				}
	    		else {
	    			mMenuItem.setEnabled(true);
	    			Toast.makeText(mGlobalContext, response.getSuccessYNMessage(), Toast.LENGTH_SHORT).show();
	    		}
	    	}
	    		break;
	    	case 5402: // 휴식 응답
	    	{
	    		RestResponse response = (RestResponse) msg.obj;
	    		if(response.getSuccessYN() == 1) {
					mGlobalContext.mDriverCondition = response.getDriverCondition();
					((MainActivity)mainActivity).mViewPagerAdapter.setOrderListFragment();
				}
	    		else {
	    			mMenuItem.setEnabled(true);
	    			Toast.makeText(mGlobalContext, response.getSuccessYNMessage(), Toast.LENGTH_SHORT).show();
	    		}
	    	}	
	    		break;
	    	case 5222: // 스마트 호출 응답
	    	{
	    		// Hidden for every 5222 reply, success or failure.
	    		mProgressBar.setVisibility(View.GONE);
				
	    		FieldOrderResponse res =  (FieldOrderResponse) msg.obj;
				
	    		if(res.getSuccessYN() == 1) {
	    			mGlobalContext.mAutoCallTime = -1;
	    			// Here the condition comes from the reply, unlike 5102, which sets a fixed
	    			// value.
	    			mGlobalContext.mDriverCondition = res.getDriverCondition();
	    			ArrayList<String> smsList = res.getAllocationSMSList();
	    			
	    			if(res.getShareSMS() == 1 && res.getReceivePhoneNumber() != null && smsList != null)
	    			{
	    				MainActivity mainActivity = (MainActivity) OrderListFragment.this.mainActivity;
		    			Iterator<String> it = smsList.iterator();
		    			while(it.hasNext())
		    			{
		    				mainActivity.sendSMS(res.getReceivePhoneNumber(), it.next());
		    			}
	    			}
	    			((MainActivity)mainActivity).mViewPagerAdapter.setOrderListFragment();
	    		}
	    		else {
	    			Toast.makeText(mGlobalContext, res.getSuccessYNMessage(), Toast.LENGTH_SHORT).show();
	    		}
	    	}
	    		break;
	    	default:
	    		break;
	    	}

			return true;
	    }
    }

	@Override
	public void onReceive(AbstractSocket socket, final ProtocolMessage message)
	{
		// Parses on a new thread: the first fromJson reads only the type through AbstractMessage,
		// and the second parses the full class for that type; any other type is dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = mGlobalContext.getGson();
				String sMessage = message.toString();
				
				AbstractMessage abstractMessage = gson.fromJson(sMessage, AbstractMessage.class);

				if( abstractMessage.getType() == 5102 )
				{
					AllocationConfirmResponse response = gson.fromJson(sMessage, AllocationConfirmResponse.class);

					// Message.obtain sets mHandler as target, and sendMessage queues it on the
					// handler's thread.
					Message handlerMsg = Message.obtain(mHandler, abstractMessage.getType(), response);
					mHandler.sendMessage(handlerMsg);
				}
				else if( abstractMessage.getType() == 5182 )
				{
					IWantGoHomeResponse response = gson.fromJson(sMessage, IWantGoHomeResponse.class);

					Message handlerMsg = Message.obtain(mHandler, abstractMessage.getType(), response);
					mHandler.sendMessage(handlerMsg);
				}
				else if( abstractMessage.getType() == 5402 )
				{
					RestResponse response = gson.fromJson(sMessage, RestResponse.class);

					Message handlerMsg = Message.obtain(mHandler, abstractMessage.getType(), response);
					mHandler.sendMessage(handlerMsg);
				}
				else if( abstractMessage.getType() == 5392 )
				{
					MarketingWorkResponse response = gson.fromJson(sMessage, MarketingWorkResponse.class);

					Message handlerMsg = Message.obtain(mHandler, abstractMessage.getType(), response);
					mHandler.sendMessage(handlerMsg);
				}
				else if (abstractMessage.getType() == 5222)
				{
					FieldOrderResponse response = gson.fromJson(sMessage, FieldOrderResponse.class);
					Message handlerMsg = Message.obtain(mHandler, abstractMessage.getType(), response);
					mHandler.sendMessage(handlerMsg);
				}
			}
		}).start();
	}
	
	@Override
	public void onThrow(AbstractSocket socket, Throwable e) {

		// Only a throwable whose message is "reconnected" is forwarded, as message 26; a null or
		// any other throwable is ignored.
		if((e!=null) && "reconnected".equals(e.getMessage()))
		{
			mHandler.sendEmptyMessage(26);
		}
	}
}
