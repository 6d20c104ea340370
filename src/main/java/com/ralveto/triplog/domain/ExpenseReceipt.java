/*
 * A database record that ties one numbered receipt photo to an expense, trip or time entry and
 * moves that photo between local storage and S3. The local file name combines uuid and idx, while
 * the S3 key uses only uuid. saveReceipts reconciles an owner's stored receipts against a map of
 * index to uuid. The static upload and download methods run batches in the background behind a
 * progress dialog, and each calls the matching per-receipt instance method. Aggregate queries
 * reuse the idx column to carry counts and distinct owner ids, and the reflective INDEX_FIELD
 * reads them back out.
 */
package com.ralveto.triplog.domain;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.S3Utils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.ProgressDialog;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Table(name = "ExpenseReceipt")
public class ExpenseReceipt extends ActiveRecordBase<ExpenseReceipt> {
  /**
   * Compared with a strict greater-than, and only once before a batch starts: with 10 photos
   * uploaded a whole batch is still allowed, and with 11 uploads are blocked unless cloud storage
   * is purchased.
   */
  public static final int MAX_FREE_PHOTOS = 10;

  /**
   * In JSON the owner links are replaced by the server-id properties below, so the nested records
   * are not serialized.
   */
  @Column(name = "expense")
  @JsonIgnore
  public Expense expense;

  @Column(name = "trip")
  @JsonIgnore
  public Trip trip;

  @Column(name = "timeEntry")
  @JsonIgnore
  public TimeEntry timeEntry;

  /**
   * The photo's position among its owner's receipts and the map key used by saveReceipts; count
   * and the id queries also alias their result column to it.
   */
  @Column(name = "idx")
  public long idx;

  @Column(name = "url")
  public String url;

  /**
   * Names both the local file and the S3 object, so changing it detaches the record from any file
   * already stored.
   */
  @Column(name = "uuid")
  public String uuid;

  /**
   * Set only after a successful S3 upload; countUploaded counts rows where it is not null.
   */
  @Column(name = "dateUploaded")
  public Date dateUploaded;

  private static final String INDEX_FIELD_NAME = "idx";
  private static final String URL_FIELD_NAME = "url";
  private static final Field INDEX_FIELD;
  public static final Field URL_FIELD;
  static {
    // getField finds public fields only, so renaming idx or url, or making either private, makes
    // class initialization throw.
    try {
      INDEX_FIELD = ExpenseReceipt.class.getField(INDEX_FIELD_NAME);
      URL_FIELD = ExpenseReceipt.class.getField(URL_FIELD_NAME);
    } catch (final Exception e) {
      throw new RuntimeException();
    }
  }

  public ExpenseReceipt() {
  }

  public ExpenseReceipt(final Context context) {
    super(context);
  }

  @SuppressWarnings("unused")
  @JsonProperty("timeEntry")
  public Long getTimeEntryServerId() {
    // Sends the linked time entry as its server id under the JSON key "timeEntry".
    return getServerId(timeEntry);
  }

  @SuppressWarnings("unused")
  public void setTimeEntryServerId(final Long serverId) {
    // Resolves an incoming server id back to the local TimeEntry record.
    timeEntry = findByServerId(TimeEntry.class, serverId);
  }

  @SuppressWarnings("unused")
  @JsonProperty("expense")
  public Long getExpenseServerId() {
    return getServerId(expense);
  }

  @SuppressWarnings("unused")
  public void setExpenseServerId(final Long serverId) {
    expense = findByServerId(Expense.class, serverId);
  }

  @SuppressWarnings("unused")
  @JsonProperty("trip")
  public Long getTripServerId() {
    return getServerId(trip);
  }

  @SuppressWarnings("unused")
  public void setTripServerId(final Long serverId) {
    trip = findByServerId(Trip.class, serverId);
  }

  @JsonIgnore
  public File getFile() {
    // For example, uuid "abc" with idx 2 gives abc_2.jpg in the receipts directory.
    return FileUtils.getExternalFile(getContext(), "receipts", uuid + "_" + idx + ".jpg");
  }

  @JsonIgnore
  public static long getReceiptNumber(final File f) {
    // Reads the text between the first underscore and the next dot, so "abc_2.jpg" gives 2; a null
    // file or text that does not parse gives -1.
    return f != null ? NumberUtils.toLong(StringUtils.substringBetween(f.getName(), "_", "."), -1) : -1;
  }

  @JsonIgnore
  public String getS3Key() {
    // idx is left out, so every receipt sharing one uuid maps to the same S3 object.
    return "receipts/" + uuid + ".jpg";
  }

  public static long count(final Context context) {
    // COUNT is aliased to idx so the single row maps onto a throwaway receipt and the number can
    // be read from its idx field.
    final String[] projection = new String[]{"COUNT(*) AS " + INDEX_FIELD_NAME};
    final ExpenseReceipt receipt = querySingle(context, ExpenseReceipt.class, projection);
    // No row gives 0.
    return receipt == null ? 0L : receipt.idx;
  }

  public static long countUploaded(final Context context) {
    final String[] projection = new String[]{"COUNT(*) AS " + INDEX_FIELD_NAME};
    final ExpenseReceipt receipt = querySingle(context, ExpenseReceipt.class, projection, "dateUploaded IS NOT NULL");
    return receipt == null ? 0L : receipt.idx;
  }

  @JsonIgnore
  public static File getReceiptFileBasedOnIndex(ActiveRecordBase<?> expenseOrTrip, final long index) {
    // An owner with id 7 and index 3 gives 7_3.jpg; an owner with no id yet gives temp_3.jpg.
    return FileUtils.getExternalFile(expenseOrTrip.getContext(), "receipts",
            (expenseOrTrip.getId() == null ? "temp" : expenseOrTrip.getId()) + "_" + index + ".jpg");
  }

  @JsonIgnore
  public static List<File> getReceiptFileTemp(Context context) {
    // The pattern accepts only names of the form temp_<digits> or <digits>_<digits>.
    return FileUtils.findFileByNameRegexAll(context, "receipts", "^(temp_\\d+|\\d+_\\d+)$");
  }

  @JsonIgnore
  public static File getReceiptFile(Context context, ActiveRecordBase<?> expenseOrTrip, final long index) {
    if (expenseOrTrip != null) {
      final Expense expense = expenseOrTrip instanceof Expense ? (Expense) expenseOrTrip : null;
      final Trip trip = expenseOrTrip instanceof Trip ? (Trip) expenseOrTrip : null;
      final TimeEntry timeEntry = expenseOrTrip instanceof TimeEntry ? (TimeEntry) expenseOrTrip : null;
      // Any other record type keeps this empty list, so the loop finds nothing and the name built
      // from the id is used.
      List<ExpenseReceipt> listReceipts = Collections.emptyList();
      if (expense != null) {
        listReceipts = expense.getReceipts();
      } else if (trip != null) {
        listReceipts = trip.getReceipts();
      } else if (timeEntry != null) {
        listReceipts = timeEntry.getReceipts();
      }
      for (ExpenseReceipt item : listReceipts) {
        // A stored receipt wins over the id-based name because its file is named after its uuid.
        if (item.idx == index) {
          return item.getFile();
        }
      }
      //no stored receipt matches, so fall back to the name built from the record id and index
      return getReceiptFileBasedOnIndex(expenseOrTrip, index);
    }
    // With no owner, the name depends only on the index, so every ownerless call with the same
    // index shares one temp file.
    return FileUtils.getExternalFile(context, "receipts", "temp_" + index + ".jpg");
  }

  @JsonIgnore
  public static List<Long> getExpenseIdsHasReceipt(final Context context) {
    // Each distinct owner id is aliased to idx so that INDEX_FIELD can collect it; the other two
    // id queries work the same way on their own columns.
    final String[] projection = new String[]{"DISTINCT expense AS " + INDEX_FIELD_NAME};
    return CollectionUtils.collect(query(context, ExpenseReceipt.class, projection), INDEX_FIELD);
  }

  @JsonIgnore
  public static List<Long> getTripIdsHasReceipt(final Context context) {
    final String[] projection = new String[]{"DISTINCT trip AS " + INDEX_FIELD_NAME};
    return CollectionUtils.collect(query(context, ExpenseReceipt.class, projection), INDEX_FIELD);
  }

  @JsonIgnore
  public static List<Long> getTimeEntryIdsHasReceipt(final Context context) {
    final String[] projection = new String[]{"DISTINCT timeEntry AS " + INDEX_FIELD_NAME};
    return CollectionUtils.collect(query(context, ExpenseReceipt.class, projection), INDEX_FIELD);
  }

  public static List<ExpenseReceipt> saveReceipts(final Context context, final ActiveRecordBase<?> expenseOrTrip,
                                                  final LinkedHashMap<Long, String> map) {
    final List<ExpenseReceipt> result = new ArrayList<>();
    // An unsaved owner cannot be referenced by a receipt, so nothing is written.
    if (expenseOrTrip == null || expenseOrTrip.getId() == null) {
      return result;
    }
    final Expense expense = expenseOrTrip instanceof Expense ? (Expense) expenseOrTrip : null;
    final Trip trip = expenseOrTrip instanceof Trip ? (Trip) expenseOrTrip : null;
    final TimeEntry timeEntry = expenseOrTrip instanceof TimeEntry ? (TimeEntry) expenseOrTrip : null;
    List<ExpenseReceipt> listReceipts = null;
    if (expense != null) {
      listReceipts = expense.getReceipts();
    } else if (trip != null) {
      listReceipts = trip.getReceipts();
    } else if (timeEntry != null) {
      listReceipts = timeEntry.getReceipts();
    }
    // Owners other than Expense, Trip and TimeEntry are ignored.
    if (listReceipts == null) {
      return result;
    }
    // Receipts whose index is missing from the map are deleted. They remain in listReceipts, but
    // since their indices are not map keys they do not block any creation below.
    for (ExpenseReceipt item : listReceipts) {
      if (!map.containsKey(item.idx)) {
        item.delete();
      }
    }
    //now that we've deleted extra photos we should check the new map against the existing objects
    final List<Long> listReceiptsIds = CollectionUtils.collect(listReceipts, INDEX_FIELD);
    // Only missing indices create records. An existing index keeps its old uuid even if the map
    // gives a different one. Example: stored {0,1} and map {1:"u", 2:null} delete 0, keep 1,
    // create 2 with a random uuid, and return only receipt 2.
    for (Map.Entry<Long, String> entry : map.entrySet()) {
      if (!listReceiptsIds.contains(entry.getKey())) {
        final ExpenseReceipt receipt = new ExpenseReceipt(context);
        if (expense != null) {
          receipt.expense = expense;
        }
        if (trip != null) {
          receipt.trip = trip;
        }
        if (timeEntry != null) {
          receipt.timeEntry = timeEntry;
        }
        receipt.idx = entry.getKey();
        //take the uuid provided, otherwise generate a new one
        receipt.uuid = entry.getValue() != null ? entry.getValue() : UUID.randomUUID().toString();
        receipt.save();
        result.add(receipt);
      }
    }
    return result;
  }

  public static void upload(final Activity activity, final List<ExpenseReceipt> expenseReceipts) {
    // Skips everything once the activity is closing, so no dialog is shown on a dying window.
    if (activity.isFinishing()) {
      return;
    }

    // The purchase check comes before the network check, so an unpaid user sees the subscribe
    // prompt even when offline.
    if (countUploaded(activity) > MAX_FREE_PHOTOS && !Preferences.isPurchased(activity, BillingProduct.cloud_storage)) {
      TripLogViewUtils.twoButtonDialog(activity,
          FlavorUtils.getString(R.string.receipt_upload_photos_purchase_title),
          BillingProduct.cloud_storage.getPurchaseMessage(
              FlavorUtils.getString(activity, R.string.receipt_upload_photos_purchase_message)),
          FlavorUtils.getString(R.string.Subscribe),
          NormalDialog.Companion.getTxtCancel(activity),
          (dialog, which) -> {
            // The Subscribe button opens the Account page.
            CrashLogger.log("ExpenseReceipt.upload calling gotoPage");
            ((MainActivity) activity).gotoPage(MainActivity.Page.Account);
          }, null);
      AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage,
              "Purchase Uploading Photos to Cloud Feature");
      return;
    }

    // Uploads need Wi-Fi unless the user allowed uploads over cellular data.
    if (!Preferences.isUploadOnCell(activity) && !AndroidUtils.isWifiOn(activity)) {
      TripLogViewUtils.toast(
          activity,
          FlavorUtils.getString(R.string.receipt_upload_photos_wifi),
          Toast.LENGTH_LONG);
      return;
    }

    final ProgressDialog progressDialog = NormalDialog.Companion.showProgressDialogDetermine(
            activity,
            FlavorUtils.getString(R.string.receipt_upload_photos_progress),
            FlavorUtils.getString(
                R.string.receipt_upload_photos_progress_body,
                expenseReceipts.size()),
            true,
            true,
            null);
    final ContentLoadingProgressBar progressbar = progressDialog.getBinding().cpbProgress;
    // One step per receipt. A receipt skipped inside upload() because it was already uploaded or
    // its file is missing still advances the bar.
    progressbar.setMax(expenseReceipts.size());

    final Future future = TripLogViewUtils.runBackground(activity, () -> {
      try {
        for (final ExpenseReceipt receipt : expenseReceipts) {
          // After cancellation the remaining receipts are skipped, and those already uploaded stay
          // saved.
          if (!Thread.currentThread().isInterrupted()) {
            receipt.upload();
            TripLogViewUtils.runOnMainThread(activity, () -> progressbar.incrementProgressBy(1));
          }
        }
      } catch (final IOException e) {
        TripLogViewUtils.showErrorMessageOnMainThread(
            activity,
            FlavorUtils.getString(R.string.receipt_upload_photos_progress_error),
            FlavorUtils.getString(R.string.receipt_upload_photos_progress_error_body),
            e);
      } finally {
        // Runs on success and on failure, so the dialog never stays open after the work ends.
        NormalDialog.Companion.dismiss(activity, progressDialog);
      }
    });

    // Dismissing the dialog interrupts the background task, which stops the loop before its next
    // receipt.
    progressDialog.setOnDismissListener(dialogInterface -> future.cancel(true));
    AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage,
            "show expense receipt uploading photos popup");
  }

  private void upload() throws IOException {
    // Already uploaded receipts and receipts with no local file are skipped, so repeating a batch
    // does not upload twice.
    if (url == null && FileUtils.exists(getFile())) {
      url = S3Utils.upload(getContext(), getS3Key(), getFile(), true);
      if (url != null) {
        this.dateUploaded = new Date();
        // serverId and syncTime are copied from the stored row before saving, so this in-memory
        // copy does not overwrite them with older values.
        final ExpenseReceipt load = load(getContext(), ExpenseReceipt.class, getId());
        serverId = load.serverId;
        syncTime = load.syncTime;
        save();
      }
    }
  }

  public static void download(final Activity activity, final List<ExpenseReceipt> expenseReceipts,
                              final Runnable runnable) {
    if (activity.isFinishing()) {
      return;
    }

    final ProgressDialog progressDialog = NormalDialog.Companion.showProgressDialogDetermine(
            activity,
            FlavorUtils.getString(R.string.receipt_download_photos_progress),
            FlavorUtils.getString(
                R.string.receipt_download_photos_progress_body,
                expenseReceipts.size()),
            true,
            true,
            null);
    final ContentLoadingProgressBar progressbar = progressDialog.getBinding().cpbProgress;
    progressbar.setMax(expenseReceipts.size());

    // Unlike upload, a failed receipt is ignored and the loop moves on; the callback and dismiss
    // still run after an interrupted loop.
    final Future future = ViewUtils.runBackground(activity, () -> {
      for (final ExpenseReceipt receipt : expenseReceipts) {
        if (!Thread.currentThread().isInterrupted()) {
          try {
            receipt.download();
          } catch (final IOException ignored) {
          }
          ViewUtils.runOnMainThread(activity, () -> {
            progressbar.incrementProgressBy(1);
          });
        }
      }
      // The callback is posted before the dialog is dismissed.
      ViewUtils.runOnMainThread(activity, runnable);
      NormalDialog.Companion.dismiss(activity, progressDialog);
    });
    // Only cancelling the dialog stops the task; a plain dismiss does not.
    progressDialog.setOnCancelListener(dialogInterface -> future.cancel(true));
    AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "expense receipt downloading photos");
  }

  public static void downloadAll(final Activity activity, final List<ExpenseReceipt> expenseReceipts,
                                 final Runnable runnable) {
    if (activity.isFinishing()) {
      return;
    }

    final ProgressDialog progressDialog = NormalDialog.Companion.showProgressDialogDetermine(
            activity,
            FlavorUtils.getString(R.string.receipt_download_photos_progress),
            FlavorUtils.getString(
                R.string.receipt_download_photos_progress_body,
                expenseReceipts.size()),
            true,
            true,
            null);
    final ContentLoadingProgressBar progressbar = progressDialog.getBinding().cpbProgress;
    progressbar.setMax(expenseReceipts.size());

    final Future future = ViewUtils.runBackground(activity, () -> {
      for (final ExpenseReceipt receipt : expenseReceipts) {
        if (!Thread.currentThread().isInterrupted()) {
          try {
            // Fetches from the bucket and key parsed out of the stored url rather than from the
            // uuid-based key.
            receipt.downloadAll();
          } catch (final IOException ignored) {
          }
          ViewUtils.runOnMainThread(activity, () -> {
            progressbar.incrementProgressBy(1);
          });
        }
      }
      ViewUtils.runOnMainThread(activity, runnable);
      NormalDialog.Companion.dismiss(activity, progressDialog);
    });
    progressDialog.setOnCancelListener(dialogInterface -> future.cancel(true));
    AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "expense receipt downloading photos");
  }

  public void download() throws IOException {
    // Only the bucket comes from url; the key is always rebuilt from uuid.
    S3Utils.download(getContext(), S3Utils.getBucketName(url), getS3Key(), getFile());
  }

  public void downloadAll() throws IOException {
    // the url has the form https://<bucket>.<host>/<key>
    final String bucket = url.substring(8, url.indexOf("."));
    final String key = url.substring(url.indexOf("/", 8) + 1);
    S3Utils.download(getContext(), bucket, key, getFile());
  }

  @Override
  public boolean isGoodToSync() {
    // Receipts are always eligible for sync, with no per-record condition.
    return true;
  }
}
