// Stand-in for the AWS SDK's DetectTextRequest.
package com.amazonaws.services.rekognition.model;

public class DetectTextRequest {

    private Image image;

    public DetectTextRequest withImage(Image image) { this.image = image; return this; }
    public Image getImage() { return image; }
}
