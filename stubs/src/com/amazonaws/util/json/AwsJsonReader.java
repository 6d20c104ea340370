// Stand-in for the AWS SDK's AwsJsonReader: a pull reader over JSON.
package com.amazonaws.util.json;

import java.io.IOException;

public interface AwsJsonReader {
    void beginObject() throws IOException;

    void endObject() throws IOException;

    boolean isContainer() throws IOException;

    boolean hasNext() throws IOException;

    String nextName() throws IOException;

    /** The next scalar as text, or null for a JSON null. */
    String nextString() throws IOException;

    void skipValue() throws IOException;
}
