// Stand-in for the Point Mobile device SDK control class (vendor SDK, not served): keeps the screen-capture
// switch device-wide (all instances share it) and answers from it. A fresh device allows screen capture.
package device.sdk;

public class Control {

    private static final Object LOCK = new Object();
    private static boolean screenCaptureEnabled = true;

    public Control() {
    }

    public boolean isEnabledScreenCapture() {
        synchronized (LOCK) {
            return screenCaptureEnabled;
        }
    }

    public void setEnabledScreenCapture(boolean enabled) {
        synchronized (LOCK) {
            screenCaptureEnabled = enabled;
        }
    }
}
