// Stand-in for the AWS SDK's SimpleTypeJsonUnmarshallers: the integer one.
package com.amazonaws.transform;

public class SimpleTypeJsonUnmarshallers {

    public static class IntegerJsonUnmarshaller implements Unmarshaller<Integer, JsonUnmarshallerContext> {
        private static final IntegerJsonUnmarshaller INSTANCE = new IntegerJsonUnmarshaller();

        public static IntegerJsonUnmarshaller getInstance() {
            return INSTANCE;
        }

        /** A JSON null reads as null. */
        @Override
        public Integer unmarshall(JsonUnmarshallerContext context) throws Exception {
            String text = context.getReader().nextString();
            return text == null ? null : Integer.valueOf(text);
        }
    }
}
