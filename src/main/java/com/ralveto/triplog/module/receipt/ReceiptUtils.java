/*
 * Manages the photo receipts attached to a record, all kept as image rows inside a TableLayout.
 * The attach flow checks the power user purchase or a free trial of 10 receipts, then lets the
 * user pick camera, gallery or a drawn signature, all writing to the file name chosen beforehand.
 * Each image row carries its receipt index as the plain tag and a signature uuid under a keyed
 * tag. getNextImageFile, saveAndUploadReceipts and deleteReceipt read those tags back to pick the
 * next index, to save, rename and upload files, or to drop one row and its file.
 */
package com.ralveto.triplog.module.receipt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.eSignature.ESignatureDialog;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.CameraActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.GalleryActivity;
import com.ralveto.triplog.util.ImgHandleUtil;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.NormalListDialog;
import com.ralveto.type.ReportLine;
import com.ralveto.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiptUtils {
    /**
     * A string resource id serves as the tag key because View.setTag with a key needs an
     * application resource id; showReceipt stores the uuid under it and saveAndUploadReceipts
     * reads it back.
     */
    private static final int TAG_SIGNATURE_UUID = R.string.receipt_utils_tag_signature_uuid;

    /** handle the attach receipt button; users without the power user package may try it
     * while fewer than 10 receipts exist
     * @param file receiptFile */
    public static void onAttachReceiptButtonClick(BaseFragmentActivity activity, File file) {
        // A null file ends the flow before any purchase check or dialog.
        if (file == null) return;
        if(Preferences.isPurchased(activity, BillingProduct.power_user_package)){
            getImage(activity, file);
        }else{
            long currentCount = ExpenseReceipt.count(activity);
            // With 7 receipts stored the trial body reports 10 - 7 = 3 remaining; at 10 or more, a
            // user without the purchase gets no dialog and no picker.
            if(currentCount<10L){
                NormalDialog.Companion.show(
                        activity,
                        FlavorUtils.getString(activity, R.string.receipt_add_try_dialog_title),
                        FlavorUtils.getString(
                                activity, R.string.receipt_add_try_dialog_body,
                                10L - currentCount,
                                BillingProduct.power_user_package.getPurchaseMessage("receipt photo")),
                        Preferences.isRealCustomer(activity) ? FlavorUtils.getString(activity, R.string.Upgrade) : null,
                        FlavorUtils.getString(activity, R.string.Try),
                        FlavorUtils.getString(activity, R.string.Cancel),
                        true,
                        true,
                        (dialog, which) -> {
                            // The Account page can only be opened from MainActivity; from any
                            // other activity the positive button just closes the dialog.
                            if (DialogInterface.BUTTON_POSITIVE == which && activity instanceof MainActivity) {
                                ((MainActivity)activity).gotoPage(MainActivity.Page.Account);
                            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                                // Going through the picker here is the only way a trial user
                                // reaches the camera, gallery or signature options.
                                getImage(activity, file);
                            }
                            return true;
                        }
                );
                // Logged every time the trial dialog is shown, not when the user picks an option.
                AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Try Attaching Receipt Photo Feature");
            }
        }
    }

    /** Let the user choose the image source: camera, gallery or manual signature
     * @param file receipt file*/
    private static void getImage(BaseFragmentActivity activity, File file) {
        // A finishing activity cannot host a dialog, so the picker is skipped.
        if (activity.isFinishing()) {
            return;
        }
        // The order of these three items must match the index checks in the click handler below: 0
        // camera, 1 gallery, 2 signature.
        List<String> listItems = new ArrayList<>();
        listItems.add(activity.getStr(R.string.Camera));
        listItems.add(activity.getStr(R.string.PhotoGallery));
        listItems.add(activity.getStr(R.string.receipt_manual_signature));
        NormalListDialog<String> normalListDialog = NormalListDialog.Companion.createNormalItems(
                activity,
                ContextCompat.getString(
                        activity,
                        R.string.receipt_get_image),
                null,
                listItems, null, null, null, null,
                NormalDialog.Companion.getTxtCancel(activity),
                (normalItemDialog, index) -> {
                    if(0==index){
                        // Only the file name is handed on, so the camera and gallery screens write
                        // the receipt under the name that getNextImageFile chose.
                        CameraActivity.startCamera(activity, file.getName());
                    }else if(1==index){
                        GalleryActivity.startGallery(activity, file.getName());
                    }else if(2==index){
                        startESignature(activity, file.getName());
                    }
                    return true;
                });
        normalListDialog.getBinding().rvList.setBackgroundColor(FlavorUtils.getColor(activity, 9));
        normalListDialog.setItemShowFun(
                (textView, itemName) -> {
                    textView.setTextSize(16f);
                    textView.setTextColor(FlavorUtils.getColor(activity, 102));
                    textView.setText(itemName);
                    return null;
                }
        );
        normalListDialog.showDialog();
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Get Image From");
    }

    /** if user select manual signature, open the ESignatureDialog and save the signature
     * as the receipt image*/
    private static void startESignature(BaseFragmentActivity activity, String fileName) {
        ESignatureDialog.Companion.start(activity, (receipt, signatureBitmap) -> {
            // The signature goes to the same file name in the external "receipts" folder, so it
            // takes the slot the receipt was reserved under.
            File file = FileUtils.getExternalFile(activity, "receipts", fileName);
            ImgHandleUtil.Companion.bitmapToFile(signatureBitmap, file);
            if (activity instanceof MainActivity) {
                List<BaseMainFragment> currentFragments = ((MainActivity)activity).currentFragments;
                // Only the first fragment in the list gets the new receipt; with no fragments the
                // file is still written but no view is refreshed.
                if (!currentFragments.isEmpty()) {
                    currentFragments.get(0).loadNewReceipt(receipt);
                }
            }
            return null;
        });
    }

    /** show receipt images
     * @param tableLayout Receipts
     * @param receiptFiles receiptFiles
     * @param fragment just for showReceiptMenuDialog*/
    public static void populateReceipts(Activity activity,
                                        TableLayout tableLayout,
                                        List<ExpenseReceipt> receiptFiles,
                                        BaseMainFragment fragment) {
        // Unload existing views.
        int startIdx = -1;
        // startIdx marks the first image row and count how many there are, so removeViews can drop
        // them as one contiguous block; with rows [header, image, image, button] this gives
        // startIdx 1 and count 2.
        int count = 0;
        for (int i=0; i<tableLayout.getChildCount(); i++) {
            // Every child of the table must be a TableRow, or this cast fails.
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            View child = tableRow.getChildAt(0);
            if (child instanceof ImageView) {
                // Free the view.
                ((ImageView) child).setImageBitmap(null);
                activity.unregisterForContextMenu(child);
                // Add to list of views to remove.
                if(startIdx == -1){
                    startIdx = i;
                }
                count++;
            }
        }
        // The block removal assumes the image rows sit next to each other; an image row after a
        // non-image row would shift which rows get removed.
        if (count != 0) tableLayout.removeViews(startIdx, count);

        // Load images.
        if (receiptFiles != null) {
            // A null list only clears the table; each receipt then goes through showReceipt, which
            // silently skips missing files.
            for (int i=0; i<receiptFiles.size(); i++) {
                ExpenseReceipt receipt = receiptFiles.get(i);
                showReceipt(activity, tableLayout, receipt.getFile(), receipt.uuid, fragment);
            }
        }
    }

    /** show receipt
     * @param tableLayout receiptLayout
     * @param file receipt file
     * @param uuid receipt uuid from eSignature*/
    public static void showReceipt(Activity activity, TableLayout tableLayout,
                                   File file, String uuid, BaseMainFragment fragment) {
        if (!FileUtils.exists(file)) return;
        long receiptIndex = ExpenseReceipt.getReceiptNumber(file);
        // getReceiptNumber returns -1 when it cannot read an index from the file, and such files
        // get no row.
        if (receiptIndex == -1) return; // Check to make sure we recognized the receipt's index.
        ImageView imageView = new ImageView(activity);

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 压缩分辨率 适配手机内存
        opts.inSampleSize = 2;
        // An inSampleSize of 2 decodes at half width and half height, a quarter of the pixels.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), opts));
        // The index is stored as a boxed Long; getNextImageFile and saveAndUploadReceipts cast it
        // back and deleteReceipt matches it with equals.
        imageView.setTag(receiptIndex);
        imageView.setTag(TAG_SIGNATURE_UUID, uuid);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Click and long click both open the same menu for this receipt index.
        imageView.setOnClickListener((v) -> fragment.showReceiptMenuDialog(receiptIndex));
        imageView.setOnLongClickListener((v) -> {
            fragment.showReceiptMenuDialog(receiptIndex);
            return true;
        });

        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, MyUtils.dip2px(activity, 200));
        int margin = ViewUtils.getDP(activity, 5);
        lp.setMargins(margin, margin, margin, margin);
        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(lp);
        // The span is copied from the first cell of the current last row, so the table needs at
        // least one row before any receipt is shown.
        lp2.span = ((TableRow.LayoutParams)((TableRow) tableLayout.getChildAt(tableLayout.getChildCount()-1))
                .getChildAt(0).getLayoutParams()).span;
        TableRow tableRow = new TableRow(activity);
        tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
        tableRow.addView(imageView, lp2);
        // Allow the image to expand.
        tableLayout.setStretchAllColumns(true);
        // Insert the new row above the last row.
        tableLayout.addView(tableRow, tableLayout.getChildCount() - 1);
    }


    public static File getNextImageFile(Activity activity, TableLayout tableLayout, ActiveRecordBase<?> record) {
        // Starting at -1 makes an empty table yield index 0; with tags 0 and 2 the next file uses
        // index 3.
        long receiptIndex = -1;
        for (int i=0; i<tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            if (!(tableRow.getChildAt(0) instanceof ImageView)) continue;
            ImageView view = (ImageView) tableRow.getChildAt(0);
            // Only image rows count, and their tags must hold a Long or this unboxing cast fails.
            receiptIndex = Math.max(receiptIndex, (long)view.getTag());
        }
        return ExpenseReceipt.getReceiptFile(activity, record, receiptIndex + 1);
    }
    /** save receipt files
     * @param tableLayout Receipts
     * @param receiptToTrigger record the receipts belong to
     * @param replaceFile first move the receipt files from their unassigned names to the record's names*/
    public static void saveAndUploadReceipts(Activity activity, TableLayout tableLayout,
                                             ActiveRecordBase<?> receiptToTrigger, boolean replaceFile) {
        // LinkedHashMap keeps the table's top-to-bottom order; the value is the signature uuid,
        // null for receipts not drawn as a signature.
        LinkedHashMap<Long, String> receiptFiles = new LinkedHashMap<>();
        for (int i=0; i<tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            View view = tableRow.getChildAt(0);
            if (!(view instanceof ImageView)) continue;
            receiptFiles.put((Long)view.getTag(), (String)view.getTag(TAG_SIGNATURE_UUID));
        }
        List<ExpenseReceipt> saved = ExpenseReceipt.saveReceipts(activity, receiptToTrigger, receiptFiles);
        if(replaceFile){
            // 重命名图片
            for (long idx : receiptFiles.keySet()) {
                // Moves each file from its unassigned name, built with a null record, to the
                // record's index-based name before the saved receipts are handled.
                FileUtils.rename(ExpenseReceipt.getReceiptFile(activity, null, idx),
                        ExpenseReceipt.getReceiptFileBasedOnIndex(receiptToTrigger, idx));
            }
        }
        for(ExpenseReceipt receipt:saved){
            // Each saved receipt's file is then renamed from the index-based name to the name that
            // receipt reports itself.
            FileUtils.rename(ExpenseReceipt.getReceiptFileBasedOnIndex(receiptToTrigger, receipt.idx), receipt.getFile());
        }
        // Uploading also needs the upload photo preference; an empty save uploads nothing.
        if (!saved.isEmpty() && Preferences.isUploadPhoto(activity))
            ExpenseReceipt.upload(activity, saved);
    }
    /**
     * Removes the first row whose tag equals receiptIndex together with its file; nothing happens
     * if no row matches.
     */
    public static void deleteReceipt(Activity activity, TableLayout tableLayout,
                                     ActiveRecordBase<?> receiptToDelete, long receiptIndex) {
        for (int i=0; i<tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            if (!(tableRow.getChildAt(0) instanceof ImageView)) {
                continue;
            }
            ImageView view = (ImageView) tableRow.getChildAt(0);
            if (view.getTag().equals(receiptIndex)) {
                tableLayout.removeView(tableRow);
                if(receiptToDelete==null){
                    // Without a record the file still has its unassigned name, so that name is
                    // deleted instead of the record-based one.
                    FileUtils.delete(ExpenseReceipt.getReceiptFile(activity, null, receiptIndex));
                }else{
                    FileUtils.delete(ExpenseReceipt.getReceiptFileBasedOnIndex(receiptToDelete, receiptIndex));
                }
                break;
            }
        }
    }

    /**clean receipt cache*/
    public static void clearReceiptCache(Context context) {
        // Deletion runs on the background runner; a null or empty temp list does nothing.
        TripLogViewUtils.runBackground(context, ()->{
            List<File> temps = ExpenseReceipt.getReceiptFileTemp(context);
            if (temps != null && !temps.isEmpty()) {
                for (File temp : temps) {
                    FileUtils.delete(temp);
                }
            }
        });
    }

    /**
     * Fills one report cell with receipt numbers; for two receipts where only the second has a url
     * and forReviewer is true, the texts are "1" and "2" followed by a view link.
     */
    public static void appendReportLine(ReportLine line, List<ExpenseReceipt> receipts, boolean forReviewer) {
        if (CollectionUtils.isEmpty(receipts)) {
            // No receipts still adds one empty cell, which keeps the line's columns aligned.
            line.appendEmpty(1);
        } else {
            List texts = new ArrayList<>();
            for (int i = 0; i < receipts.size(); i++) {
                String str = String.valueOf(i + 1);
                if (forReviewer && null != receipts.get(i).url) {
                    str += " <a target='_blank' href='" + receipts.get(i).url + "'>view</a>";
                }
                texts.add(str);
            }
            line.append(texts, null, false);
        }
    }
}
