// Stand-in for the AWS SDK's Unmarshaller.
package com.amazonaws.transform;

public interface Unmarshaller<T, R> {
    T unmarshall(R in) throws Exception;
}
