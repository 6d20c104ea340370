// Stand-in for the AWS SDK's Textract UndetectedSignature: a page where a signature was looked
// for and not found.
package com.amazonaws.services.textract.model;

public class UndetectedSignature {

    private Integer page;

    public Integer getPage() { return page; }
    public void setPage(Integer page) { this.page = page; }
}
