/*
 * Moves files in and out of Amazon S3 buckets for the current AWS zone, lists monthly backup
 * objects across every zone, and deletes objects. A single S3 client, built on first use from a
 * Cognito credentials provider, is shared by all calls. upload and delete return without doing
 * anything when there is no internet or the thread is interrupted. download does the same only
 * when the thread is interrupted. Access failures in upload and download are rethrown as
 * IOException with a localized message. getBucketName is pure string parsing with no network use.
 */
package com.ralveto.appshared.util;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.brinedex.appshared.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.util.AWSZone;
import com.ralveto.util.IOUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class S3Utils {
    /**
     * Created on the first getS3Client call and reused for the rest of the process.
     */
    private static AmazonS3Client s3Client;

    private static AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
			// Credentials come from a Cognito identity pool in the US_EAST_1 region and are cached
			// by the provider.
			CognitoCachingCredentialsProvider credentialsProvider =
					new CognitoCachingCredentialsProvider(context,
							"YOUR_COGNITO_IDENTITY_POOL_ID", Regions.US_EAST_1);
			s3Client = new AmazonS3Client(credentialsProvider);
		}
		return s3Client;
	}

    // Uploads a file to S3 bucket in current zone,
    // generates the public URL (without signature).
	public static String upload(Context context, String fileName, File file,
			boolean isPublic) throws IOException {
		// Read before the checks below so that the catch block can tell a missing zone apart from
		// a failed upload.
		AWSZone zone = CommonPreferences.getAWSZone(context);
		// Offline or interrupted callers get null back, with no upload and no exception.
		if (!AndroidUtils.isInternetOn(context) || Thread.currentThread().isInterrupted()) {
			return null;
		}
		try {
			String fullBucketName = zone.getS3Bucket();
			PutObjectRequest por = new PutObjectRequest(fullBucketName, fileName, file);
			if (isPublic) {
				// With PublicRead the returned URL can be fetched without credentials; otherwise
				// the object exists but the URL needs signing to be read.
				por = por.withCannedAcl(CannedAccessControlList.PublicRead);
			}
			getS3Client(context).putObject(por);
			return "https://" + zone.getS3Bucket() + ".s3.amazonaws.com/" + fileName;
		} catch (Exception e) {
			// A null zone reaches here through the exception thrown by zone.getS3Bucket() above,
			// so it gets the zone-specific message.
			if (zone == null) {
				throw new IOException(ViewUtils.getStr(context, R.string.s3_utils_error_zone, e));
			} else {
				throw new IOException(ViewUtils.getStr(context, R.string.s3_utils_error,
						zone.getS3Bucket(), fileName, ObjectUtils.getStackTrace(e)));
			}
		}
	}

    // fileName is the key in S3 bucket for the object to download.
    // Uses the current zone's bucket when fullBucketName is null.
    public static void download(Context context, String fullBucketName, String fileName,
            File outFile) throws IOException {
        // Checked first, so a null target fails before any zone lookup or network call.
        if (outFile == null) {
            throw new IOException(ViewUtils.getStr(context,
                    R.string.s3_utils_download_access_file_error));
        }
        if (fullBucketName == null) {
            AWSZone zone = CommonPreferences.getAWSZone(context);
            try {
                // A null zone throws here and is reported as a zone error rather than a download
                // error.
                fullBucketName = zone.getS3Bucket();
            } catch (Exception e) {
                throw new IOException(ViewUtils.getStr(context, R.string.s3_utils_error_zone, e));
            }
        }

        // An interrupted thread returns quietly and leaves outFile untouched.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        // Retrieve an object from Amazon S3.
        InputStream input;
        Date lastModified;
        try {
            // Only fetching the object and its metadata is wrapped into the access-error message;
            // copy failures below propagate as plain IOException.
            S3Object s3Object = getS3Client(context).getObject(
                    fullBucketName, fileName);
            input = s3Object.getObjectContent();
            lastModified = s3Object.getObjectMetadata().getLastModified();
        } catch (Exception e) {
            throw new IOException(ViewUtils.getStr(context,
                    R.string.s3_utils_download_access_file_error, fullBucketName, fileName,
                    fileName, ObjectUtils.getStackTrace(e)));
        }
        // The nested finally blocks close the output before the input, and both are closed even
        // when the copy throws.
        try {
            OutputStream output = FileUtils.openFileOutput(context, outFile);
            try {
                IOUtils.copy(input, output);
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
        // Runs only after a full copy, giving the local file the S3 object's modification time.
        outFile.setLastModified(lastModified.getTime());
    }

    // Returns bucket name from an Amazon S3 URL, null if not an Amazon S3 URL.
    public static String getBucketName(String url) {
        int httpIndex = url.indexOf("://");
        if (httpIndex == -1) {
            return null;
        } else {
            httpIndex += 3;
            int endIndex = url.indexOf('.', httpIndex);
            if (endIndex == -1) {
                return null;
            }
            String first = url.substring(httpIndex, endIndex);
            // The host check accepts any prefix "triplog", but the path check below requires
            // "triplog-".
            if (first.startsWith("triplog")) {
                return first;
            }
            // Takes the first slash after the scheme, which ends the host, so the next segment is
            // read as a path-style bucket.
            int slashIndex = url.indexOf('/', httpIndex);
            if (slashIndex == -1) {
                return null;
            }
            endIndex = url.indexOf('/', slashIndex + 1);
            if (endIndex == -1) {
                return null;
            }
            String second = url.substring(slashIndex + 1, endIndex);
            if (second.startsWith("triplog-")) {
                return second;
            } else {
                return null;
            }
        }
    }

    //-------------------------- Backup ---------------------------------
    // Returns objects in the backup buckets from the current month back to 2015 that start
    // with match, each month ordered by key descending.
    // Only call this method on background threads.
    public static List<S3ObjectSummary> searchBackup(Context context, String match) {
        // Results are grouped by zone in AWSZone order, and within a zone the newest month comes
        // first.
        List<S3ObjectSummary> objects = new ArrayList<S3ObjectSummary>();

        Calendar cal = Calendar.getInstance();
        int year  = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        // Check all zones.
        for (AWSZone zone : AWSZone.values()) {
            int tmpMonth = month;
            int tmpYear = year;
            // Each zone gets one listing per month from now back to January 2015; March 2017 means
            // 12 + 12 + 3 = 27 listings per zone.
            while (tmpYear >= 2015) {
                // The prefix is "backup", the year, "-", the month rendered by
                // NumberUtils.toString at width 2, "/" and then match.
                String key = "backup" + tmpYear + "-" + NumberUtils.toString(tmpMonth, 2) + "/" + match;
                ObjectListing listing = getS3Client(context).listObjects(zone.getS3Bucket(), key);
                // Sort so most recent is first.
                List<S3ObjectSummary> tmpObjects = listing.getObjectSummaries();
                Collections.sort(tmpObjects, new Comparator<S3ObjectSummary>() {
                    public int compare(S3ObjectSummary os1, S3ObjectSummary os2) {
                        return os2.getKey().compareTo(os1.getKey());
                    }
				});
                objects.addAll(tmpObjects);
                // Moving back from January gives December of the previous year; after January 2015
                // the year becomes 2014 and the loop ends.
                if (--tmpMonth == 0) {
                    --tmpYear;
                    tmpMonth = 12;
                }
            }
        }
        return objects;
    }

    //---------------------------------------------------------------------
    public static void delete(Context context, String key) {
        AWSZone zone = CommonPreferences.getAWSZone(context);
        // Returns silently when there is no zone, no internet or the thread is interrupted, so the
        // caller cannot tell a skipped delete from a finished one.
        if (zone == null || !AndroidUtils.isInternetOn(context) ||
                Thread.currentThread().isInterrupted()) {
            return;
        }
        DeleteObjectRequest dor = new DeleteObjectRequest(zone.getS3Bucket(), key);
        getS3Client(context).deleteObject(dor);
    }
}
