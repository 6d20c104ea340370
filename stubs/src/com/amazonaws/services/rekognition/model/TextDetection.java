// Stand-in for the AWS SDK's TextDetection: a line or a word of detected text.
package com.amazonaws.services.rekognition.model;

public class TextDetection {

    private final String detectedText;
    private final String type;
    private final Integer id;
    private final Integer parentId;

    public TextDetection(String detectedText, String type, Integer id, Integer parentId) {
        this.detectedText = detectedText;
        this.type = type;
        this.id = id;
        this.parentId = parentId;
    }

    public String getDetectedText() { return detectedText; }
    public Integer getId() { return id; }
    public String getType() { return type; }

    @Override
    public String toString() {
        // The SDK omits null fields here; this prints ParentId: null for lines.
        return "{DetectedText: " + detectedText + ",Type: " + type + ",Id: " + id + ",ParentId: " + parentId + "}";
    }
}
