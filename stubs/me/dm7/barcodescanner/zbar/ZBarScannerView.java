// Stand-in for barcodescanner's ZBarScannerView (me.dm7), whose AAR loads zbar's native libraries: the served core view's camera preview, decoded with ZXing (pure Java).
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.hardware.Camera;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import me.dm7.barcodescanner.core.BarcodeScannerView;

public class ZBarScannerView extends BarcodeScannerView {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private ResultHandler resultHandler;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Decodes one preview frame (NV21, its luminance plane first); after a code is found, scanning waits for resumeCameraPreview. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        ResultHandler handler = resultHandler;
        if (handler == null || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = null;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (text == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        resultHandler = null;
        Result result = new Result(text);
        post(() -> handler.handleResult(result));
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        super.resumeCameraPreview();
    }
}
