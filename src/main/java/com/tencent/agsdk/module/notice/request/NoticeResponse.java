/*
 * Turns the JSON reply of a notice fetch into NoticeInfo objects and applies it to local storage.
 * parseJson reads ret, msg and error_code, and only when ret is 0 runs processNoticeMsgRsp. That
 * runs in a fixed order: decode, save new notices and their pictures, purge notices the database
 * selects by current time, then delete notices the server listed as invalid. noticeList and
 * invalidMsgIdList are filled by decoding and read by the later steps, so decoding must come
 * first; decoding twice on one object appends again to both.
 */
package com.tencent.agsdk.module.notice.request;

import com.tencent.agsdk.framework.request.Response;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.module.notice.NoticeInfo;
import com.tencent.agsdk.module.notice.NoticePic;
import com.tencent.agsdk.module.notice.db.NoticeDBModel;
import com.tencent.agsdk.module.notice.eMSG_CONTENTTYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取公告的应答数据对象
 */
public class NoticeResponse extends Response {

    public String mUpdateTime = "";
    /**
     * Ids from invalidMsgid, each followed by ", ", so ids 3 and 7 give "3, 7, ".
     */
    public String invalidMsgIdList = "";
    public ArrayList<NoticeInfo> noticeList = new ArrayList<>();

    /**
     * 解析拉取到的公告
     */
    public void decodeNoticeJson(JSONObject noticeJson) {

        if (noticeJson == null) {
            Logger.w("noticeJson or noticeMsg is null!");
            return;
        }

        try {
            // Without a ret key nothing is decoded and both lists stay as they were.
            if (noticeJson.has("ret")) {
                String updateTime = "";
                String appId = "";
                // sendTime is passed to every notice built below; when it is missing only an error
                // is logged.
                if (noticeJson.has("sendTime")) {
                    updateTime = noticeJson.getString("sendTime");
                } else {
                    Logger.e("mUpdateTime lost in the response!");
                }

                if (noticeJson.has("appid")) {
                    appId = noticeJson.getString("appid");
                } else {
                    Logger.e("appid lost in the response!");
                }

                Logger.d("requestAppid:" + appId + ";updateTime:" + updateTime);

                // Pictures of each invalid id are deleted right here, while the notice rows are
                // deleted later in processNoticeMsgRsp from the collected list.
                if (noticeJson.has("invalidMsgid")) {
                    JSONArray invalidJsonArray = noticeJson.getJSONArray("invalidMsgid");
                    for (int i = 0; i < invalidJsonArray.length(); i++) {
                        JSONObject invalidJsonObj = invalidJsonArray.getJSONObject(i);
                        if (invalidJsonObj.has("invalidMsgid")) {
                            String invalidMsgid = invalidJsonObj.getString("invalidMsgid");
                            // The id text is parsed as a decimal int for the picture deletion.
                            NoticePic.deleteNoticePicByNoticeId(Integer.parseInt(invalidMsgid));
                            invalidMsgIdList += invalidMsgid + ", ";
                        }
                    }
                    Logger.d("invalidMsgIdList:" + invalidMsgIdList);
                } else {
                    Logger.d("notice response INVALID_LIST is empty");
                }

                if (noticeJson.has("list")) {
                    JSONArray listJsonArray = noticeJson.getJSONArray("list");
                    for (int i = 0; i < listJsonArray.length(); i++) {
                        JSONObject noticeListItem = listJsonArray.getJSONObject(i);

                        // List items without noticeType are skipped.
                        if (noticeListItem.has("noticeType")) {
                            NoticeInfo notice = new NoticeInfo();
                            notice.getBaseInfoFromJson(noticeListItem, updateTime);

                            // A notice without its own app id takes the top-level appid.
                            if (CommonUtil.ckIsEmpty(notice.mAppId)) {
                                notice.mAppId = appId;
                                Logger.w("notice do not have its own appid");
                            }
                            noticeList.add(notice);

                            Logger.d("add a notice to list." +
                                        " msg_id:" + notice.mNoticeId + ",msg_type: " + notice.mNoticeType + ",contentType:" + notice.mNoticeContentType);
                        }
                    }
                } else {
                    Logger.d("notice response NOTICE_MSG is empty");
                }
            } else {
                Logger.e("ret lost in the response!");
            }
        } catch (JSONException e) {
            Logger.e("decodeNoticeJson JSONException");
            e.printStackTrace();
        }
    }

    /**
     * 解析Json，更新数据
     */
    public void parseJson(JSONObject json) {
        try {
            // ret, msg and error_code must all be present; if any is missing the response ends
            // with ret -2 and error_code -10044 and no notice processing happens.
            ret = json.getInt("ret");
            msg = json.getString("msg");
            error_code = json.getInt("error_code");
            if (ret == 0) {
                processNoticeMsgRsp(json);
            } else {
                Logger.w(json.toString());
            }
        } catch (JSONException e) {
            Logger.d("LogoutResponse JSONException : " + json.toString());
            ret = -2;
            error_code = -10044;
            msg = "LogoutResponse JsonException:" + e.getMessage();
        }

    }

    /**
     * New notices are saved before the purge and the invalid-id deletion, so those two steps also
     * see notices from this same reply.
     */
    public void processNoticeMsgRsp(JSONObject noticeJson) {
        // 解析公告
        decodeNoticeJson(noticeJson);

        // 插入公告
        saveNotice(noticeList);

        // 清理冗余或已过期的公告
        delRedundancyNotice();

        // 删除无效的公告
        deleteNoticeByMsgList(invalidMsgIdList);
    }

    private void addOneNotice(NoticeInfo notice) {
        // Only image notices get picture data saved; every notice gets a database row.
        if (eMSG_CONTENTTYPE.IMAGE == notice.mNoticeContentType) {
            /**插入图片的数据信息*/
            NoticePic.saveNoticePics(notice);
        }

        /** 插入公告信息 */
        new NoticeDBModel().save(notice);
    }
    
    private void saveNotice(ArrayList<NoticeInfo> noticeList) {
        if (noticeList == null || noticeList.isEmpty()) {
            return;
        }

        for (NoticeInfo notice : noticeList) {
            addOneNotice(notice);
        }
    }

    private void deleteNoticeByMsgList(String msgList) {
        // An empty id list makes no database call.
        if (CommonUtil.ckIsEmpty(msgList)) {
            Logger.d("msgList is null");
            return;
        }

        int delCount = new NoticeDBModel().deleteNoticeInDBByMsgList(msgList);
        Logger.d("Num of notice has been deleted：" + delCount);
    }

    /**
     * 按当前时间清理冗余或已过期的公告
     */
    public void delRedundancyNotice() {
        // The current time in whole seconds, e.g. 12345678 ms becomes "12345".
        String curTime = String.valueOf(System.currentTimeMillis() / 1000);
        if (!CommonUtil.ckIsEmpty(curTime)) {
            // The model returns the ids to drop as one list string, passed to the same deletion
            // used for invalid ids.
            String noticeList = new NoticeDBModel().getRedundancyNoticeListByTime(curTime);
            deleteNoticeByMsgList(noticeList);
        } else {
            Logger.w("currentTime is null");
        }
    }

}
