// Stand-in for the AWS SDK's Textract ThrottlingException.
package com.amazonaws.services.textract.model;

public class ThrottlingException extends AmazonTextractException {
    public ThrottlingException(String message) {
        super(message);
    }
}
