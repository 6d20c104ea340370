/*
 * Maps a JSON service error onto an UnsupportedDocumentException. match is an exact,
 * case-sensitive test for the code "UnsupportedDocumentException". unmarshall lets the base class,
 * built with UnsupportedDocumentException.class, create the exception and then sets that code on
 * it, so callers reading getErrorCode see the string match tested.
 */
package com.amazonaws.services.textract.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.textract.model.UnsupportedDocumentException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class UnsupportedDocumentExceptionUnmarshaller extends JsonErrorUnmarshaller {

    public UnsupportedDocumentExceptionUnmarshaller() {
        super(UnsupportedDocumentException.class);
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        return errorResponse.getErrorCode().equals("UnsupportedDocumentException");
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {

        // The cast holds only if the base class builds an instance of the class given to its
        // constructor.
        UnsupportedDocumentException unsupportedDocumentException = (UnsupportedDocumentException) super
                .unmarshall(errorResponse);
        unsupportedDocumentException.setErrorCode("UnsupportedDocumentException");
        return unsupportedDocumentException;
    }
}
