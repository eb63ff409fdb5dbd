package com.dalsaria.euthenia.net.queue;

import android.text.TextUtils;

import com.dalsaria.euthenia.provider.data.local.entity.TransmitRequestEntity;
import com.dalsaria.euthenia.ad.macro.AdCipherHelper;
import com.dalsaria.euthenia.request.core.Request;
import com.dalsaria.euthenia.net.response.DeleteIdsResponse;
import com.dalsaria.euthenia.b.b.a.executor.Executors;
import com.dalsaria.euthenia.report.TransmitRequestSender;
import com.dalsaria.euthenia.report.TransmitRequestSender$1;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;
import com.dalsaria.euthenia.util.CollectionUtils;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds and posts one batched upload of display records for placements.
 */
public class ReportUploader extends BasePresenter {

  private static final String TAG = ReportUploader.class.getSimpleName();
  private TransmitRequestSender reporter = new TransmitRequestSender();

  /**
   * 批量上传展示时间以及点击的请求
   */
  public final void uploadPlacements(List<TransmitRequestEntity> adShowRecords) {
    try {
      TransmitRequestSender sender = reporter;
      if (!CollectionUtils.isCollectionEmpty(adShowRecords)) {
        JSONArray placements = new JSONArray();
        for (TransmitRequestEntity record : adShowRecords) {
          JSONObject placementJson = new JSONObject();
          placementJson.put("uuid", record.uuid);
          placementJson.put("placementid", record.placementId);
          placementJson.put("displaytime", record.displayTime);
          // A missing trigger flag is sent as 0.
          placementJson.put("istriggered", null == record.isTriggered ? 0 : record.isTriggered);
          placements.put(placementJson);
        }

        // 请求加密数据
        TransmitRequestEntity firstItem = adShowRecords.get(0);
        String baseUrl = firstItem.baseUrl;
        // An empty base URL falls back to the default host.
        baseUrl = TextUtils.isEmpty(baseUrl) ? "http://api.example" : baseUrl;
        String advalidate = AdCipherHelper.encrypt(firstItem.validateText);
        // 构建请求
        Request request = Request.create(baseUrl + "/dbGold/v1/transmitResult.do", new DeleteIdsResponse(), Executors.DIRECT)
            .addParameter("advalidate", advalidate);
        // The post-params map may not exist yet after addParameter, so it is created before
        // placements are added.
        if (request.postParams == null) {
          request.postParams = new TreeMap<>();
        }
        request.postParams.put("placements", placements);
        request.method = "Post";
        request.dispatcher = Executors.DIRECT;
        // 回调
        request.listener = new TransmitRequestSender$1(sender, adShowRecords);
        request.execute();
      }
    } catch (Throwable ignored) {
    }
  }
}
