/*
 * A BasePresenter subclass whose only addition is a package-visible DeviceInfoUploader, created
 * with each instance.
 */
package com.dalsaria.euthenia.manager;

import com.dalsaria.euthenia.upload.DeviceInfoUploader;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;

/**
 * 广告回话
 */
public final class AdSession extends BasePresenter {
    DeviceInfoUploader dispatcher = new DeviceInfoUploader();
}
