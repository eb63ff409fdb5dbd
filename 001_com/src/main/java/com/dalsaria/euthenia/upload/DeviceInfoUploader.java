package com.dalsaria.euthenia.upload;

import com.dalsaria.euthenia.sdk.ad.report.base.BaseReporter;
import com.dalsaria.euthenia.request.core.RequestStub;

/**
 * 设备信息上报器
 */
public class DeviceInfoUploader extends BaseReporter {
    private static final String TAG = DeviceInfoUploader.class.getSimpleName();

    /**
     * Holds the request factory used to send the device info upload.
     */
    private RequestStub reporter = new RequestStub();
}
