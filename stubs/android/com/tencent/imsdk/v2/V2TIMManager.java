/*
 * Stand-in for the IM SDK's manager: keeps the signed-in user and the profile set for them, in
 * memory; setSelfInfo fails when no one is signed in.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private String loginUser;
    private V2TIMUserFullInfo selfInfo = new V2TIMUserFullInfo();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        loginUser = userID;
        selfInfo = new V2TIMUserFullInfo();
        selfInfo.userID = userID;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Sets the fields of info that are set (non-null) on the signed-in user's profile. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        if (info.nickName != null) {
            selfInfo.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            selfInfo.faceUrl = info.faceUrl;
        }
        callback.onSuccess();
    }

    /** The profiles known for the ids: the signed-in user's own. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> infos = new ArrayList<>();
        if (userIDList.contains(loginUser)) {
            infos.add(selfInfo);
        }
        callback.onSuccess(infos);
    }
}
