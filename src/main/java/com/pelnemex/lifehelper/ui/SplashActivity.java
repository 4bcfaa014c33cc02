/*
 * Decides where an app launch goes, then closes the splash. When the task is brought to the front
 * or the home screen already exists, it forwards any SwitchEvent at once and finishes. Otherwise,
 * a stored agreement state other than -1 leads to the home screen or the event's target after 300
 * ms. With -1, a privacy dialog must be agreed first. An AfterAdEvent from the event bus also
 * opens home.
 */
package com.pelnemex.lifehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.SwitchEvent;
import com.pelnemex.lifehelper.event.AfterAdEvent;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.SwitchManager;
import com.pelnemex.lifehelper.ui.base.BaseActivity;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for AfterAdEvent; onDestroy unregisters, so the bus keeps no reference after
        // the activity is gone.
        EventBus.getDefault().register(this);

        // Optional target passed in by whoever launched the splash; when null, the flow opens
        // HomeActivity instead.
        final SwitchEvent event = (SwitchEvent) getIntent().getSerializableExtra("switch_key");

        CustomLog.e("当前执行了Splash 1=");
        //判断是否是被带到前台启动的
        if((getIntent().getFlags()& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!= 0){
            CustomLog.e("当前执行了Splash 2=");
            if(event != null){
                SwitchManager.switchActivity(this,event);
            }
            //Activity跳转动画
            overridePendingTransition(R.anim.slide_alpha_in,R.anim.slide_alpha_out);
            finish();
            return;
        }
        CustomLog.e("当前执行了Splash 3=");
        //判断主界面是否已经存在
        if(TimeApplication.getInstance().isHasActivity(HomeActivity.class.getSimpleName())){
            if(event != null){
                SwitchManager.switchActivity(this,event);
            }
            //Activity跳转动画
            overridePendingTransition(R.anim.slide_alpha_in,R.anim.slide_alpha_out);
            finish();
            return;
        }
        CustomLog.e("当前执行了Splash 4=");

        // The dialog below writes 1 on agreement, so any value other than -1 is treated as already
        // agreed.
        int state = SharePreferenceUtils.getInstance().getConfig("config_agreement_state");
        if (state != -1){
            // Holds the splash for 300 ms before moving on; finish runs inside the runnable so the
            // splash stays until then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(event == null){
                        CustomLog.e("当前执行了Splash 5=");
                        HomeActivity.startActivity(SplashActivity.this);
                    }else{
                        SwitchManager.switchActivity(SplashActivity.this,event);
                    }
                    //Activity跳转动画
                    overridePendingTransition(R.anim.slide_alpha_in,R.anim.slide_alpha_out);
                    finish();
                }
            },300);
        }else{
            //需要展示用户隐私协议弹窗
            DialogManager.getInstance().getPrivacyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the agree button records consent and tells the application; any other
                    // click closes the app flow without saving, so the dialog appears again on the
                    // next launch.
                    if(v.getId() == R.id.tv_login_notice_agree){
                        TimeApplication.getInstance().onPrivacyAgree();
                        SharePreferenceUtils.getInstance().putConfig("config_agreement_state", 1);
                        if(event == null){
                            CustomLog.e("当前执行了Splash 5=");
                            HomeActivity.startActivity(SplashActivity.this);
                        }else{
                            SwitchManager.switchActivity(SplashActivity.this,event);
                        }
                        //Activity跳转动画
                        overridePendingTransition(R.anim.slide_alpha_in,R.anim.slide_alpha_out);
                        finish();
                    }else{
                        finish();
                    }

                }
            }).show();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(View contentView) {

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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAfterAdEvent(AfterAdEvent event) {
        startMain();
    }

    /**
     * Always opens HomeActivity and ignores any SwitchEvent in the launching intent.
     */
    private void startMain() {
        HomeActivity.startActivity(this);
        //Activity跳转动画
        overridePendingTransition(R.anim.slide_alpha_in,R.anim.slide_alpha_out);
        finish();
    }
}
