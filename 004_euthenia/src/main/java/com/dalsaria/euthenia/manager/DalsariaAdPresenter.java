/*
 * A thin facade the manager uses for ad loading, event reporting and error reporting. Each method
 * forwards to one of three collaborators, and the error methods tag their content with an
 * ErrorReporter type code.
 */
package com.dalsaria.euthenia.manager;

import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.core.domain.interactor.error.ErrorReporter;
import com.dalsaria.euthenia.core.domain.interactor.event.EventReporter;
import com.dalsaria.euthenia.provider.bll.ad.AdRepository;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;

public class DalsariaAdPresenter extends BasePresenter {

	/**
	 * 广告请求
	 */
	private AdRepository adLoader;
	private EventReporter eventReporter;
	private ErrorReporter errorReporter;

	/**
	 * The default constructor builds all three collaborators, so every method can be used.
	 */
	public DalsariaAdPresenter() {
		this.adLoader = new AdRepository();
		this.eventReporter = new EventReporter();
		this.errorReporter = new ErrorReporter();
	}

	@VisibleForTesting
	public DalsariaAdPresenter(AdRepository adResourceLoader) {
		this.adLoader = adResourceLoader;
	}


	public void loadAdData() {
		// Preloads splash ads, passing null as the argument.
		this.adLoader.loadSplashAds(null);
	}

	public void startEventReport() {
		this.eventReporter.start();
	}

	public void stopEventReport() {
		this.eventReporter.stop();
	}

	public void resumeEventReport() {
		this.eventReporter.resume();
	}

	/**
	 * 上报事件
	 *
	 * @param event
	 */
	public void reportEvent(int event) {
		this.eventReporter.report(event);
	}

	public void reportMediaPlayerError(AdContent playerErrorInfo){

		// The content is playerErrorInfo.toString(), so the argument must be non-null.
		this.errorReporter.report(ErrorReporter.ErrorType.MEDIAPLAYERERROR.code(),playerErrorInfo.toString());
	}

	public void reportOpenHtmlError(String content){

		this.errorReporter.report(ErrorReporter.ErrorType.OPENHTMLERROR.code(),content);
	}

	public void reportValidateError(String content){

		this.errorReporter.report(ErrorReporter.ErrorType.VALIDATEERROR.code(),content);
	}

	public void reportRealTimeAd(String content) {

		this.errorReporter.report(ErrorReporter.ErrorType.REALTIMEAD.code(),content);
	}
}
