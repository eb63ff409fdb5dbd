/*
 * Presenter subclass holding a RequestStub; DeviceInfoUploadCallback keeps a reference to it.
 */
package com.dalsaria.euthenia.upload;

import com.dalsaria.euthenia.ui.presenter.BasePresenter;
import com.dalsaria.euthenia.request.core.RequestStub;

/**
 * 设备信息上报器
 */
public class DeviceInfoUploader extends BasePresenter {
    private static final String TAG = DeviceInfoUploader.class.getSimpleName();

    private RequestStub reporter = new RequestStub();
}
