// Part of the AWS OCR stand-in: reads the text of an image with the Tesseract command (the
// system property tesseract.command, or tesseract on the path), in English.
package com.amazonaws.services.rekognition;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TesseractOcr {

    private TesseractOcr() {
    }

    /** The non-blank lines of text in the image given as bytes or as an S3 object. */
    public static List<String> lines(ByteBuffer bytes, String bucket, String key) {
        File image = null;
        boolean temporary = false;
        try {
            if (bytes != null) {
                image = File.createTempFile("ocr", ".img");
                temporary = true;
                ByteBuffer copy = bytes.duplicate();
                copy.rewind();
                byte[] data = new byte[copy.remaining()];
                copy.get(data);
                Files.write(image.toPath(), data);
            } else if (bucket != null && key != null) {
                image = AmazonS3Client.objectFile(bucket, key);
                // The service gives this with error code InvalidS3ObjectException and status 400;
                // this stub sets neither.
                if (!image.isFile()) throw new AmazonServiceException("Unable to get object metadata from S3: " + key);
            } else {
                // The service answers this with an error status; here the status stays 0, with no
                // error code.
                throw new AmazonServiceException("Image has neither bytes nor an S3 object");
            }
            return run(image);
        } catch (IOException e) {
            throw new AmazonServiceException("Cannot read the image", e);
        } finally {
            if (temporary) image.delete();
        }
    }

    private static List<String> run(File image) throws IOException {
        String command = System.getProperty("tesseract.command", "tesseract");
        Process p;
        try {
            p = new ProcessBuilder(command, image.getAbsolutePath(), "stdout", "-l", "eng").redirectErrorStream(false).start();
        } catch (IOException e) {
            throw new AmazonServiceException("Tesseract is not installed: " + e.getMessage(), e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        try {
            // In the SDK a client-side timeout or interrupt is an AmazonClientException, not a
            // service exception as here.
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroy();
                throw new AmazonServiceException("Tesseract timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AmazonServiceException("Interrupted", e);
        }
        if (p.exitValue() != 0) {
            AmazonServiceException e = new AmazonServiceException("Tesseract could not read the image");
            e.setErrorCode("InvalidImageFormatException");
            e.setStatusCode(400);
            throw e;
        }
        List<String> lines = new ArrayList<>();
        for (String line : out.toString(StandardCharsets.UTF_8.name()).split("\\R")) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        return lines;
    }
}
