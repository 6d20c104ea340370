// Stand-in for the AWS SDK's DetectTextResult.
package com.amazonaws.services.rekognition.model;

import java.util.List;

/**
 * Unlike the SDK's result, this has no setters.
 */
public class DetectTextResult {

    private final List<TextDetection> textDetections;

    public DetectTextResult(List<TextDetection> textDetections) {
        this.textDetections = textDetections;
    }

    public List<TextDetection> getTextDetections() {
        return textDetections;
    }
}
