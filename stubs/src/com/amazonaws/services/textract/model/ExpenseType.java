// Stand-in for the AWS SDK's ExpenseType.
package com.amazonaws.services.textract.model;

public class ExpenseType {

    private final String text;
    private final Float confidence;

    /**
     * The SDK class offers setters instead.
     */
    public ExpenseType(String text, Float confidence) {
        this.text = text;
        this.confidence = confidence;
    }

    public String getText() { return text; }
    public Float getConfidence() { return confidence; }
}
