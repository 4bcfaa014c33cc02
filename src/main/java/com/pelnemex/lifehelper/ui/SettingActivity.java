/*
 * Settings screen holding one switch for personalised push. doBusiness asks the server for the
 * current setting and turns the switch off when the server reports it off. Every onPause sends
 * setting_personal_push back, unless it is still -1. Both requests ignore their results.
 */
package com.pelnemex.lifehelper.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.suke.widget.SwitchButton;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.PersonalPushEntity;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;

import retrofit2.Call;

/**
 * 设置界面
 */
public class SettingActivity extends BaseTitleActivity {

    /**
     * 1 means personalised push is on and 0 off. It stays -1 until the switch or the server reply
     * sets it, and nothing is sent while it is.
     */
    int setting_personal_push = -1;

    private SwitchButton personal_push_sw;

    @Override
    public int bindLayout() {
        return R.layout.setting;
    }

    @Override
    public void initViewImpl(View contentView) {

        personal_push_sw = contentView.findViewById(R.id.personal_push_sw);
        // Each toggle maps the switch state to 1 or 0, which the next onPause sends.
        personal_push_sw.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    setting_personal_push = 1;
                }else{
                    setting_personal_push = 0;
                }
            }
        });

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Only a successful reply with err 0, non-null data and personal_push 0 changes anything;
        // a reply of 1 or a failure leaves the value at -1 unless the user toggles.
        ConsultationManager.getPersonalPush(new
                        Ku6NetWorkCallBack<BaseEntity<PersonalPushEntity>>(
                                ) {
                            @Override
                            public void onSucess(Call<BaseEntity<PersonalPushEntity>> call, BaseEntity<PersonalPushEntity> baseEntity) {
                                // 服务端已关闭个性化推送时同步关闭开关
                                if (baseEntity != null && baseEntity.getErr() == 0 && baseEntity.getData()!= null && baseEntity.getData().personal_push == 0) {
                                    setting_personal_push = 0;
                                    personal_push_sw.setChecked(false);
                                }


                            }

                            @Override
                            public void onFail(Call<BaseEntity<PersonalPushEntity>> call, Object e) {}
                        }

        );
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current value is sent on every pause, whether or not it changed, so leaving the
        // screen sends the last state shown. Before any is known the server keeps its own.
        if (setting_personal_push == -1) {
            return;
        }
        // Sends the 1 or 0 as the last argument; the empty callbacks mean a failed update is not
        // retried or shown.
        ConsultationManager.putPersonalPush(new Ku6NetWorkCallBack<BaseEntity<PersonalPushEntity>>() {
            @Override
            public void onSucess(Call<BaseEntity<PersonalPushEntity>> call, BaseEntity<PersonalPushEntity> repertoryEntityBaseEntity) {

            }

            @Override
            public void onFail(Call<BaseEntity<PersonalPushEntity>> call, Object e) {

            }
        },setting_personal_push);
    }

    @Override
    public int getTitleRes() {
        // Supplies the title string for the title bar.
        return R.string.setting;
    }
}
