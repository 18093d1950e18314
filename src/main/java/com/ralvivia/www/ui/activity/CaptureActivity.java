/*
 * The camera is opened in onResume and released in onPause. The preview starts from onResume when
 * the surface already exists, or from surfaceCreated when the surface arrives later. Each preview
 * frame reaches onPreviewFrame, which builds a luminance source at the preview size and runs the
 * QR reader on it, dropping frames with no code. The first decoded text, trimmed, is passed to the
 * right menu's check request and the activity finishes.
 */
package com.ralvivia.www.ui.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvivia.www.R;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.fragment.SlidingMenuRightFragment;

import java.io.IOException;

/**
 * The QR scan: shows the camera's preview, reads each preview frame for a QR code, hands the watch
 * ID it holds to the right menu's check-and-bind flow and closes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader is reused for every preview frame.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When the camera cannot be opened, Camera.open throws a RuntimeException and the
            // screen closes without a preview.
            camera = Camera.open();
        } catch (RuntimeException e) {
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        // After a pause the surface may still exist, and then surfaceCreated does not fire again;
        // starting the preview here covers that case.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera;
            // nulling camera makes surfaceCreated do nothing until the next onResume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The surface can come up before onResume has opened the camera, or after onPause has
        // released it.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /** Reads the frame's luminance (the Y plane that starts an NV21 frame) for a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Once a code has been read and finish called, later frames are ignored, so at most one
        // check request is sent.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame (left 0, top 0, full width and height), and false means no
        // mirror; at 640x480, for example, the first 307200 bytes of the frame are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return; // no code in this frame: wait for the next
        }
        SlidingMenuRightFragment.getInstance().DoRequestCheckwatch(result.getText().trim(), null);
        finish();
    }
}
