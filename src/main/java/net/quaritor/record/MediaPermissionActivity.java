/*
 * Runs the consent flow a recording needs before capture can begin: show the terms page or skip
 * it, request the runtime permissions, then either reuse a projection intent passed in the launch
 * extras or ask the system for screen-capture consent. tcResolved gates the permission step. The
 * cancelled flag lets at most one cancellation broadcast go out, whatever mix of back press,
 * denial, invalidation broadcast or destruction occurs. Window visibility is reported by global
 * broadcast, while a local receiver registered in onPostCreate and removed in onDestroy lets other
 * code close the screen.
 */
package net.quaritor.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Shows the recording terms screen, requests the runtime permissions, then obtains screen-capture
 * consent. The outcome goes out as a local "net.quaritor.media.PROJECTION_COMPLETED" broadcast, which
 * carries the result code and, on success, the projection data intent.
 */
public class MediaPermissionActivity extends Activity {

    /**
     * Global broadcast sent by notifyTcWindowStatus; its boolean status extra is true while the
     * screen is shown and false once it pauses or is cancelled with finishing.
     */
    public static final String ACTION_TC_DISPLAY = "net.quaritor.record.ACTION_TC_DISPLAY";
    public static final String EXTRAS_TC_DISPLAY_STATUS = "status";

    /**
     * Local broadcast that closes this screen as cancelled, honoured only if its timestamp extra
     * is positive and no more than 1000 ms behind the current clock.
     */
    public static final String ACTION_TC_INVALID = "net.quaritor.record.ACTION_TC_INVALID";
    public static final String EXTRAS_TC_INVALID_TIMESTAMP = "timestamp";

    /**
     * Both request codes derive from one base so they stay distinct: 3835 tags the screen-capture
     * consent result and 3836 the runtime permission result.
     */
    private static final int BASE_REQ_CODE = 3834;
    private static final int MEDIA_PROJECTION_REQ_CODE = BASE_REQ_CODE + 1;
    private static final int PERMISSION_REQ_CODE = BASE_REQ_CODE + 2;

    private MediaProjectionManager projectionManager;
    private String[] dangerousPermissions;
    /**
     * Projection data from an earlier consent; when present the system consent dialog is skipped
     * and this intent is reported as a success.
     */
    private Intent mediaProjectionCachedIntent;
    /**
     * Set on the first cancellation so later calls to cancelPermissionActivity send no further
     * broadcast.
     */
    private boolean cancelled;
    private WebView termsAndConditionsWebView;
    /**
     * True once the terms are accepted or bypassed; onDestroy treats false as a cancellation, and
     * onPostCreate only schedules the Glass auto-accept while it is false.
     */
    private boolean tcResolved;
    private LocalBroadcastManager localBroadcastManager;

    private final BroadcastReceiver rcReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            Log.i("REC", "[MediaPermissionActivity][onReceive] +++ intent=" + intent);
            final String action = intent.getAction();
            if (ACTION_TC_INVALID.equals(action)) {
                // A missing extra yields 0, which fails the positive check below, so the broadcast
                // is ignored.
                final long timestamp = intent.getLongExtra(EXTRAS_TC_INVALID_TIMESTAMP, 0L);
                // Force assert timestamp is 1 second from current time
                if (timestamp > 0L) {
                    long deltaTime = System.currentTimeMillis() - timestamp;
                    if (deltaTime <= 1000L) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Cancels with finishing, so the window is also reported hidden
                                // before the screen closes.
                                cancelPermissionActivity(true);
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("REC", "Creating T&C screen ..");
        setTitle(AppResources.StringResources.projection_activity_title);
        setContentView(AppResources.LayoutResources.activity_recording_projection);
        // Announces the window as shown before any terms or permission work starts.
        notifyTcWindowStatus(true);

        final Intent intent = getIntent();
        // May be null; arePermissionsGranted then reports true and the flow goes straight to
        // projection consent.
        dangerousPermissions = intent.getStringArrayExtra("permissions");
        mediaProjectionCachedIntent = getIntent().getParcelableExtra("media_projection_intent");
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // We only ask for Recording T&C if it's not bypassed
        Button acceptTcButton = (Button) findViewById(AppResources.IdResources.recording_terms_and_conditions_accept_button);
        boolean shouldBypassTc = getIntent().getBooleanExtra("bypass_recording_tc", false);
        if (!shouldBypassTc) {
            termsAndConditionsWebView = (WebView) findViewById(AppResources.IdResources.recording_terms_and_conditions_webview);
            initWebView(termsAndConditionsWebView);
            // The terms page comes from the app assets; the WebViewClient set in initWebView keeps
            // link navigation inside the view, which gives onBackPressed a history to walk.
            termsAndConditionsWebView.loadUrl("file:///android_asset/recording_tc.html");
            acceptTcButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w("REC", "User accepted recording T&C");
                    setTcResolved();
                }
            });
        } else {
            acceptTcButton.setVisibility(View.INVISIBLE);
            // Posting defers resolution to a later main-thread message instead of running it
            // inside onCreate, so the permission step starts after creation completes.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.w("REC", "Bypassed recording T&C");
                    setTcResolved();
                }
            });
        }
    }

    /**
     * Moves past the terms step: requests any missing permissions, whose answer arrives in
     * onRequestPermissionsResult, or continues directly when all are already granted.
     */
    private void setTcResolved() {
        tcResolved = true;
        if (!arePermissionsGranted()) {
            ActivityCompat.requestPermissions(this, dangerousPermissions, PERMISSION_REQ_CODE);
        } else {
            handlePostGrantPermissions();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.registerReceiver(rcReceiver, new IntentFilter(ACTION_TC_INVALID));
        // Build.MODEL is matched by substring, so any model name containing Glass qualifies; the
        // click after 2000 ms goes through the same listener as a manual accept.
        if (!tcResolved && Build.MODEL.contains("Glass")) {
            // On Glass devices, auto-accept the T&C after a short delay
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Button acceptTcButton = (Button) findViewById(AppResources.IdResources.recording_terms_and_conditions_accept_button);
                    if (acceptTcButton.isClickable()) {
                        acceptTcButton.performClick();
                    }
                }
            }, 2000L);
        }
    }

    /**
     * With a cached projection intent, it is reported as RESULT_OK and the screen closes;
     * otherwise the system capture dialog starts and its answer arrives in onActivityResult under
     * request code 3835.
     */
    private void handlePostGrantPermissions() {
        Log.i("REC", "All required permissions now granted, proceed ..");
        if (mediaProjectionCachedIntent == null) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), MEDIA_PROJECTION_REQ_CODE);
        } else {
            sendResultCompletion(RESULT_OK, mediaProjectionCachedIntent);
            finish();
        }
    }

    private void sendResultCompletion(int result, Intent mediaProjectionIntent) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Same action as the cancellation broadcast; listeners tell outcomes apart by the
        // media_projection_result extra.
        Intent intent = new Intent("net.quaritor.media.PROJECTION_COMPLETED");
        intent.putExtra("media_projection_result", result);
        intent.putExtra("media_projection_intent", mediaProjectionIntent);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQ_CODE) {
            // Re-checks the whole permission list rather than reading grantResults, so the
            // decision reflects the current grant state of every entry.
            if (arePermissionsGranted()) {
                handlePostGrantPermissions();
            } else {
                // Permission request denied. Terminate.
                cancelPermissionActivity(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == MEDIA_PROJECTION_REQ_CODE) {
            // The system result code is forwarded as is, so a refused consent reaches listeners as
            // that code; onDestroy adds no cancellation because permissions are granted by then.
            sendResultCompletion(resultCode, intent);
        }
        // Finishes for any request code, not only the capture consent.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the terms page history; only with none left does it cancel, passing
        // false because super.onBackPressed finishes the activity itself.
        if (termsAndConditionsWebView != null && termsAndConditionsWebView.canGoBack()) {
            termsAndConditionsWebView.goBack();
        } else {
            cancelPermissionActivity(false);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("REC", "Recording T&C screen resume");
        notifyTcWindowStatus(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("REC", "Recording T&C screen pause");
        notifyTcWindowStatus(false);
    }

    @Override
    protected void onDestroy() {
        Log.i("REC", "Destroying T&C screen ..");
        localBroadcastManager.unregisterReceiver(rcReceiver);
        // Closing before the terms were resolved, or with permissions still missing, counts as
        // cancellation; the cancelled flag keeps this from sending a second broadcast.
        if (!tcResolved || !arePermissionsGranted()) {
            cancelPermissionActivity(false);
        }
        super.onDestroy();
    }

    /**
     * checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0 only when every
     * entry is granted; two grants and one denial give -1. A null or empty list counts as granted.
     */
    private boolean arePermissionsGranted() {
        int checkResult = 0;
        if (dangerousPermissions != null && dangerousPermissions.length > 0) {
            for (String permission : dangerousPermissions) {
                int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
                checkResult += permissionStatus;
            }
        }
        return checkResult == 0;
    }

    /**
     * Sends the RESULT_CANCELED completion at most once; finishActivity also reports the window
     * hidden and closes the screen, which callers already finishing skip.
     */
    private void cancelPermissionActivity(boolean finishActivity) {
        if (!cancelled) {
            cancelled = true;
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            Intent intent = new Intent();
            intent.setAction("net.quaritor.media.PROJECTION_COMPLETED");
            intent.putExtra("media_projection_result", RESULT_CANCELED);
            localBroadcastManager.sendBroadcast(intent);
        }
        if (finishActivity) {
            notifyTcWindowStatus(false);
            finish();
        }
    }

    private synchronized void notifyTcWindowStatus(boolean status) {
        final Intent intent = new Intent(ACTION_TC_DISPLAY);
        intent.putExtra(EXTRAS_TC_DISPLAY_STATUS, status);
        // Uses the context-wide sendBroadcast rather than LocalBroadcastManager, so receivers
        // registered with a context see the window status.
        sendBroadcast(intent);
    }

    // Permission request API
    public static void requestPermissions(Context context, final String[] permissions,
                                          final Intent mediaProjectionIntent, boolean bypassTc) {
        Intent intent = new Intent(context, MediaPermissionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an activity, as with the
        // recording service that calls this.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("permissions", permissions);
        // Leaving the extra out makes the activity request fresh capture consent.
        if (mediaProjectionIntent != null) {
            intent.putExtra("media_projection_intent", mediaProjectionIntent);
        }
        intent.putExtra("bypass_recording_tc", bypassTc);
        context.startActivity(intent);
    }

    private static void initWebView(final WebView webview) {
        webview.setWebViewClient(new WebViewClient());
    }
}
