// Stand-in for the AWS SDK's Textract UnsupportedDocumentException.
package com.amazonaws.services.textract.model;

public class UnsupportedDocumentException extends AmazonTextractException {
    public UnsupportedDocumentException(String message) {
        super(message);
    }
}
