package com.dalsaria.euthenia.ui.style.video;

/**
 * 视频广告接口，暂未实现
 */
public interface VideoAdCallback {

}
