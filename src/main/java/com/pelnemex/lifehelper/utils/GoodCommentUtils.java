package com.pelnemex.lifehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.lifehelper.TimeApplication;

import java.util.HashMap;

public class GoodCommentUtils {
    /**
     * Keys must equal Build.MANUFACTURER exactly, since the HashMap lookup is case-sensitive; for
     * example "xiaomi" would not match the "Xiaomi" entry.
     */
    static HashMap<String, String> MARKETS_MAP = new HashMap<>();

    static {
        MARKETS_MAP.put("Xiaomi", "com.xiaomi.market");
        MARKETS_MAP.put("HUAWEI", "com.huawei.appmarket");
        MARKETS_MAP.put("OPPO", "com.oppo.market");
        MARKETS_MAP.put("flyme", "com.meizu.mstore");
        MARKETS_MAP.put("vivo", "com.bbk.appstore");
    }

    //获取当前手机对应的应用市场包名
    public static String getCurrentOsMarket() {
        // Returns null for any manufacturer not in the map, which sends startAppMarket down the
        // unrestricted path.
        return MARKETS_MAP.get(Build.MANUFACTURER);
    }

    /**
     * 优先跳转到当前手机对应的应用商店详情页；无法识别时不指定应用商店，用户可选择从哪个应用商店跳转。
     */
    public static void startAppMarket(Context context) {
        String currentMarket = getCurrentOsMarket();
        if (TextUtils.isEmpty(currentMarket)) {
            startAppMarket(context, TimeApplication.getInstance().getPackageName());
        } else {
            startAppMarket(context, TimeApplication.getInstance().getPackageName(), currentMarket);
        }
    }

    /**
     * 跳转到那个应用详情页
     * @param context
     * @param appPkg 需要跳转的应用包名
     */
    public static void startAppMarket(Context context, String appPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 指定应用商店，跳转到应用详情页
     * @param context
     * @param appPkg        需要跳转的应用包名
     * @param marketPkg     目标商店包名
     */
    public static void startAppMarket(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if(!TextUtils.isEmpty(marketPkg)){
                // Restricts the intent to that store. If that store is not installed,
                // startActivity throws and the intent goes again without a store.
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // This retry cannot loop, because the two-argument overload catches its own exceptions
            // and never calls back here.
            startAppMarket(context, appPkg);
        }
    }

}
