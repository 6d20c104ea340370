/*
 * Reads an UndetectedSignature from the JSON reader held by the context, as the counterpart of the
 * marshaller. Only the "Page" key is kept; the value of every other key is skipped, so unknown
 * fields don't break parsing. Callers share one lazily created instance from getInstance.
 */
package com.amazonaws.services.textract.model.transform;

import com.amazonaws.services.textract.model.UndetectedSignature;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;
import com.amazonaws.util.json.AwsJsonReader;

/**
 * UndetectedSignature JSON Unmarshaller
 */
class UndetectedSignatureJsonUnmarshaller implements Unmarshaller<UndetectedSignature, JsonUnmarshallerContext> {

    public UndetectedSignature unmarshall(JsonUnmarshallerContext context) throws Exception {
        AwsJsonReader reader = context.getReader();
        // A JSON null or scalar is consumed and yields null rather than an object, which leaves
        // the reader positioned after that value.
        if (!reader.isContainer()) {
            reader.skipValue();
            return null;
        }

        UndetectedSignature undetectedSignature = new UndetectedSignature();

        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("Page")) {
                // The integer unmarshaller reads through the same context, so it consumes the
                // value that follows this name. For {"Page":2,"Other":"x"} the page becomes 2 and
                // "Other" is skipped; if "Page" appears twice, the last value wins.
                undetectedSignature.setPage(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                        .unmarshall(context));
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return undetectedSignature;
    }

    private static UndetectedSignatureJsonUnmarshaller instance;

    public static UndetectedSignatureJsonUnmarshaller getInstance() {
        if (instance == null) instance = new UndetectedSignatureJsonUnmarshaller();
        return instance;
    }
}
