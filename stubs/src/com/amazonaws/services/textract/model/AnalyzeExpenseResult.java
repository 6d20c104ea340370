// Stand-in for the AWS SDK's AnalyzeExpenseResult.
package com.amazonaws.services.textract.model;

import java.util.List;

/**
 * Unlike the SDK, there is no document metadata here.
 */
public class AnalyzeExpenseResult {

    private final List<ExpenseDocument> expenseDocuments;

    public AnalyzeExpenseResult(List<ExpenseDocument> expenseDocuments) {
        this.expenseDocuments = expenseDocuments;
    }

    public List<ExpenseDocument> getExpenseDocuments() {
        return expenseDocuments;
    }
}
