// Stand-in for the AWS SDK's AwsJsonWriter: a streaming JSON writer.
package com.amazonaws.util.json;

import java.io.IOException;

public interface AwsJsonWriter {
    AwsJsonWriter beginObject() throws IOException;

    AwsJsonWriter endObject() throws IOException;

    AwsJsonWriter beginArray() throws IOException;

    AwsJsonWriter endArray() throws IOException;

    AwsJsonWriter name(String name) throws IOException;

    AwsJsonWriter value(String value) throws IOException;

    AwsJsonWriter value(Number value) throws IOException;
}
