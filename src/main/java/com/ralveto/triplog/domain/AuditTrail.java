/*
 * Stores timestamped audit entries in the AuditTrail table and exports them. addAuditTrail builds
 * and saves an entry, skipping a Notification whose text equals the newest stored entry.
 * getAuditTrailCsvFile writes every row to a temporary CSV, and deleteOldData prunes entries older
 * than a week. Entries are saved without sync, and type holds the enum constant's name as a
 * string.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.Constants;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

@Table(name = "AuditTrail")
public class AuditTrail extends ActiveRecordBase<AuditTrail> {
    /**
     * Short date with long time, used only by toString.
     */
    private static final FastDateFormat format = FastDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);

    public enum AuditTrailType {
        AppInactive, Notification, PopupMessage, AutoDataSync, ManualDataSync, AutoBackup, ManualBackup, TripSubmission, UploadToConcur, AppEvent
    }

    private static final String AUDIT_TRAIL_FILE = "AuditTrail";
    @Column(name = "checkTime")
    public Date time;

    @Column(name = "content")
    public String content;

    @Column(name = "type")
    public String type;

    public AuditTrail(Context context, Date time, AuditTrailType auditTrailType, String content) {
        super(context);
        this.time = time;
        this.content = content;
        // Stored as the enum name so the column stays a plain string; getType returns that string,
        // not the enum.
        this.type = auditTrailType.name();
    }

    public AuditTrail() {
    }

    public AuditTrail(Context context) {
        super(context);
    }

    public static AuditTrail addAuditTrail(Context context, AuditTrailType auditTrailType, String content) {
        return addAuditTrail(context, new Date(), auditTrailType, content);
    }

    public static AuditTrail addAuditTrail(Context context, Date time, AuditTrailType auditTrailType, String content) {
        if (auditTrailType == AuditTrailType.Notification) {
            // Reads the row with the highest Id regardless of its type, so a Notification is
            // dropped only when the very last entry of any kind had identical content.
            AuditTrail lastAt = querySingle(context, AuditTrail.class, null, null, " Id DESC ");
            // Returns null when the entry is skipped, so callers cannot assume a saved record.
            if (lastAt != null && lastAt.content.equals(content))
                return null;

        }
        AuditTrail auditTrail = new AuditTrail(context, time, auditTrailType, content);
        auditTrail.saveWithoutSync();
        return auditTrail;
    }

    public static File getAuditTrailCsvFile(Context context) {
        File file = FileUtils.getTempFile(context, AUDIT_TRAIL_FILE + ".csv");
        try {
            BufferedWriter writer = FileUtils.openFileWriter(context, file);
            // The file starts with the bare title line, then a header naming the three columns,
            // then one row per entry.
            writer.write(AUDIT_TRAIL_FILE);
            writer.write("\n");
            writer.write("checkTime,type,content");
            writer.write("\n");
            List<AuditTrail> auditTrailsList = AuditTrail.query(context, AuditTrail.class);
            // Rows follow the order query returns; each value is wrapped in double quotes, and the
            // time uses Constants.MEDIUM_DATE_SHORT_TIME_FORMAT rather than the class's own
            // format.
            for (int i = 0; i < auditTrailsList.size(); i++) {
                AuditTrail auditTrail = auditTrailsList.get(i);
                writer.write("\"" + Constants.MEDIUM_DATE_SHORT_TIME_FORMAT.format(auditTrail.time) + "\""
                        + "," + "\"" + auditTrail.type + "\"" + "," + "\"" + auditTrail.content + "\"");
                writer.newLine();
            }
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while writing yields null instead of a file reference.
            file = null;
        }
        return file;
    }

    public static void deleteOldData(Context context) {
        // 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, so the cutoff is exactly seven days before
        // now, in epoch milliseconds.
        long sevenDaysAgo = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 7);
        AuditTrail.deleteWithoutSync(context, AuditTrail.class, " checkTime < " + sevenDaysAgo);
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        try {
            return type + ", " + format.format(time) + ", " + content;
        } catch (Exception ex) {
            return type + ", " + content;
        }
    }

    @Override
    public boolean isGoodToSync() {
        return false;
    }
}
