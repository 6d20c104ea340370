/*
 * Writes a Warning as a JSON object with optional "ErrorCode" and "Pages" keys. A null field
 * leaves its key out, so a Warning with nothing set becomes {}. Callers reuse one lazily created
 * instance from getInstance.
 */
package com.amazonaws.services.textract.model.transform;

import com.amazonaws.services.textract.model.Warning;
import com.amazonaws.util.json.AwsJsonWriter;

import java.util.List;

/**
 * Warning JSON Marshaller
 */
class WarningJsonMarshaller {

    public void marshall(Warning warning, AwsJsonWriter jsonWriter) throws Exception {
        jsonWriter.beginObject();

        if (warning.getErrorCode() != null) {
            String errorCode = warning.getErrorCode();
            jsonWriter.name("ErrorCode");
            jsonWriter.value(errorCode);
        }
        if (warning.getPages() != null) {
            List<Integer> pages = warning.getPages();
            jsonWriter.name("Pages");
            jsonWriter.beginArray();
            // Null entries are dropped rather than written, so pages [1, null, 3] become
            // "Pages":[1,3]; an empty list still writes "Pages":[].
            for (Integer pagesItem : pages) {
                if (pagesItem != null) {
                    jsonWriter.value(pagesItem);
                }
            }
            jsonWriter.endArray();
        }
        jsonWriter.endObject();
    }

    private static WarningJsonMarshaller instance;

    public static WarningJsonMarshaller getInstance() {
        if (instance == null) instance = new WarningJsonMarshaller();
        return instance;
    }
}
