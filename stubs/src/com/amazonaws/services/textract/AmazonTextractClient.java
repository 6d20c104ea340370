// Stand-in for the AWS SDK's AmazonTextractClient: AnalyzeExpense reads the document's text with
// Tesseract and answers one summary field a line: the receipt's first line, its header, typed
// VENDOR_NAME, the others OTHER, as the service does for text it can't classify.
package com.amazonaws.services.textract;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.rekognition.TesseractOcr;
import com.amazonaws.services.textract.model.AnalyzeExpenseRequest;
import com.amazonaws.services.textract.model.AnalyzeExpenseResult;
import com.amazonaws.services.textract.model.Document;
import com.amazonaws.services.textract.model.ExpenseDocument;
import com.amazonaws.services.textract.model.ExpenseField;
import com.amazonaws.services.textract.model.S3Object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmazonTextractClient {

    public AmazonTextractClient(AWSCredentialsProvider credentialsProvider) {
    }

    public AnalyzeExpenseResult analyzeExpense(AnalyzeExpenseRequest request) {
        Document document = request.getDocument();
        S3Object s3 = document.getS3Object();
        List<ExpenseField> fields = new ArrayList<>();
        for (String line : TesseractOcr.lines(document.getBytes(), s3 == null ? null : s3.getBucket(), s3 == null ? null : s3.getName())) {
            fields.add(new ExpenseField(fields.isEmpty() ? "VENDOR_NAME" : "OTHER", line));
        }
        return new AnalyzeExpenseResult(Collections.singletonList(new ExpenseDocument(fields)));
    }
}
