/*
 * Holds the MonitorReporter that RetryQueue reads through the package-private reporter field.
 */
package com.dalsaria.euthenia.net.queue;

import com.dalsaria.euthenia.report.MonitorReporter;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;

public class ReportHolder extends BasePresenter {

  private static final String TAG = ReportHolder.class.getSimpleName();
  MonitorReporter reporter = new MonitorReporter();

}
