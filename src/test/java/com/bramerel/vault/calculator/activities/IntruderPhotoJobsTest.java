/*
 * Checks intruder photos on the calculator. setUp turns the intruder setting on, stores PIN 2468,
 * grants the camera permission and adds a back camera "0" and a front camera "1"; only the front
 * camera has a 640x480 stream map. Two shadows play the hardware: CameraHardware records each
 * still request in stills and posts a frame to its surfaces, and JpegFrame gives the resulting
 * image one plane that holds JPEG. The app saves the photo on its camera thread, so waitForPhotos
 * polls the intruder folder before the tests compare counts and bytes.
 */
package com.bramerel.vault.calculator.activities;

import static com.bramerel.vault.calculator.activities.CalculatorKeys.calculator;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.press;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.savePin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Calculator_New;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.camera.Camera;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Intruder photos: a wrong PIN of the PIN's length takes a front-camera photo (premium, setting on). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {IntruderPhotoJobsTest.CameraHardware.class, IntruderPhotoJobsTest.JpegFrame.class})
public class IntruderPhotoJobsTest {

    // The exact bytes the saved photo file must hold; JpegFrame puts them into the captured
    // image's plane.
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    // Static so that the shadow and the tests share it; setUp clears it, because statics outlive
    // one test.
    static final List<CaptureRequest> stills = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        savePin("constant_password", "2468");
        SharedPref.set_IntruderAccess(1);
        Camera.instance = null; // its camera thread was quit with the last test's loopers
        stills.clear();
        // With a count of 0 the poll stops as soon as every file present has bytes, and the files
        // it returns are left over from an earlier test.
        for (File left : waitForPhotos(0)) {
            left.delete();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // Both configurations are 640x480, so the image reader the app sizes from this map is 640
        // wide, as the first test checks.
        StreamConfiguration[] jpeg = {new StreamConfiguration(0x21 /* BLOB */, 640, 480, false),
                new StreamConfiguration(0x22 /* preview */, 640, 480, false)};
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(jpeg,
                new StreamConfigurationDuration[0], new StreamConfigurationDuration[0], null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, false));
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Camera "1" faces front, and the first test checks that the device the app opened has
        // that id.
        shadowOf(cameras).addCamera("0", back);
        shadowOf(cameras).addCamera("1", front);
    }

    @Test
    public void aWrongPinOfThePinsLengthTakesAFrontCameraPhoto() throws Exception {
        // An active purchase is one of the conditions for a photo; the second test presses a PIN
        // once without it.
        Premium.setActivePurchaseForTest(true);
        Calculator_New calc = cameraReady();
        // "1357" is wrong and has the same four digits as 2468, so exactly one still request is
        // expected.
        press(calc, "1357=");
        assertEquals(1, stills.size());
        assertEquals("1", Camera.getInstance(calc).cameraDevice.getId());
        assertEquals(640, Camera.getInstance(calc).imageReader.getWidth());
        File[] photos = waitForPhotos(1);
        assertEquals(1, photos.length);
        // The file matches JPEG byte for byte, so the app writes the plane's bytes to disk
        // unchanged.
        assertArrayEquals(JPEG, Files.readAllBytes(photos[0].toPath()));
    }

    @Test
    public void noPhotoUnpaidWithTheSettingOffOrForAnotherLength() throws Exception {
        // The first three presses use cameraReady, so an open capture session is not the reason no
        // photo is taken. They cover no purchase, a five-digit wrong PIN, and the right PIN. The
        // last press has the setting turned off.
        press(cameraReady(), "1357=");
        Premium.setActivePurchaseForTest(true);
        press(cameraReady(), "13579=");
        press(cameraReady(), "2468=");
        SharedPref.set_IntruderAccess(0);
        press(calculator(null, null), "1357=");
        assertEquals(0, stills.size());
        // waitForPhotos(1) polls for about 5 s before it returns the empty folder, which gives a
        // late write time to show up.
        assertEquals(0, waitForPhotos(1).length);
    }

    /** The calculator with its hidden preview shown, as the display's renderer makes it available. */
    static Calculator_New cameraReady() throws InterruptedException {
        Calculator_New calc = calculator(null, null);
        TextureView view = calc.findViewById(R.id.textureView);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // Robolectric renders nothing, so the surface listener is called by hand with a 3x3 size;
        // this is what makes the app open the camera.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 3, 3);
        // The session is created on the camera thread, so the loop waits up to 50 × 20 ms = 1 s
        // for it.
        for (int i = 0; i < 50 && Camera.getInstance(calc).captureSession == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(Camera.getInstance(calc).captureSession != null);
        return calc;
    }

    static File[] waitForPhotos(int count) throws InterruptedException {
        File[] photos = new File[0];
        // 250 tries of 20 ms give about 5 s. The last listing is returned even with fewer than
        // count files, and a null listing (no folder yet) keeps the previous array.
        for (int i = 0; i < 250; i++) {
            File[] found = new File(App_Constants.IMAGE_INTRUDER_ACCESS_PATH).listFiles();
            photos = found == null ? photos : found;
            // The photo is written on another thread: a file that is there may not hold its bytes yet.
            if (photos.length >= count && java.util.Arrays.stream(photos).allMatch(photo -> photo.length() > 0)) break;
            Thread.sleep(20);
        }
        return photos;
    }

    /** The camera hardware's part: a still capture puts a frame into the request's surfaces. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CameraHardware extends ShadowCameraCaptureSessionImpl {
        @Implementation
        @Override
        protected int capture(CaptureRequest request, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback,
                              Handler handler) {
            // The request is recorded before its frame is posted, so stills counts every capture
            // the app asked for.
            stills.add(request);
            for (Surface surface : request.getTargets()) {
                // Locking and posting a canvas queues one frame on each target surface, which lets
                // the app's image reader receive an image.
                surface.unlockCanvasAndPost(surface.lockCanvas(null));
            }
            return 1;
        }
    }

    /** The frame's bytes, which the camera's JPEG encoder would put into the image's one plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegFrame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass,
                    ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0), ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(JPEG))));
            return planes;
        }
    }
}
