/*
 * Drives a receipt scan through the main screen under Robolectric, against the stub server that
 * the class rule runs. A user who counts as a real customer but owns no power user package gets an
 * Upgrade dialog and no OCR screen. For a paid scan, buy stores a purchase and signs in through
 * the account page, and tapAddByPhoto opens the photo option. scan then draws the given lines into
 * a PNG, returns it as the gallery's pick, saves the crop and submits the OCR dialog, whose button
 * submitButton finds. The receipt test checks the editor, the saved expense, its one receipt and
 * the server's copy; the odometer test checks the fill-up's reading.
 */
package com.ralveto.triplog.module.ocr;

import static com.ralveto.triplog.module.expense.ExpenseScreens.await;
import static com.ralveto.triplog.module.expense.ExpenseScreens.idle;
import static com.ralveto.triplog.module.expense.ExpenseScreens.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.module.account.AccountFragment;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * Scanning a receipt from the transactions list: an unpaid user is sent to upgrade; after a Google
 * Play purchase the picture is cropped, read by the OCR engines and fills a new expense.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptScanTest {
    /**
     * The Robolectric application that preferences, queries and syncs all take as their context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the stub server once for the whole class; the payment in buy and every sync talk to it.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Clears the bought month that buy hands to the store once the class is done, so later test
     * classes start with no purchases.
     */
    @AfterClass
    public static void forgetPurchases() {
        BillingClient.setPurchasesForTest(null);
    }

    /** Opens the add dialog of the transactions list and taps its photo button. */
    private static void tapAddByPhoto(MainActivity main) {
        // The Expense page holds the transactions list, whose bottom centre button opens the add
        // dialog.
        main.gotoPage(MainActivity.Page.Expense);
        idle();
        main.getImgb_bottom_center_menu().performClick();
        idle();
        // The add dialog is the latest one shown, so its photo button is looked up there.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_expense_add_photo).performClick();
        idle();
    }

    private static boolean ocrOpen(MainActivity main) {
        // The OCR screen may sit in the main screen's own fragment list or in the container, so
        // both are checked; either one makes it count as open.
        for (BaseMainFragment f : main.currentFragments) if (f instanceof OcrFragment) return true;
        return main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OcrFragment;
    }

    @Test
    public void unpaidUserIsAskedToUpgradeInsteadOfScanning() throws Exception {
        ExpenseScreens.signIn("una@fleet.example");
        ExpenseScreens.earlierExpense();
        // The user counts as a real customer yet owns no power user package, as the next assertion
        // checks, so the photo button must stop at the upgrade offer.
        Preferences.setRealCustomer(app, true);
        MainActivity main = ExpenseScreens.main();
        assertFalse(Preferences.isPurchased(app, BillingProduct.power_user_package));
        tapAddByPhoto(main);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The upgrade offer is recognised by a view with the Upgrade text anywhere in the dialog's
        // window.
        assertNotNull(ExpenseScreens.withText(upgrade.getWindow().getDecorView(), app.getString(R.string.Upgrade)));
        assertFalse(ocrOpen(main));
    }

    /** Buys a month through Google Play from the account page, as a user who isn't yet a real customer can, then counts as one. */
    private void buy(MainActivity main) throws Exception {
        // The store reports a bought month; the account page's payment button takes it through Google Play to the server.
        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase(
                "{\"productId\":\"triplog.license.m\",\"purchaseToken\":\"" + "t".repeat(60) + "\",\"purchaseState\":0}", "")));
        main.gotoPage(MainActivity.Page.Account);
        idle();
        // The payment button carries the stored purchase through billing to the server; the wait
        // ends once the app counts as logged in.
        main.findViewById(R.id.btn_account_payment).performClick();
        await(() -> CommonPreferences.isLoggedIn(app));
        // The user is marked a real customer only after the purchase, and the package must then
        // show as purchased.
        Preferences.setRealCustomer(app, true);
        assertTrue(Preferences.isPurchased(app, BillingProduct.power_user_package));
    }

    /** Picks a picture of the text from the gallery, crops it and submits what the OCR engines read. */
    private void scan(MainActivity main, String... lines) throws Exception {
        // Chooses Photos in the dialog the caller opened; the screen then asks for content, and
        // the next line picks up that request.
        tapInDialog(app.getString(R.string.Photos));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(app.getCacheDir(), "picture.png");
        // The height is 140 plus 110 a line: the five receipt lines give 900 x 690 and the two
        // odometer lines give 900 x 360.
        BufferedImage image = new BufferedImage(900, 140 + lines.length * 110, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Paints the whole image in the starting colour; only after that does the colour turn
        // black for the text.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 44));
        // Baselines start at y = 110 and sit 110 pixels apart, so line i is at 110 + 110 i; the
        // fifth is at 550, inside the 690 height.
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 60, 110 + i * 110);
        g.dispose();
        ImageIO.write(image, "png", picture);
        // Answers the content request with the PNG's file uri, as if the gallery had picked it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        // The crop screen is the one the main screen started; saving must finish it before its
        // result is passed back.
        CropImageActivity crop = ExpenseScreens.opened(main, CropImageActivity.class);
        crop.findViewById(R.id.btn_crop_save).performClick();
        await(crop::isFinishing);
        // Delivers the crop's result to the main screen, which runs the OCR engines on the cropped
        // picture.
        ExpenseScreens.answer(main, crop);
        // The OCR dialog shows only after the engines return, so the test waits for its submit
        // button instead of idling once.
        await(() -> submitButton() != null);
        submitButton().performClick();
        idle();
    }

    /** The submit button of the OCR result dialog, once it shows. */
    private static View submitButton() {
        // Dialogs that no longer show are skipped, so a closed earlier dialog's button is never
        // returned; null means the OCR dialog is not up yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.findViewById(R.id.btn_dialog_submit_ocr) : null;
            if (v != null) return v;
        }
        return null;
    }

    @Test
    public void paidScanOfAReceiptFillsANewExpense() throws Exception {
        // The scanned picture goes to external storage, which must count as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExpenseScreens.signIn("paul@fleet.example");
        ExpenseScreens.earlierExpense();
        // the activity and the earlier expense on the server, as the app leaves them when it made them
        com.ralveto.appshared.web.Sync.sync(app);
        MainActivity main = ExpenseScreens.main();
        // The user pays before the scan; without the purchase, the photo button would end at the
        // upgrade offer.
        buy(main);
        ExpenseScreens.settle();

        tapAddByPhoto(main);
        scan(main, "HARBOR CAFE", "Date 03/12/2026", "Coffee 4.50", "Bagel 3.25", "TOTAL 7.75");
        await(() -> main.findViewById(R.id.et_expense_cost) != null);
        idle();

        // The OCR total line, TOTAL 7.75, fills the cost, while the merchant only has to contain
        // HARBOR in any letter case.
        assertEquals("7.75", ((TextView) main.findViewById(R.id.et_expense_cost)).getText().toString());
        String merchant = ((TextView) main.findViewById(R.id.actv_expense_edit_merchant)).getText().toString();
        assertTrue(merchant, merchant.toUpperCase().contains("HARBOR"));
        // the scanned picture shows in the editor as the new expense's receipt
        android.widget.TableLayout receipts = main.findViewById(R.id.tbl_expense_details);
        assertTrue(((android.widget.TableRow) receipts.getChildAt(0)).getChildAt(0) instanceof android.widget.ImageView);
        main.findViewById(R.id.tv_action).performClick();
        idle();
        // Takes the expense whose cost lies between 7 and 8, which is the scanned 7.75.
        Expense scanned = Expense.querySingle(app, Expense.class, null, "cost > 7 AND cost < 8", "Id");
        // The scanned expense carries method OA, where a hand-entered one in the receipt photo
        // test carries MA.
        assertEquals("OA", scanned.method);
        // the scanned picture is the expense's one receipt, uploaded, and the server holds it under the expense
        await(() -> Expense.load(app, Expense.class, scanned.getId()).serverId != null
                && scanned.getReceipts().size() == 1 && scanned.getReceipts().get(0).url != null);
        ((com.ralveto.appshared.activeandroid.Application) app).backgroundSync(() -> null).get();
        // Exactly one receipt exists, both locally and on the expense: the scanned picture, with
        // no second copy from the editor or the sync.
        assertEquals(1, ActiveRecordBase.query(app, ExpenseReceipt.class).size());
        assertEquals(1, scanned.getReceipts().size());
        // StubServer.kept() gives the server's store as JSON, with receipts under the account's
        // records.
        com.google.gson.JsonObject onServer = com.google.gson.JsonParser.parseString(StubServer.kept()).getAsJsonObject()
                .getAsJsonObject("accounts").getAsJsonObject("paul@fleet.example").getAsJsonObject("records").getAsJsonObject("receipts");
        assertEquals(1, onServer.size());
        com.google.gson.JsonObject receipt = onServer.entrySet().iterator().next().getValue().getAsJsonObject().getAsJsonObject("data");
        // The server's receipt points to the expense by the expense's server id, so the two are
        // linked there too.
        assertEquals(Expense.load(app, Expense.class, scanned.getId()).serverId.longValue(), receipt.get("expense").getAsLong());
    }

    @Test
    public void paidScanOfTheOdometerFillsTheFillUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExpenseScreens.signIn("olga@fleet.example");
        MainActivity main = ExpenseScreens.main();
        buy(main);
        ExpenseScreens.settle();

        // The fill-up path goes to the Gas page, takes the bottom menu's manual entry, then
        // presses the editor's OCR button.
        main.gotoPage(MainActivity.Page.Gas);
        idle();
        main.getImgb_bottom_center_menu().performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_fuel_add_manual).performClick();
        idle();
        main.findViewById(R.id.img_gas_ocr).performClick();
        idle();
        scan(main, "ODOMETER", "45678");
        idle();
        // The read 45678 shows as 045678, padded with a zero to six digits.
        assertEquals("045678", ((TextView) main.findViewById(R.id.et_gas_edit_odometer)).getText().toString());
    }
}
