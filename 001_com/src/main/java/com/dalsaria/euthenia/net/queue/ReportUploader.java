/*
 * Turns one batch of transmit records into a single POST. Each record becomes a JSON object in a
 * placements array. The request goes to the result URL derived from the first record, and that
 * record's ad key, encrypted by AesHelper, is sent as advalidate. The reply is parsed as
 * DeleteIdsResponse2 and handed to TransmitResultCallback with the same records.
 */
package com.dalsaria.euthenia.net.queue;

import android.text.TextUtils;

import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.provider.ad.support.AesHelper;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.ad.response.DeleteIdsResponse2;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;
import com.dalsaria.euthenia.report.TransmitRequestSender;
import com.dalsaria.euthenia.report.TransmitResultCallback;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;
import com.dalsaria.euthenia.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUploader extends BasePresenter {

  private static final String TAG = ReportUploader.class.getSimpleName();
  private TransmitRequestSender sender = new TransmitRequestSender();

  /**
   * 批量上传展示时间以及点击的请求
   */
  public final void uploadPlacements(List<TransmitRequest> adShowRecords) {
    try {
      // Nothing is sent unless CollectionUtils reports the list non-empty, which also guarantees
      // at least one record for get(0) below.
      if (!CollectionUtils.isCollectionEmpty(adShowRecords)) {
        JSONArray placements = new JSONArray();
        for (TransmitRequest record : adShowRecords) {
          JSONObject placementJson = new JSONObject();
          placementJson.put("uuid", record.getUuid());
          placementJson.put("placementid", record.getPlacementId());
          placementJson.put("displaytime", record.getDisplayTime());
          // A null trigger flag is sent as 0; any other value is sent as stored.
          placementJson.put("istriggered", null == record.getIsTriggered() ? 0 : record.getIsTriggered());
          placements.put(placementJson);
        }

        // 请求加密数据
        TransmitRequest firstItem = adShowRecords.get(0);
        // The URL and ad key come from the first record only; BatchQueue builds each batch from
        // records that share one result URL.
        String baseUrl = firstItem.getResultUrl();
        // An empty result host falls back to the channel's api host.
        String advalidate = AesHelper.encrypt(firstItem.getAdKey());
        // 构建请求: sent and answered on the queue's own thread, so the rows are deleted before the
        // next batch is taken.
        Request<DeleteIdsResponse2> request = Request.newRequest(DomainUrls.transmitResultUrl(baseUrl), new DeleteIdsResponse2(), Schedulers.IMMEDIATE)
            .addParameter("advalidate", advalidate)
            .addJsonArrayParameter("placements", placements)
            .usePost()
            .setCallbackExecutor(Schedulers.IMMEDIATE);
        // 回调
        request.setListener(new TransmitResultCallback(sender, adShowRecords));
        // Any exception while building or executing is swallowed, and the method returns normally.
        request.execute();
      }
    } catch (Throwable ignored) {
    }
  }
}
