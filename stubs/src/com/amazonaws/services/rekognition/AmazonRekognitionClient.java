// Stand-in for the AWS SDK's AmazonRekognitionClient: DetectText reads the image with Tesseract
// and answers as the service does, a LINE detection for each line of text followed by a WORD
// detection for each of its words.
package com.amazonaws.services.rekognition;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.rekognition.model.DetectTextRequest;
import com.amazonaws.services.rekognition.model.DetectTextResult;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.services.rekognition.model.S3Object;
import com.amazonaws.services.rekognition.model.TextDetection;

import java.util.ArrayList;
import java.util.List;

public class AmazonRekognitionClient {

    public AmazonRekognitionClient(AWSCredentialsProvider credentialsProvider) {
    }

    public DetectTextResult detectText(DetectTextRequest request) {
        Image image = request.getImage();
        S3Object s3 = image.getS3Object();
        List<String> lines = TesseractOcr.lines(image.getBytes(), s3 == null ? null : s3.getBucket(), s3 == null ? null : s3.getName());
        List<TextDetection> detections = new ArrayList<>();
        int id = 0;
        for (String line : lines) {
            detections.add(new TextDetection(line, "LINE", id++, null));
        }
        for (int i = 0; i < lines.size(); i++) {
            for (String word : lines.get(i).split("\\s+")) detections.add(new TextDetection(word, "WORD", id++, i));
        }
        return new DetectTextResult(detections);
    }
}
