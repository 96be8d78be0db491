/*
 * Pending-action fragment that relaunches AfwProvisioningActivity when its action is executed. The
 * context it launches from is field-injected in onCreate.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.afw.AfwProvisioningActivity;
import net.quaritor.mobicontrol.pendingaction.fragments.PendingActionHandlerFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestartProvisioningPendingAction extends PendingActionHandlerFragment {

    private static final Logger log = LoggerFactory.getLogger(RestartProvisioningPendingAction.class);

    @Inject
	private Context context;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Members are injected after super.onCreate. Until then context stays null, and
    	// executePendingAction depends on it being set.
    	BaseApplication.getInjector2().injectMembers(this);
    }

    @Override
	protected void executePendingAction() {
		try {
    		log.debug("Restarting provisioning");
    		Intent i = new Intent(context, AfwProvisioningActivity.class);
			// The injected context need not be an Activity. Android requires
			// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Exception ex) {
			log.error("Provisioning start failed", ex);
		}
	}
 
}
