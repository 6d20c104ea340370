// Stand-in for the AWS SDK's AmazonServiceException: an error answer of a service.
package com.amazonaws;

/**
 * In the SDK this extends AmazonClientException; here it is a plain RuntimeException.
 */
public class AmazonServiceException extends RuntimeException {

    private String errorCode;
    private int statusCode;

    public AmazonServiceException(String errorMessage) {
        super(errorMessage);
    }

    public AmazonServiceException(String errorMessage, Exception cause) {
        super(errorMessage, cause);
    }

    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    @Override
    public String getMessage() {
        return super.getMessage() + " (Status Code: " + statusCode + "; Error Code: " + errorCode + ")";
    }
}
