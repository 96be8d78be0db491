package net.quaritor.mobiscan.ui.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes camera preview frames on the decoding thread. A DECODE message carries the frame's
 * luminance bytes (obj) and its width (arg1) and height (arg2); the outcome goes back to the
 * capture handler as DECODE_SUCCEEDED with the Result, or DECODE_FAILED.
 */
public final class DecodeHandler extends Handler {
    public static final int DECODE = 1;
    public static final int QUIT = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;

    private static final Logger LOGGER = LoggerFactory.getLogger(DecodeHandler.class);

    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    public DecodeHandler(final Looper looper, final Handler resultHandler, final Map<DecodeHintType, Object> hints) {
        super(looper);
        this.resultHandler = resultHandler;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(final Message message) {
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            final Looper looper = Looper.myLooper();
            if (looper != null && looper != Looper.getMainLooper()) {
                looper.quit();
            }
        }
    }

    private void decode(final byte[] data, final int width, final int height) {
        Result result = null;
        try {
            final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            LOGGER.debug("No barcode in frame");
        } finally {
            reader.reset();
        }
        if (result != null) {
            LOGGER.debug("Found barcode {}", result.getBarcodeFormat());
            Message.obtain(resultHandler, DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
        }
    }
}
