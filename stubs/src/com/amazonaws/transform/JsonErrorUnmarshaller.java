// Stand-in for the AWS SDK's JsonErrorUnmarshaller: builds the exception class it is made for
// from a JSON error answer, with its message, error code and status code.
package com.amazonaws.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler.JsonErrorResponse;

public class JsonErrorUnmarshaller {

    private final Class<? extends AmazonServiceException> exceptionClass;

    public JsonErrorUnmarshaller(Class<? extends AmazonServiceException> exceptionClass) {
        this.exceptionClass = exceptionClass;
    }

    public AmazonServiceException unmarshall(JsonErrorResponse error) throws Exception {
        AmazonServiceException e = exceptionClass.getConstructor(String.class).newInstance(error.getMessage());
        e.setErrorCode(error.getErrorCode());
        e.setStatusCode(error.getStatusCode());
        return e;
    }

    /** This base handles any error code. */
    public boolean match(JsonErrorResponse error) throws Exception {
        return true;
    }
}
