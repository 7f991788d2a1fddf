package com.fentadex.nutrifi.webservices;

/**
 * Server paths that callers append to their host.
 */
public class WebServiceUrls {

    /**
     * POST with form fields patientId, patientFileCollectionId, recordComment and appPackageName.
     */
    public static final String attachCommentToReport = "/recordComments/save";
}
