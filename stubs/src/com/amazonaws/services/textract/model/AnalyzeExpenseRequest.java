// Stand-in for the AWS SDK's AnalyzeExpenseRequest.
package com.amazonaws.services.textract.model;

public class AnalyzeExpenseRequest {

    private Document document;

    public AnalyzeExpenseRequest withDocument(Document document) { this.document = document; return this; }
    public Document getDocument() { return document; }
}
