/*
 * Turns a SwitchEvent into an activity launch. A native entity of type WIDGET opens the event
 * detail for its widget id. A push entity opens either the home screen (action 1) or a web page
 * with its url and title (action 2). The two checks are independent, so an event carrying both may
 * start two activities.
 */
package com.pelnemex.lifehelper.manager;

import android.content.Context;
import android.content.Intent;

import com.pelnemex.lifehelper.entity.NativeEventEntity;
import com.pelnemex.lifehelper.entity.SwitchEvent;
import com.pelnemex.lifehelper.ui.EventDetailActivity;
import com.pelnemex.lifehelper.ui.HomeActivity;
import com.pelnemex.lifehelper.ui.WebViewToolActivity;
import com.pelnemex.lifehelper.utils.CustomLog;

/**
 * <pre>
 *     desc   : 提醒启动管理类.
 * </pre>
 */

public class SwitchManager {

    public static void switchActivity(Context context, SwitchEvent switchEvent) {
        // A null event does nothing, and any other native type or push action is ignored.
        if (null!=switchEvent){
            if (null!=switchEvent.nativeEventEntity){
                NativeEventEntity nativeEventEntity = switchEvent.nativeEventEntity;
                switch (nativeEventEntity.native_type) {
                    case WIDGET:
                        CustomLog.e("当前启动状态widgetId = "+nativeEventEntity.widgetId);
                        EventDetailActivity.startActivityForWidget(context,nativeEventEntity.widgetId);
                        break;
                    default:
                        break;
                }
            }
            CustomLog.e("执行到指定位置===0" + switchEvent.toString());
            if (null!=switchEvent.pushEntity) {
                CustomLog.e("执行到指定位置===1");
                switch (switchEvent.pushEntity.action) {
                    case 1:
                        // 打开APP，不需要参数
                        CustomLog.e("执行到指定位置===2");
                        Intent intent = new Intent(context, HomeActivity.class);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case 2:
                        CustomLog.e("执行到指定位置===3");
                        WebViewToolActivity.startActivity(context, "httpurl", switchEvent.pushEntity.url,
                                switchEvent.pushEntity.title, 1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
