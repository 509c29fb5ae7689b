/*
 * A single shared object drives the camera2 API for the calculator screen. The texture listener
 * calls openCamera once the view's surface exists. onOpened then starts a session whose outputs
 * are the preview surface and a one-image JPEG reader. takePicture later queues one still request
 * to that reader, and the reader's listener writes the bytes out. All camera and reader callbacks
 * are posted to backgroundHandler, so startBackgroundThread should run before openCamera.
 * closeCamera and stopBackgroundThread release the camera objects and the thread independently of
 * each other.
 */
package com.bramerel.vault.calculator.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.bramerel.vault.calculator.app.App_Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Front camera of the calculator screen: it keeps a hidden preview on the calculator's texture
 * view and, when a wrong password is entered, takes a photo of the intruder into
 * App_Constants.IMAGE_INTRUDER_ACCESS_PATH. Camera work runs on a background thread.
 */
public class Camera {

    /**
     * Log tag for every caught exception and failure message in this class.
     */
    public static final String TAG = Camera.class.getCanonicalName();
    /**
     * Shared instance; created lazily by getInstance and never cleared here.
     */
    public static Camera instance;
    /**
     * Activity used for the permission check, the camera service and the view lookup; when it is
     * null, openCamera does nothing.
     */
    public Activity activity;
    /**
     * Set in onOpened and cleared on disconnect, error or closeCamera; onConfigured and
     * takePicture test it for null.
     */
    public CameraDevice cameraDevice;
    /**
     * Set only when the session is configured; while it is null, takePicture returns at once.
     */
    public CameraCaptureSession captureSession;
    /**
     * JPEG reader created in openCamera; it is also an output of the session built in
     * startPreview.
     */
    public ImageReader imageReader;
    /**
     * Taken from the texture view in openCamera and reused by startPreview to build the preview
     * Surface.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Both the thread and its handler stay null until startBackgroundThread and are cleared again
     * by stopBackgroundThread.
     */
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;

    /**
     * Not synchronized. Each call rebinds the shared instance to the given activity, so the last
     * caller's activity is the one used by later opens.
     */
    public static Camera getInstance(Activity activity) {
        if (instance == null) {
            instance = new Camera();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Opens the camera as soon as the calculator's texture view has its surface.
     */
    public final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        // The surface's width and height become the preview buffer size inside openCamera.
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera(width, height);
        }

        // Size changes are ignored; the buffer keeps the size set when the camera was opened.
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        // Returning true lets the TextureView release the SurfaceTexture itself; the camera is not
        // closed here.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        // Preview frames need no handling.
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    /**
     * Calling this again while the thread exists changes nothing. The handler is bound to the new
     * thread's looper.
     */
    public void startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("IntruderCamera");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    /**
     * quitSafely lets messages already due run first, and join waits for the thread to end. An
     * interruption is only logged; the fields are cleared in either case.
     */
    public void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, e.toString());
            }
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    /**
     * Opens the front camera (or the first one when there is no front camera) with the preview
     * size of the view. Without the camera permission nothing is opened.
     */
    public void openCamera(int width, int height) {
        // Returns silently when there is no activity or the camera permission is missing.
        if (activity == null || activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A missing view or a texture that is not yet available ends the call before any camera
        // work.
        Auto_Fit_Texture_View textureView = findTextureView();
        surfaceTexture = textureView != null ? textureView.getSurfaceTexture() : null;
        if (surfaceTexture == null) {
            return;
        }
        // Sets the preview stream to the view's size.
        surfaceTexture.setDefaultBufferSize(width, height);
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            // The first id is taken, and then any front-facing id replaces it. For ids "0" (back)
            // and "1" (front) the result is "1"; with only "0" it stays "0". With two front
            // cameras, the later one in the list wins.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT)) {
                    cameraId = id;
                }
            }
            // Reached only when the device lists no camera.
            if (cameraId == null) {
                return;
            }
            // A JPEG stream must have one of the camera's JPEG sizes (the hidden view's size fails the session).
            Size jpegSize = manager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG)[0];
            // maxImages is 1, so saveImage must close each image before the reader can hand out
            // another one.
            imageReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, 1);
            // The listener runs on the background handler, so file writing stays off the calling
            // thread.
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    saveImage(reader.acquireLatestImage());
                }
            }, backgroundHandler);
            // The SecurityException catch below covers a permission that is revoked between the
            // check above and this call.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Only the device is closed here; the session and reader stay until
                    // closeCamera.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.d(TAG, e.toString());
        }
    }

    public Auto_Fit_Texture_View findTextureView() {
        return activity.findViewById(com.bramerel.vault.calculator.R.id.textureView);
    }

    /**
     * Relies on cameraDevice, surfaceTexture and imageReader having been set by openCamera. Both
     * surfaces go into the session because a later still request may only target surfaces the
     * session was configured with, while the repeating request uses just the preview.
     */
    public void startPreview() {
        try {
            final Surface previewSurface = new Surface(surfaceTexture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The camera may have been closed or lost before configuration finished.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        // Repeating preview request with no per-frame callback.
                        session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                    } catch (CameraAccessException e) {
                        Log.d(TAG, e.toString());
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // captureSession stays null here, so takePicture will do nothing.
                    Log.d(TAG, "preview configuration failed");
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Takes one still picture; the image reader saves it. Does nothing while the camera is not
     * open.
     */
    public void takePicture() {
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        try {
            // The still request targets only the reader; the preview's repeating request keeps
            // running alongside it.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // The front camera image is mirrored and turned; a fixed portrait rotation is used.
            builder.set(CaptureRequest.JPEG_ORIENTATION, 270);
            // The finished image arrives through the reader's listener, not through a capture
            // callback.
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            // IllegalStateException covers a session that was closed after the null checks above.
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Writes the JPEG bytes to a new file named after the current time in the intruder folder.
     */
    public void saveImage(Image image) {
        // acquireLatestImage gives null when no image is ready.
        if (image == null) {
            return;
        }
        File folder = new File(App_Constants.IMAGE_INTRUDER_ACCESS_PATH);
        // The result of mkdirs is not checked; if the folder cannot be made, FileOutputStream
        // throws and the error is only logged.
        folder.mkdirs();
        // File names are unique only to the millisecond.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream output = new FileOutputStream(file)) {
            // A JPEG image has a single plane holding the compressed bytes; remaining() is their
            // length.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            output.write(bytes);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            // Closing returns the image's buffer to the reader; with one allowed image, this is
            // what lets the next capture be delivered.
            image.close();
        }
    }

    /**
     * Closes the session, then the device, then the reader. The background thread and
     * surfaceTexture are left as they are.
     */
    public void closeCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
