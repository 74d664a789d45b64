package com.talreren.business.profile.report

/**
 * Passed as the reportSourceFrom argument of ReportViewModel.report.
 */
const val REPORT_SOURCE_FROM_RECOMMEND = 1
const val REPORT_SOURCE_FROM_MESSAGE = 2
