/*
 * Supplies an expandable list with two fixed groups: 0 holds cloud backups from an S3 search, 1
 * holds device backup files. refresh fills both lists and must run before the list asks for counts
 * or rows, because the lists start out null. The lists are static, so every instance shares the
 * last refresh. Child objects are either S3ObjectSummary or File, and getChildView and callers
 * tell them apart by type.
 */
package com.ralveto.triplog.module.transfer;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.util.S3Utils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.util.AWSZone;
import com.ralveto.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BackupListAdapter extends BaseExpandableListAdapter {

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Static and shared; sorted newest first by refresh.
     */
    private static List<File> localBackups;

    private static List<S3ObjectSummary> cloudBackups;

    private String email;

    public BackupListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * An empty email skips the cloud search and gives an empty cloud list. Device backups are
     * files in the main backup file's folder whose names start with its name plus a dot; for a
     * main file named data.bak, data.bak.1 matches but data.bak itself does not. A null listing
     * becomes an empty list.
     */
    public void refresh(String email) {
        this.email = email;
        cloudBackups = StringUtils.isEmpty(email) ? Collections.emptyList() : S3Utils.searchBackup(context, email);

        final File mainFile = BackupRestore.getBackupFile(context);
        File[] backups = mainFile.getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(mainFile.getName() + ".");
            }
        });
        localBackups = backups == null ? Collections.emptyList() : Arrays.asList(backups);
        // newest first
        Collections.sort(localBackups, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Orders by last-modified time descending, returning 0 for equal times so equal
                // files keep a consistent order.
                return rhs.lastModified() < lhs.lastModified() ? -1 : rhs.lastModified() == lhs.lastModified() ? 0 : 1;
            }
        });

    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List list = groupPosition == 0 ? cloudBackups : localBackups;
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition == 0 ? cloudBackups : localBackups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List list = groupPosition == 0 ? cloudBackups : localBackups;
        return list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from the child's hashCode, which is what hasStableIds promises below.
        return getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.activity_backup_group_item, null);

        String title;
        if (groupPosition == 0) {
            title = FlavorUtils.getString(context, R.string.backup_cloud_backups);
            // An empty cloud group's title asks for a search if no email was used, or says none
            // were found if a search ran.
            if (getChildrenCount(groupPosition) == 0)
                title = FlavorUtils.getString(context, StringUtils.isEmpty(email) ? R.string.backup_cloud_please_search : R.string.backup_cloud_none);
        } else {
            title = FlavorUtils.getString(context, R.string.backup_device_backups);
            if (getChildrenCount(groupPosition) == 0)
                title += FlavorUtils.getString(context, R.string.backup_device_none);
        }
        // The arrow points up (0 degrees) when expanded and is turned 180 degrees when collapsed.
        v.findViewById(R.id.img_group_expand).setRotation(isExpanded ? 0 : 180);
        ((TextView) v.findViewById(R.id.txt_backup_group_name)).setText(title);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.activity_backup_item, null);

        Object obj = getChild(groupPosition, childPosition);

        String fileSource;
        Date date;
        long size;
        if (obj instanceof S3ObjectSummary) {
            S3ObjectSummary summary = (S3ObjectSummary) obj;
            AWSZone zone = AWSZone.findByS3Bucket(summary.getBucketName());
            // The source label names the storage zone matched from the object's bucket.
            fileSource = FlavorUtils.getString(context, R.string.backup_item_s3, zone);
            date = summary.getLastModified();
            size = summary.getSize();
        } else {
            File file = (File) obj;
            fileSource = FlavorUtils.getString(context, R.string.backup_item_device);
            date = new Date(file.lastModified());
            size = file.length();
        }

        ((TextView) v.findViewById(R.id.txt_backup_source)).setText(fileSource);
        ((TextView) v.findViewById(R.id.txt_backup_date)).setText(DateFormat.format(Constants.SHORT_DATE_FORMAT, date) + " " + Constants.SHORT_TIME_FORMAT.format(date));
        // Integer division rounds down to whole KB; 2 KB or less shows the empty label. Example:
        // 2500 bytes gives 2, shown as empty, and 5000 bytes gives 4 KB.
        long sizeKB = size / 1024;
        ((TextView) v.findViewById(R.id.txt_backup_size)).setText(sizeKB <= 2 ? FlavorUtils.getString(context, R.string.empty) : sizeKB + " " + FlavorUtils.getString(context, R.string.unit_KB));

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
