// Stand-in for the AWS SDK's ExpenseField: a field's type, its label (none here) and its value.
package com.amazonaws.services.textract.model;

public class ExpenseField {

    private final ExpenseType type;
    private final ExpenseDetection valueDetection;

    public ExpenseField(String type, String value) {
        this.type = new ExpenseType(type, 0f);
        this.valueDetection = new ExpenseDetection(value);
    }

    public ExpenseType getType() { return type; }
    public ExpenseDetection getLabelDetection() { return null; }
    public ExpenseDetection getValueDetection() { return valueDetection; }
}
