/*
 * Turns a numeric game lifecycle code plus an optional Bundle into an analytics event name and
 * hands it to EventSender. Before mapping, it copies serverId, role id, role name or level from
 * the Bundle into shared static state, so the values appear in this event body and every later
 * one.
 */
package com.velretia.sdk.event;

import android.app.Activity;
import android.os.Bundle;

import com.velretia.sdk.XSDK;
import com.velretia.sdk.device.DeviceIdStore;

public class EventDispatcher {

    public static void dispatch(Activity activity, int event, Bundle bundle) {
        // Stored on the shared device store, which buildEventBody reads; a Bundle without the key
        // leaves the previous server id in place.
        if (bundle != null && bundle.keySet().contains("serverId")) {
            DeviceIdStore.getInstance(activity).serverId = (String) bundle.get("serverId");
        }

        // Stays empty for codes with no case; sendEvent returns at once on an empty name, so such
        // codes send nothing, though a serverId in the Bundle is still saved.
        String mapEvent = "";
        switch (event) {
            case XSDK.OPEN_APP: {//进入游戏界面
                mapEvent = EventSender.openGameEvent;
                break;
            }
            case XSDK.OPEN_LOGIN: {
                mapEvent = EventSender.openLoginEvent;
                break;
            }
            case XSDK.SELECT_SERVER: {//选择服务器界面
                mapEvent = EventSender.selectServerEvent;
                break;
            }
            case XSDK.CREATE_ROLE: {//创角界面
                if (bundle != null && bundle.keySet().contains("roleId")) {
                    EventSender.roleId = (String) bundle.get("roleId");        //角色id
                }
                if (bundle != null && bundle.keySet().contains("roleName")) {
                    EventSender.roleName = (String) bundle.get("roleName");      //角色name
                }
                mapEvent = EventSender.createRoleEvent;
                break;
            }
            case XSDK.LEVEL_UP: {          //包含角色等级信息（bundle参数）
                if (bundle != null && bundle.keySet().contains("level")) {
                    EventSender.roleLevel = (String) bundle.get("level");
                }
                mapEvent = EventSender.roleLevelChangeEvent;
                break;
            }
            default:
                break;
        }

        EventSender.sendEvent(activity, mapEvent);
    }
}
