/*
 * Report identifiers; DataReport is the single constant.
 */
package com.obvovan.ptouch.sdk;

public enum ScaleReportID{
   DataReport;
}
