package com.ralveto.triplog.module.pdf;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static com.ralveto.triplog.module.dispatch.TeamSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.LoadDocument;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.S3FileUpAndDownUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Photos to PDF from a load stop's documents: camera, crop, enhance, Done, and the file kept as the stop's document. */
@RunWith(RobolectricTestRunner.class)
// the crop and the greying draw through Canvas, which only the native graphics mode really draws
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePhotoToPDFTest {
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /** The camera app answers the capture that the screen asked for last: a page photo written where it was told, or a cancel. */
    static void camera(TakePhotoToPDFActivity screen, boolean shoot) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        if (shoot) {
            // greyish paper with a dark line of text across it
            int[] pixels = new int[300 * 400];
            Arrays.fill(pixels, Color.rgb(190, 170, 120));
            Arrays.fill(pixels, 100 * 300, 130 * 300, Color.rgb(60, 50, 40));
            Bitmap page = Bitmap.createBitmap(pixels, 300, 400, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(FileUtils.getTempFile(app(), "IMG_TMP.jpg"))) {
                page.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        shadowOf(screen).receiveResult(capture, shoot ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        idle();
    }

    /** The crop dialog's OK or Cancel, then the enhancement run until the page shows. */
    static void crop(TakePhotoToPDFActivity screen, boolean ok) throws Exception {
        Dialog cropper = ShadowDialog.getLatestDialog();
        assertTrue(cropper instanceof ImgCorrectionDialog);
        int before = pages(screen);
        cropper.findViewById(ok ? R.id.btn_ok : R.id.btn_cancel).performClick();
        waitFor(() -> !cropper.isShowing() && (!ok || pages(screen) > before));
    }

    static int pages(TakePhotoToPDFActivity screen) {
        return ((androidx.viewpager2.widget.ViewPager2) screen.findViewById(R.id.vp_img)).getAdapter().getItemCount();
    }

    @Test
    public void twoPhotosBecomeAPdfDocumentOfTheStop() throws Exception {
        TeamSession.signIn("joy@haul.example", Collections.singletonMap("showLoad", true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DispatchInfoJobTest.acceptedLoad("D-410");
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        MainActivity main = DispatchInfoJobTest.openLoad("D-410");
        ((RecyclerView) main.findViewById(R.id.rv_pick_up)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_stop_upload_documents).performClick();
        idle();
        Dialog documents = ShadowDialog.getLatestDialog();
        documents.findViewById(R.id.tv_select_att_camera).performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoToPDFActivity.class.getName(), open.getComponent().getClassName());

        TakePhotoToPDFActivity screen = Robolectric.buildActivity(TakePhotoToPDFActivity.class, open).setup().get();
        idle();
        camera(screen, true);
        crop(screen, true);
        assertEquals(1, pages(screen));
        screen.findViewById(R.id.btn_take_more).performClick();
        idle();
        camera(screen, true);
        crop(screen, true);
        assertEquals(2, pages(screen));
        assertEquals("2 / 2", ((TextView) screen.findViewById(R.id.tv_pdf_title)).getText().toString());
        screen.findViewById(R.id.btn_done).performClick();
        waitFor(screen::isFinishing);
        assertEquals(TakePhotoToPDFActivity.RESULT_CODE_PDF, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> ((TextView) documents.findViewById(R.id.tv_attachments_num)).getText().toString().equals("DOCUMENTS: 1"));
        assertEquals("DOCUMENTS: 1", ((TextView) documents.findViewById(R.id.tv_attachments_num)).getText().toString());

        // the record is saved first; the file's uuid is set on it once the PDF is copied
        waitFor(() -> !ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null).uuid.isEmpty());
        LoadDocument doc = ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null);
        assertEquals("Pick-up 1", doc.name);
        // uploaded: the S3 stand-in keeps the PDF under the document's uuid, and the local copy loses its temporary name
        S3FileUpAndDownUtil s3 = new S3FileUpAndDownUtil();
        File kept = s3.getOtherFile(app(), doc.uuid, "pdf");
        waitFor(kept::isFile);
        // and the record links the uploaded file
        waitFor(() -> ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null).url != null);
        doc = ActiveRecordBase.querySingle(app(), LoadDocument.class, null, null);
        assertTrue(doc.url.endsWith(doc.uuid + ".pdf") && doc.dateUploaded != null);
        File stored = AmazonS3Client.objectFile(CommonPreferences.getAWSZone(app()).getS3Bucket(), s3.getS3FileKey(doc.uuid, "pdf"));
        try (PDDocument pdf = PDDocument.load(stored)) {
            assertEquals(2, pdf.getNumberOfPages());
            // each page is the photo, 30 points of margin around it, enhanced to dark text on white
            assertEquals(360, pdf.getPage(1).getMediaBox().getWidth(), 0.5);
            PDResources images = pdf.getPage(1).getResources();
            BufferedImage page = ((PDImageXObject) images.getXObject(images.getXObjectNames().iterator().next())).getImage();
            assertTrue((page.getRGB(30 + 150, 30 + 300) & 0xFF) > 235);
            assertTrue((page.getRGB(30 + 150, 30 + 115) & 0xFF) < 20);
        }
    }

    @Test
    public void cancelsEndTheScreenOnlyWithoutPagesAndOnePageComesBackAsAJpeg() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the camera closed before any page: the screen ends with no file for its caller
        TakePhotoToPDFActivity empty = Robolectric.buildActivity(TakePhotoToPDFActivity.class).setup().get();
        idle();
        camera(empty, false);
        assertTrue(empty.isFinishing());
        assertNull(TakePhotoToPDFActivity.Companion.getResultFile(app(), new ActivityResult(shadowOf(empty).getResultCode(), null)));

        TakePhotoToPDFActivity screen = Robolectric.buildActivity(TakePhotoToPDFActivity.class).setup().get();
        idle();
        camera(screen, true);
        // a cancelled crop opens the camera again
        crop(screen, false);
        camera(screen, true);
        crop(screen, true);
        // with a page taken, a closed camera leaves the screen on its pages
        screen.findViewById(R.id.btn_take_more).performClick();
        idle();
        camera(screen, false);
        assertFalse(screen.isFinishing());
        assertEquals(1, pages(screen));
        // a photo that gives no picture adds no page and leaves both buttons usable
        screen.findViewById(R.id.btn_take_more).performClick();
        idle();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Files.write(FileUtils.getTempFile(app(), "IMG_TMP.jpg").toPath(), "not a picture".getBytes());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, pages(screen));
        assertTrue(screen.findViewById(R.id.btn_done).isEnabled() && screen.findViewById(R.id.btn_take_more).isEnabled());

        screen.findViewById(R.id.btn_done).performClick();
        waitFor(screen::isFinishing);
        assertEquals(TakePhotoToPDFActivity.RESULT_CODE_IMG, shadowOf(screen).getResultCode());
        File jpeg = TakePhotoToPDFActivity.Companion.getResultFile(app(), new ActivityResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
        byte[] kept = Files.readAllBytes(jpeg.toPath());
        assertEquals((byte) 0xFF, kept[0]);
        assertEquals((byte) 0xD8, kept[1]);
        BufferedImage page = ImageIO.read(jpeg);
        assertEquals(300, page.getWidth());
        assertEquals(400, page.getHeight());
    }
}
