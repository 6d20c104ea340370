// Stand-in for the AWS SDK's ExpenseDocument: the summary fields of one receipt.
package com.amazonaws.services.textract.model;

import java.util.List;

public class ExpenseDocument {

    private final List<ExpenseField> summaryFields;

    public ExpenseDocument(List<ExpenseField> summaryFields) {
        this.summaryFields = summaryFields;
    }

    public List<ExpenseField> getSummaryFields() {
        return summaryFields;
    }
}
