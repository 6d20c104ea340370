/*
 * Writes an UndetectedSignature as one JSON object through the given AwsJsonWriter, with a single
 * optional "Page" key. Callers share one lazily created instance from getInstance.
 */
package com.amazonaws.services.textract.model.transform;

import com.amazonaws.services.textract.model.UndetectedSignature;
import com.amazonaws.util.json.AwsJsonWriter;

/**
 * UndetectedSignature JSON Marshaller
 */
class UndetectedSignatureJsonMarshaller {

    public void marshall(UndetectedSignature undetectedSignature, AwsJsonWriter jsonWriter) throws Exception {
        jsonWriter.beginObject();

        // A null page leaves the key out, so the output is an empty object {}; a page of 3 gives
        // {"Page":3}.
        if (undetectedSignature.getPage() != null) {
            Integer page = undetectedSignature.getPage();
            jsonWriter.name("Page");
            jsonWriter.value(page);
        }
        jsonWriter.endObject();
    }

    private static UndetectedSignatureJsonMarshaller instance;

    public static UndetectedSignatureJsonMarshaller getInstance() {
        if (instance == null) instance = new UndetectedSignatureJsonMarshaller();
        return instance;
    }
}
