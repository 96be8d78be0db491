package net.quaritor.mobicontrol.remotecontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.inject.Inject;
import com.samsung.android.knox.EnterpriseDeviceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input injection through Samsung Knox remote injection; a refused injection (no Knox licence or
 * permission) reports failure.
 */
public class InputInjectorImpl implements InputInjector {

    private static final Logger LOG = LoggerFactory.getLogger(InputInjectorImpl.class);

    private final EnterpriseDeviceManager enterpriseDeviceManager;

    @Inject
    public InputInjectorImpl(final EnterpriseDeviceManager enterpriseDeviceManager) {
        this.enterpriseDeviceManager = enterpriseDeviceManager;
    }

    @Override
    public boolean injectKeyEvent(final KeyEvent event, final boolean sync) {
        try {
            return enterpriseDeviceManager.getRemoteInjection().injectKeyEvent(event, sync);
        } catch (SecurityException e) {
            LOG.warn("key event injection refused", e);
            return false;
        }
    }

    @Override
    public boolean injectPointerEvent(final MotionEvent event, final boolean sync) {
        try {
            return enterpriseDeviceManager.getRemoteInjection().injectPointerEvent(event, sync);
        } catch (SecurityException e) {
            LOG.warn("pointer event injection refused", e);
            return false;
        }
    }
}
