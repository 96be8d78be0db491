package net.quaritor.mobiscan.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecodeHandlerTest {
    private final List<Message> results = new ArrayList<>();
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message message) {
            results.add(Message.obtain(message));
        }
    };

    @Test
    public void frameWithQrCodeIsDecodedAndOneWithoutFails() throws Exception {
        final DecodeHandler decoder = new DecodeHandler(Looper.getMainLooper(), resultHandler,
                Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.POSSIBLE_FORMATS,
                        Collections.singletonList(BarcodeFormat.QR_CODE)));
        final BitMatrix matrix = new QRCodeWriter().encode("https://enroll.example/abc", BarcodeFormat.QR_CODE, 200, 200);
        final byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[y * 200 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }

        decoder.obtainMessage(DecodeHandler.DECODE, 200, 200, frame).sendToTarget();
        decoder.obtainMessage(DecodeHandler.DECODE, 200, 200, new byte[200 * 200]).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertEquals(DecodeHandler.DECODE_SUCCEEDED, results.get(0).what);
        assertEquals("https://enroll.example/abc", ((Result) results.get(0).obj).getText());
        assertEquals(DecodeHandler.DECODE_FAILED, results.get(1).what);
    }
}
