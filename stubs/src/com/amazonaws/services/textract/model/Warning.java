// Stand-in for the AWS SDK's Textract Warning: an error code and the pages it concerns.
package com.amazonaws.services.textract.model;

import java.util.List;

public class Warning {

    private String errorCode;
    private List<Integer> pages;

    public String getErrorCode() { return errorCode; }
    public List<Integer> getPages() { return pages; }
}
