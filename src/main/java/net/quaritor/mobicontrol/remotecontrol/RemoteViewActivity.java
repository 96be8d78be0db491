package net.quaritor.mobicontrol.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * Utility activity for handling MediaProjection permission request.
 */
public class RemoteViewActivity extends Activity
{
    /** Request code for the capture request. */
    private static final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	final MediaProjectionManager pm = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	startActivityForResult(pm.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);

	Log.i("example-rc-service",
	    String.format("[RemoteViewActivity][onActivityResult] code=%s, result=%s", requestCode, resultCode));
	// The result code and intent are forwarded to the holder's handler only for this request.
	// Without a holder the result is dropped.
	if (requestCode == REQUEST_CODE)
	{
	    final RemoteViewControllerImpl rvHolder = RemoteViewHolder.getInstance();
	    if (rvHolder != null)
	    {
		final Message msg = new Message();
		msg.what = 0xDEAD;
		msg.arg1 = resultCode;
		msg.obj = data;

		rvHolder.getHandler().sendMessage(msg);
	    }
	}
	// The activity finishes on every result, since it exists only to host the permission prompt.
	finish();
    }
}
