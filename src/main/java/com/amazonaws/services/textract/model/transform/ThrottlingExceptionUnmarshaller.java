/*
 * Maps a JSON service error onto a ThrottlingException. match accepts only the exact,
 * case-sensitive code "ThrottlingException". unmarshall lets the base class, whose constructor was
 * given ThrottlingException.class, build the exception, then stamps that same code on it.
 */
package com.amazonaws.services.textract.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.textract.model.ThrottlingException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class ThrottlingExceptionUnmarshaller extends JsonErrorUnmarshaller {

    public ThrottlingExceptionUnmarshaller() {
        super(ThrottlingException.class);
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        return errorResponse.getErrorCode().equals("ThrottlingException");
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {

        // The cast relies on the base class producing an instance of the class passed to its
        // constructor.
        ThrottlingException throttlingException = (ThrottlingException) super.unmarshall(errorResponse);
        throttlingException.setErrorCode("ThrottlingException");
        return throttlingException;
    }
}
