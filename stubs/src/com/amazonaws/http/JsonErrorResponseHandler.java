// Stand-in for the AWS SDK's JsonErrorResponseHandler: holds the parsed JSON error answer.
package com.amazonaws.http;

/**
 * Unlike the SDK's handler, this stub has no handle method.
 */
public class JsonErrorResponseHandler {

    public static class JsonErrorResponse {
        private final int statusCode;
        private final String errorCode;
        private final String message;

        public JsonErrorResponse(int statusCode, String errorCode, String message) {
            this.statusCode = statusCode;
            this.errorCode = errorCode;
            this.message = message;
        }

        public int getStatusCode() { return statusCode; }
        public String getErrorCode() { return errorCode; }
        public String getMessage() { return message; }
    }
}
