// Stand-in for the AWS SDK's JsonUnmarshallerContext: the reader an unmarshaller reads from.
package com.amazonaws.transform;

import com.amazonaws.util.json.AwsJsonReader;

public class JsonUnmarshallerContext {

    private final AwsJsonReader reader;

    public JsonUnmarshallerContext(AwsJsonReader reader) {
        this.reader = reader;
    }

    public AwsJsonReader getReader() {
        return reader;
    }
}
