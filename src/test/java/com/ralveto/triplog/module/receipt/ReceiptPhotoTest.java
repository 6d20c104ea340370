/*
 * Attaches receipts to a new expense in the editor and checks what is stored. One test photographs
 * through CameraActivity, saves once without and once with an amount, and checks the single
 * receipt: a JPEG at half the photo's 3000 x 2000 size, whose bytes the S3 client's object store
 * also holds. Another signs on the pad once a location is simulated, then decrypts the receipt's
 * uuid back to the signing time, latitude and longitude. The last two check that GalleryActivity
 * closes on a cancelled picker without opening it again, and that CameraActivity closes when
 * external storage is not mounted.
 */
package com.ralveto.triplog.module.receipt;

import static com.ralveto.triplog.module.expense.ExpenseScreens.await;
import static com.ralveto.triplog.module.expense.ExpenseScreens.idle;
import static com.ralveto.triplog.module.expense.ExpenseScreens.tapInDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.CameraActivity;
import com.ralveto.triplog.util.GalleryActivity;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A receipt photo attached to a new expense: taken with the camera, kept scaled as JPEG, uploaded to the S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPhotoTest {
    /**
     * The Robolectric application used as context for preferences, queries and files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cameraPhotoIsKeptScaledAndUploaded() throws Exception {
        // The photo file lives on external storage, which must count as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExpenseScreens.earlierExpense();
        // a user who has used the app for real and bought no package gets the receipt trial
        Preferences.setRealCustomer(app, true);
        CommonPreferences.setCameraInstructionSkipped(app);
        // The controller is kept so the main screen can be paused and resumed after the camera
        // screen.
        ActivityController<MainActivity> controller = ExpenseScreens.start();
        MainActivity main = controller.get();
        ExpenseScreens.newExpenseEditor(main);

        main.findViewById(R.id.ll_expense_attach_receipt).performClick();
        idle();
        // The trial offer comes first; Try accepts it, then Camera picks the photo source.
        tapInDialog(app.getString(R.string.Try));
        tapInDialog(app.getString(R.string.Camera));
        Intent cameraScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraScreen.getComponent().getClassName());

        // Granted before setup, because the capture request read next is started while the camera
        // screen sets up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> cameraController = Robolectric.buildActivity(CameraActivity.class, cameraScreen).setup();
        CameraActivity camera = cameraController.get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes a 3000 x 2000 photo where it was told to
        File photo = com.ralveto.appshared.util.FileUtils.getExternalFile(app, "receipts", cameraScreen.getStringExtra(CameraActivity.EXTRA_IMAGE_FILE_NAME));
        // Full size is 3000 x 2000; the kept receipt must come out at 1500 x 1000.
        Bitmap shot = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 180, 40));
        // Written as PNG at the file the camera screen named, under receipts; the kept copy must
        // be JPEG, so a plain copy of this file would fail the checks.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The camera screen ends as soon as the capture is answered.
        assertTrue(camera.isFinishing());
        // Pausing and resuming the main screen stands for the return from the camera screen; the
        // editor's receipt is checked only after it.
        controller.pause().resume();
        idle();

        // a save without an amount is refused; the expense stays new for the next save
        main.findViewById(R.id.tv_action).performClick();
        idle();
        // Still one expense, so the refused save added nothing.
        assertEquals("only the earlier expense", 1, ActiveRecordBase.query(app, Expense.class).size());
        ((EditText) main.findViewById(R.id.et_expense_cost)).setText("18.00");
        main.findViewById(R.id.tv_action).performClick();
        idle();

        List<ExpenseReceipt> receipts = ActiveRecordBase.query(app, ExpenseReceipt.class);
        assertEquals(1, receipts.size());
        ExpenseReceipt receipt = receipts.get(0);
        // The receipt belongs to the expense of the second save, 18.00.
        assertEquals(18f, receipt.expense.cost, 0.001f);
        assertEquals("tracked as a new manual entry", "MA", receipt.expense.method);
        byte[] kept = Files.readAllBytes(receipt.getFile().toPath());
        // Every JPEG stream opens with 0xFF 0xD8, so the kept file was encoded anew from the PNG.
        assertEquals((byte) 0xFF, kept[0]);
        assertEquals((byte) 0xD8, kept[1]);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the bounds, so the size is known without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(receipt.getFile().getPath(), size);
        // 3000 x 2000 halved on each side gives 1500 x 1000.
        assertEquals(1500, size.outWidth);
        assertEquals(1000, size.outHeight);
        // The url is set once the upload is done; the stored object must then match the local
        // bytes exactly.
        await(() -> ExpenseReceipt.load(app, ExpenseReceipt.class, receipt.getId()).url != null);
        File stored = AmazonS3Client.objectFile(CommonPreferences.getAWSZone(app).getS3Bucket(), receipt.getS3Key());
        assertArrayEquals(kept, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void signatureIsKeptWithItsCodeOfTimeAndPlace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExpenseScreens.earlierExpense();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = ExpenseScreens.main();
        ExpenseScreens.newExpenseEditor(main);
        main.findViewById(R.id.ll_expense_attach_receipt).performClick();
        idle();
        tapInDialog(app.getString(R.string.receipt_manual_signature));
        Dialog pad = ShadowDialog.getLatestDialog();
        // Save stays disabled until there is both a stroke and a location.
        assertTrue("nothing to save before a signature and a place", !pad.findViewById(R.id.tv_save_1).isEnabled());
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.60621);
        here.setLongitude(-122.33207);
        here.setAccuracy(8);
        here.setTime(System.currentTimeMillis());
        // Feeds the fix to the location manager; idle lets the pad receive it.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        idle();
        View signature = pad.findViewById(R.id.sp_view);
        long t = SystemClock.uptimeMillis();
        // A down, move and up stroke across the pad draws the signature that enables Save.
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 90, 20, 0));
        pad.findViewById(R.id.tv_save_1).performClick();
        idle();

        ((EditText) main.findViewById(R.id.et_expense_cost)).setText("9.00");
        main.findViewById(R.id.tv_action).performClick();
        idle();
        ExpenseReceipt receipt = ActiveRecordBase.query(app, ExpenseReceipt.class).get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(receipt.getFile().getPath(), size);
        // The signature picture is kept 800 pixels wide.
        assertEquals(800, size.outWidth);
        // The receipt's id is the signature's code: signing time and place, encrypted with the key the server shares.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII), "AES"));
        // The leading 1 digit keeps the uuid's leading zero hex digits. toByteArray then starts
        // with a 0x01 byte, which offset 1 skips, and the next half-the-uuid's-length bytes are
        // the ciphertext. For example, a 32-digit uuid gives 17 bytes, of which 16 are decrypted.
        ByteBuffer code = ByteBuffer.wrap(aes.doFinal(new BigInteger("1" + receipt.uuid, 16).toByteArray(), 1, receipt.uuid.length() / 2));
        // The plaintext holds three ints in order: signing time in seconds, latitude, then
        // longitude.
        assertEquals(System.currentTimeMillis() / 1000, code.getInt(), 60d); // as doubles: a float holds today's seconds only to 128 s
        // 47.60621 times 100000 is 4760621, the latitude kept to five decimals.
        assertEquals(4760621, code.getInt());
        // -122.33207 times 100000 gives -12233207.
        assertEquals(-12233207, code.getInt());
    }

    /** Back from the gallery's picker, the screen starts again before it hears the answer: it closes, and the picker stays shut. */
    @Test
    public void galleryPickerOpensOnceAndACancelClosesTheScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExpenseScreens.earlierExpense();
        MainActivity main = ExpenseScreens.main();
        ExpenseScreens.newExpenseEditor(main);
        main.findViewById(R.id.ll_expense_attach_receipt).performClick();
        idle();
        tapInDialog(app.getString(R.string.PhotoGallery));
        Intent galleryScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), galleryScreen.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();

        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, galleryScreen).setup();
        // The picker is asked for only after work posted on the main looper runs; 300 ms lets that
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent picker = shadowOf(gallery.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The screen stops and restarts before the picker's answer arrives, as on the way back
        // from a picker.
        gallery.pause().stop().restart();
        // A cancel with no data intent.
        shadowOf(gallery.get()).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Another 300 ms with nothing started shows that the delayed open did not fire again after
        // the restart.
        assertNull("the picker is not opened again", shadowOf(gallery.get()).getNextStartedActivityForResult());
        ExpenseScreens.settle();
    }

    /** With no external storage there is no file for the photo: the camera screen closes instead of staying blank. */
    @Test
    public void cameraScreenClosesWithoutStorage() {
        // Without mounted storage there is no file for the photo, so setup alone must finish the
        // screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_IMAGE_FILE_DIR, "receipts")
                .putExtra(CameraActivity.EXTRA_IMAGE_FILE_NAME, "receipt.jpg");
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        assertTrue(camera.get().isFinishing());
        // Destroys the finished screen so it does not outlive the test.
        camera.destroy();
    }
}
