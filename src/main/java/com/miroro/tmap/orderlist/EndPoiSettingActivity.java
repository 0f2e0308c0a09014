/*
 * Opens a web page for setting the end point of the current order and routes the page's JavaScript
 * alert and confirm calls into native dialogs. The URL comes from the mEndPoiSettingDomain
 * template, filled with the order sheet work date, the order sheet sequence and the driver code
 * held in the TMobile application. An alert's OK button returns RESULT_OK with the extra
 * "request_vehicle_end_poi" set to "1" and closes the screen. A confirm passes the user's choice
 * back to the page. onDestroy detaches and destroys the WebView before calling super.
 */
package com.miroro.tmap.orderlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miroro.tmap.ExceptionHandler;
import com.miroro.tmap.R;
import com.miroro.tmap.TMobile;
import com.miroro.tmap.base.BaseActivity;

public class EndPoiSettingActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        TMobile tMobile = (TMobile) getApplicationContext();

        setContentView(R.layout.activity_end_poi_setting);

        mWebView = (WebView) findViewById(R.id.web_view_end_poi_setting);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {

                // Returning true means the app owns the dialog, so the JsResult must be confirmed
                // or cancelled. The page's script stays blocked until that happens. The dialog is
                // not cancelable, so one of its buttons always resolves the result.
                new AlertDialog.Builder(EndPoiSettingActivity.this)
                    .setTitle(R.string.txt_end_poi_setting)
                    .setMessage(message)
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            result.confirm();

                            // The caller receives this extra through onActivityResult; any alert
                            // from the page ends the screen this way.
                            Intent intent = new Intent()
                                    .putExtra("request_vehicle_end_poi", "1");

                            setResult(RESULT_OK, intent);

                            finish();
                        }
                    }).setCancelable(false).create().show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,String message, final JsResult result) {
                // OK makes the page's confirm() return true and the cancel button makes it return
                // false; the activity stays open in both cases.
                new AlertDialog.Builder(EndPoiSettingActivity.this)
                        .setTitle(R.string.txt_end_poi_setting)
                        .setMessage(message)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false).create().show();
                return true;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The template's format specifiers are filled in order with the work date, the sequence
        // and the driver code. A template with more specifiers than these three arguments makes
        // String.format throw.
        mWebView.loadUrl(String.format(tMobile.mEndPoiSettingDomain, tMobile.mAllocationInfo.getOrderSheetWorkDate(), tMobile.mAllocationInfo.getOrderSheetSEQ(), tMobile.mDriverCode));
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeAllViews();
        mWebView.clearHistory();
        mWebView.clearCache(false);
        mWebView.loadUrl("about:blank");
        mWebView.destroy();

        super.onDestroy();
    }
}
