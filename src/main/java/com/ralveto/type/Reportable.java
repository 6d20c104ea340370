package com.ralveto.type;

/**
 * A row of a report table. The table takes its header from its first row.
 */
public interface Reportable {
   ReportLine getReportHeader();

   /**
    * @param arg what the table hands every row, such as the unit system.
    */
   ReportLine toReportLine(Object arg);
}
