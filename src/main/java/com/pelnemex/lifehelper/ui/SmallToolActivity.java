/*
 * Title screen for small tools, showing the small_tool layout with no views, data or click
 * handling of its own.
 */
package com.pelnemex.lifehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnemex.lifehelper.R;

/**
 * 小工具界面
 */
public class SmallToolActivity extends BaseTitleActivity {

    /**
     * Starts the screen with an explicit intent from any context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SmallToolActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.small_tool;
    }

    @Override
    public void initViewImpl(View contentView) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public int getTitleRes() {
        return R.string.small_tool;
    }
}
