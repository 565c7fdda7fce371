// Stand-in for the maker's analytics library (not served by any registry): the report kinds.
package com.wali.gamecenter.report;

public enum ReportType {
    LOGIN,
    PAY
}
