/*
 * Parses a response that holds either one ad or a list of apps into a single AdPlacement. When the
 * "ad" lookup gives an object, that branch wins. The placement gets the ad's ids, sign, key, icon,
 * frequency control and monitors. An Advertisement built from the same object is attached, with
 * optional content and optional jump-app details, including an IntentInfo whose extras come from
 * the recursive parseArgs. Only when "ad" is missing is the "apps" array turned into an APP-type
 * advertisement that lists AppInfo entries. With neither key, placement keeps its earlier value,
 * which is null on a new instance.
 */
package com.dalsaria.euthenia.provider.ad.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.ad.model.AppIcon;
import com.dalsaria.euthenia.provider.ad.model.FreqControl;
import com.dalsaria.euthenia.provider.ad.model.Monitor;
import com.dalsaria.euthenia.ui.style.ad.AppInfo;
import com.dalsaria.euthenia.util.JsonUtil;
import com.dalsaria.euthenia.util.intent.IntentInfo;
import com.dalsaria.euthenia.util.Logger;

public class AppAdResponse extends BaseResponse {
	
	private AdPlacement placement;

	public AdPlacement getPlacement() {
		return placement;
	}

	public void setPlacement(AdPlacement placement) {
		this.placement = placement;
	}

	@Override
	protected void parseBody(JSONObject jsonObject) throws Throwable {
		try {
			// The icon fields are read from the top level before branching, but only the "ad"
			// branch uses them.
			final String appIcon = JsonUtil.getString(jsonObject, "appicon");
			final String appIconMd5 =  JsonUtil.getString(jsonObject, "appiconmd5");
			JSONObject adJson = JsonUtil.getJsonObject(jsonObject, "ad");
			JSONArray appJson = JsonUtil.getJsonArray(jsonObject, "apps");

			if (adJson != null) {
				/** 解析广告版位数据 */
				placement = new AdPlacement();
				// getLong, getString and getInt on adJson throw JSONException when the key is
				// missing or cannot be converted. So adid, adsign and every ad field read this way
				// are required; if one fails, parsing ends.
				placement.setAdId(adJson.getLong("adid"));
				placement.setPlacementId(JsonUtil.getLong(adJson, "placementid"));
				placement.setAdSign(adJson.getString("adsign"));
				// adkey comes from the top-level object, not from adJson.
				placement.setAdKey(JsonUtil.getString(jsonObject, "adkey"));
				// The app icon switch is 1 when an app icon URL is present, and 0 otherwise.
				placement.setAppIconSwitch(TextUtils.isEmpty(appIcon) ? 0 : 1);
				final AppIcon icon = new AppIcon();
				icon.setMd5(appIconMd5);
				icon.setUrl(appIcon);
				placement.setAppIcon(icon);

				/** 解析完整广告数据 */
				Advertisement ad = new Advertisement();
				// The advertisement reuses the placement's ad id rather than reading adid again.
				ad.setAdId(placement.getAdId());
				ad.setAdFrom(adJson.getInt("adfrom"));
				ad.setSeconds(adJson.getInt("seconds"));
				ad.setClickable(adJson.getInt("clickable"));
				ad.setClickParams(adJson.getString("clickparams"));
				ad.setFullscreen(adJson.getInt("isfullscreen"));
				ad.setShowAd(adJson.getInt("isshowad"));
				ad.setSkipTime(adJson.getInt("skiptime"));
				ad.setUrl(adJson.getString("url"));
				ad.setAdType(adJson.getInt("adtype"));
				ad.setAdPosition(adJson.getInt("adposition"));

				// 解析度控信息
				FreqControl freqControl = new FreqControl();
				// adid is read a second time here and gives the same value as the placement's ad
				// id.
				freqControl.setAdId(adJson.getLong("adid"));
				final Integer freqType = JsonUtil.getInteger(adJson, "freqtype");
				freqControl.setDailyFreq(JsonUtil.getInteger(adJson, "dailyfreq"));
				freqControl.setTotalFreq(JsonUtil.getInteger(adJson, "totalfreq"));
				freqControl.setFreqScope(freqType);
				placement.setFreqControl(freqControl);

				//解析广告内容文件信息
				JSONObject contentJson = JsonUtil.getJsonObject(adJson, "content");
				// At most one content entry is built, from a single object, unlike the content
				// array that AdResponse reads.
				if (contentJson != null) {
					// This content gets no ad id, type or close time, unlike the entries
					// AdResponse builds.
					AdContent content = new AdContent();
					content.setAdMediaUrl(JsonUtil.getString(contentJson, "originalurl"));
					content.setMd5(JsonUtil.getString(contentJson, "originalmd5"));
					content.setConverUrl(JsonUtil.getString(contentJson, "coverurl"));
					content.setConverMd5(JsonUtil.getString(contentJson, "covermd5"));
					content.setM3u8Url(JsonUtil.getString(contentJson, "m3u8url"));
					content.setFileLength(JsonUtil.getInteger(contentJson, "materialbyte"));
					List<AdContent> contentList = new ArrayList<>();
					contentList.add(content);
					ad.setContents(contentList);
				}

				/** 解析相关配置 monitor 数据 */
				List<Monitor> monitors = new ArrayList<>();
				// The monitor list is always set, and is empty when "monitors" is absent. A
				// non-object entry makes getJSONObject throw and ends the parse.
				JSONArray mJsonArray = JsonUtil.getJsonArray(adJson, "monitors");
				if (null != mJsonArray) {
					int mSize = mJsonArray.length();
					for (int j = 0; j < mSize; j++) {
						JSONObject mJson = mJsonArray.getJSONObject(j);
						final String adView = JsonUtil.getString(mJson, "viewurl");
						final String adClick = JsonUtil.getString(mJson, "clickurl");
						// The "macstate" value is stored as the play count; without one the MAC is
						// used as returned (mode 0).
						final Integer playCount = JsonUtil.getInteger(mJson, "macstate");
						// Unlike the monitors in AdResponse, these get no placement or ad id.
						Monitor m = new Monitor();
						m.setViewUrl(adView);
						m.setClickUrl(adClick);
						m.setPlayCount(null == playCount ? 0 : playCount);
						monitors.add(m);
					}
				}
				placement.setMonitors(monitors);

				/** 解析第三方应用数据 */
				JSONObject appObject = JsonUtil.getJsonObject(adJson, "jumpapp");
				// Jump-app details are optional; without them the ad has no app entity.
				if (null != appObject) {
					final AppInfo entity = new AppInfo();
					entity.setIconUrl(appObject.optString("appname"));
					entity.setPackageName(appObject.optString("packname"));
					entity.setRating(appObject.optString("md5"));
					entity.setAppSize(appObject.optString("url"));
					entity.setApkUrl(appObject.optString("url2"));
					entity.setDescription(appObject.optString("url3"));
					entity.setCategory(appObject.optString("applength"));
					entity.setScreenshotUrl(appObject.optString("vcode"));
					entity.setDeveloper(appObject.optString("vname"));
					// The download id is the placement's ad id as text; for example, 42 becomes
					// "42".
					entity.setDownloadId(String.valueOf(placement.getAdId()));
					/** 解析第三方应用的目标应用启动信息 */
					JSONObject jumpObject = JsonUtil.getJsonObject(appObject, "jumpurl");
					if (jumpObject != null) {
						final IntentInfo intentInfo = new IntentInfo();
						final Integer flags = JsonUtil.getInteger(jumpObject, "flags");
						intentInfo.setFlags(flags);
						final Integer intentType = JsonUtil.getInteger(jumpObject, "intentType");
						intentInfo.setIntentType(intentType);
						final String packageName = JsonUtil.getString(jumpObject, "packageName");
						intentInfo.setPackageName(packageName);
						final Integer startType = JsonUtil.getInteger(jumpObject, "startType");
						intentInfo.setStartType(startType);
						/** 解析组装actionObject对象 */
						JSONObject actionObject = JsonUtil.getJsonObject(jumpObject, "actionObject");
						// Without an actionObject the IntentInfo keeps no action.
						if (actionObject != null) {
							final IntentInfo.IntentAction intentAction = new IntentInfo.IntentAction();
							final String actionString = JsonUtil.getString(actionObject, "actionString");
							intentAction.setActionString(actionString);
							final String actionUri = JsonUtil.getString(actionObject, "actionUri");
							intentAction.setActionUri(actionUri);
							final String componentString = JsonUtil.getString(actionObject, "componentString");
							intentAction.setComponentString(componentString);
							/** 组装actionObject对象 */
							intentInfo.setAction(intentAction);
						}
						/** 解析组装args对象 */
						JSONArray argsArray = JsonUtil.getJsonArray(jumpObject, "args");
						// parseArgs returns null for an absent or empty array, and then args are
						// left unset.
						final List<IntentInfo.IntentExtra> argsList = parseArgs(argsArray);
						if (argsList != null)
							intentInfo.setArgs(argsList);  //组装args对象
						/** 解析组装categorys对象 */
						JSONArray categoryArray = JsonUtil.getJsonArray(jumpObject, "category");
						// Categories are set only when the array has at least one entry.
						if (categoryArray != null) {
							final int length = categoryArray.length();
							if (length > 0) {
								final String[] categoryStrings = new String[length];
								for (int i = 0; i < length; i++) {
									categoryStrings[i] = categoryArray.getString(i);
								}
								/** 组装categorys对象 */
								intentInfo.setCategories(categoryStrings);
							}
						}
						/** 组装IntentInfo对象 */
						entity.setImageLoader(intentInfo);
					}
					/** 组装AppInfo对象 */
					ad.setAppEntity(entity);
				}
				placement.setAdvertisement(ad);
			} else if (appJson != null) {
				// This branch runs only when there is no "ad" object. The placement gets no ids,
				// monitors or frequency control, just an advertisement holding the app list.
				placement = new AdPlacement();
				final Advertisement ad = new Advertisement();
				ad.setAdType(AdMediaType.APP.getCode());
				final List<AppInfo> dataList = new ArrayList<>();
				// getJSONObject throws on a non-object entry. That ends the parse before the list
				// is attached, so the placement keeps no advertisement.
				for (int i = 0; i < appJson.length(); i++) {
					final JSONObject dataJson = appJson.getJSONObject(i);
					final AppInfo data = new AppInfo();
					// optString yields an empty string for a missing key, so each AppInfo field
					// set here is non-null.
					data.setTitle(dataJson.optString("distributeid"));
					data.setIconUrl(dataJson.optString("title"));
					data.setVersionName(dataJson.optString("appico"));
					data.setAppSize(dataJson.optString("url1"));
					data.setApkUrl(dataJson.optString("url2"));
					data.setDescription(dataJson.optString("url3"));
					data.setPackageName(dataJson.optString("packname"));
					data.setCategory(dataJson.optString("size"));
					data.setRating(dataJson.optString("md5v"));
					data.setDownloadId(dataJson.optString("appdistribute"));
					data.setDeveloper(dataJson.optString("appvname"));
					data.setScreenshotUrl(dataJson.optString("appvcode"));
					data.setUpdateTime(dataJson.optString("appchannel"));
					dataList.add(data);
				}
				ad.setAppData(dataList);
				placement.setAdvertisement(ad);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Parses intent extras, recursing into bundle values.
	 */
	private List<IntentInfo.IntentExtra> parseArgs(JSONArray argsArray) {
		// For a null or empty array this returns null, not an empty list.
		if (argsArray != null) {
			final int alength = argsArray.length();
			if (alength > 0) {
				List<IntentInfo.IntentExtra> args = new ArrayList<>(alength);
				for (int i = 0; i < alength; i++) {
					// Each entry is read in its own try. A failing entry is logged with the
					// inherited TAG and dropped while later entries are still parsed, so the
					// result can hold fewer extras than the array.
					try {
						final JSONObject argsO = argsArray.getJSONObject(i);
						final IntentInfo.IntentExtra extra = new IntentInfo.IntentExtra();
						// key, value and vtype are required: getString throws when one is missing,
						// which drops this entry.
						extra.setKey(argsO.getString("key"));
						extra.setValue(argsO.getString("value"));
						extra.setVType(argsO.getString("vtype"));
						/** 解析组装bundleValue对象 */
						JSONArray bundleArray = JsonUtil.getJsonArray(argsO, "bundleValue");
						// Only a non-empty bundleValue array is parsed, and it follows the same
						// per-entry rules, so each level of nesting is handled the same way. An
						// array whose entries all fail yields an empty list, not null.
						if (bundleArray != null) {
							final int blength = bundleArray.length();
							if (blength > 0) {
								/** 递归解析组装bundleValue对象 */
								if (parseArgs(bundleArray) != null) extra.setBundleValues(parseArgs(bundleArray));
							}
						}
						args.add(extra);
					} catch (Exception e) {
						Logger.error(TAG, e);
					}
				}
				return args;
			}
		}
		return null;
	}
}
