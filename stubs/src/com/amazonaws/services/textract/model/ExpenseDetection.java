// Stand-in for the AWS SDK's ExpenseDetection: detected text.
package com.amazonaws.services.textract.model;

public class ExpenseDetection {

    private final String text;

    public ExpenseDetection(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
