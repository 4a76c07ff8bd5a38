/*
 * Holds public string key constants; INFORMATION_ID has the same text as the private
 * information-id key in ReporterSP.
 */
package com.telvaren.reporterstation.util;

public class SPInfo {
    public static final String INFORMATION_ID = "informationId";
    public static final String COMPANY_ID = "companyId";
    public static final String INTERVIEWEE_ID = "intervieweeId";
    public static final String LOGO_ID = "logoId";
}
