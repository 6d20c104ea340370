// Stand-in for the AWS SDK's AmazonTextractException.
package com.amazonaws.services.textract.model;

import com.amazonaws.AmazonServiceException;

public class AmazonTextractException extends AmazonServiceException {
    public AmazonTextractException(String message) {
        super(message);
    }
}
