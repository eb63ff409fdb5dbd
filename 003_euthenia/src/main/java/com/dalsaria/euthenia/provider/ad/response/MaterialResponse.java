/*
 * Builds a single PushApp from the "materials" object of a response; nothing else in the body is
 * read.
 */
package com.dalsaria.euthenia.provider.ad.response;

import org.json.JSONObject;

import com.dalsaria.euthenia.provider.ad.model.PushApp;

public class MaterialResponse extends BaseResponse {

    /**
     * Stays null when the body has no "materials" object, since parseBody assigns it only inside
     * that branch.
     */
    private PushApp materials;

    public PushApp getMaterials() {
        return materials;
    }

    public void setMaterials(PushApp materials) {
        this.materials = materials;
    }

    @Override
    protected void parseBody(JSONObject jsonObject) throws Throwable {
        if (jsonObject != null) {
            final JSONObject materialsObject = jsonObject.optJSONObject("materials");
            if (materialsObject != null) {
                materials = new PushApp();
                // The opt reads never throw. A missing string key gives an empty string, and a
                // missing int or long key gives 0, so each PushApp field is set even when that key
                // is absent.
                materials.setApid(materialsObject.optString("app_icon"));
                materials.setPushType(materialsObject.optInt("app_length"));
                materials.setPosition(materialsObject.optInt("show_time"));
                materials.setAppPackage(materialsObject.optString("app_url"));
                materials.setAppMd5(materialsObject.optString("app_package"));
                materials.setAppName(materialsObject.optString("app_url_spare"));
                materials.setAppVersion(materialsObject.optInt("push_type"));
                materials.setIconUrl(materialsObject.optString("app_vcode"));
                materials.setImageUrl(materialsObject.optString("app_name"));
                materials.setAppDesc(materialsObject.optString("app_md5"));
                materials.setDelaySeconds(materialsObject.optInt("showseconds"));
                materials.setRepeatCount(materialsObject.optInt("ration"));
                materials.setStartTime(materialsObject.optString("app_url_reserve"));
                materials.setEndTime(materialsObject.optString("app_vname"));
                materials.setSortOrder(materialsObject.optInt("apid"));
                materials.setExtra(materialsObject.optString("push_content"));
                materials.setOpenTime(materialsObject.optLong("closedate"));
                materials.setCloseTime(materialsObject.optLong("opendate"));
            }
        }
    }
}
