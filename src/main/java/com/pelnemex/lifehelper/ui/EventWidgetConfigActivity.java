/*
 * Lets the user pick one saved event to show on a home-screen widget being configured. Events load
 * on a background thread and reach the adapter through mHandler on the main thread, while the
 * checkbox and its label set the adapter's isTrans flag. On confirm, addWidget reads the widget id
 * from the launching intent and stores the adapter's selected entity under that id. It then
 * returns RESULT_OK with the id and redraws the widget. The system wallpaper is drawn behind the
 * list once storage permission is held.
 */
package com.pelnemex.lifehelper.ui;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.annotation.InijectUtils;
import com.pelnemex.lifehelper.customwidget.EventWidget;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.adapter.EventsWidgetAdapter;
import com.pelnemex.lifehelper.ui.adapter.SpacesItemDecoration;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.List;

public class EventWidgetConfigActivity extends SharePermissionActivity {

    @FindViewById(R.id.home_event_recycleview)
    private RecyclerView mHome_Events_RecycleView;

    @FindViewById(R.id.widget_add_cancle)
    private TextView mTv_cancle;

    @FindViewById(R.id.widget_add_suce)
    private TextView mTv_sure;

    @FindViewById(R.id.home_event_background)
    private RelativeLayout mBackGround;

    @FindViewById(R.id.checkBox)
    private CheckBox mCheckBox;

    @FindViewById(R.id.checkBox_text)
    private TextView mCheckBox_text;

    private LinearLayoutManager mManager;

    private EventsWidgetAdapter mAdapter;

    /**
     * Created on the thread that builds the activity, so posted runnables run there and may touch
     * the adapter and views.
     */
    private Handler mHandler = new Handler(){

    };

    @Override
    public int bindLayout() {
        return R.layout.activity_event_widget;
    }

    @Override
    public void initView(View view) {
        // Must run before any annotated view field is used below, since nothing else assigns them.
        InijectUtils.inject(this);


        mManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mAdapter = new EventsWidgetAdapter(this);

        mHome_Events_RecycleView.setLayoutManager(mManager);
        // Row spacing of 6 dp, converted to pixels for the decoration.
        mHome_Events_RecycleView.addItemDecoration(new SpacesItemDecoration(Tools.dp2px(this,6)));
        mHome_Events_RecycleView.setAdapter(mAdapter);

        mTv_cancle.setOnClickListener(this);
        mTv_sure.setOnClickListener(this);

        mCheckBox_text.setOnClickListener(this);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the choice on the adapter, where addWidget later reads it; the full
                // refresh lets every row be rebound after the change.
                mAdapter.isTrans = isChecked;
                mAdapter.notifyDataSetChanged();
            }
        });


        // Shows the system wallpaper behind the list. If checkStoragePermission returns true, it is
        // applied below; otherwise the allow callback applies it once granted.
        boolean permission = checkStoragePermission(new PermissionAllowListener() {
            @Override
            public void permissionAllow() {
                Drawable drawable = WallpaperManager.getInstance(EventWidgetConfigActivity.this).getDrawable();

                mBackGround.setBackgroundDrawable(drawable);
            }

            @Override
            public void permissionCancel() {

            }

            @Override
            public void permissionNoAsk() {

            }
        }, SharePermissionActivity.REQUEST_ONLY_STORAGE_CODE);

        if(permission){
            Drawable drawable = WallpaperManager.getInstance(this).getDrawable();

            mBackGround.setBackgroundDrawable(drawable);
        }


    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(final Context mContext) {
        new Thread(){
            @Override
            public void run() {
                super.run();

                // Loaded off the main thread; the list is then handed to the main thread, because
                // RecyclerView and its adapter may only be changed there.
                final List<EventDataEntity> list = EventManager.getInstance().getEventDates(mContext);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the load finishes, so until then the adapter holds no
                        // events and confirming stores nothing.
                        mAdapter.refreshData(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.checkBox_text:
                // Clicking the label flips the checkbox, which fires the change listener above and
                // so updates the adapter too.
                if(mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                }else{
                    mCheckBox.setChecked(true);
                }
                break;
            case R.id.widget_add_cancle:
                finish();
                break;
            case R.id.widget_add_suce:
                addWidget();
                break;
        }
    }

    /**
     * Reset at the start of each addWidget call, so an id from an earlier attempt is never reused.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private void addWidget(){

        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        Bundle extras = getIntent().getExtras();
        // If the intent has no extras, nothing is saved and the screen stays open.
        if (extras != null) {
            // A missing id reads as INVALID_APPWIDGET_ID, which ends the screen without storing
            // anything.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
                return;
            }

            // Nothing to store until the events have loaded and there is one to choose.
            if (mAdapter.getItemCount() == 0) {
                return;
            }
            // Uses the row index the adapter holds as selected.
            EventDataEntity entity = mAdapter.mList.get(mAdapter.mSelectPostion);
            // Checked stores -1 and unchecked stores 0; for example, ticking the box before
            // confirming saves the entity with isTrans set to -1.
            entity.isTrans = mAdapter.isTrans?-1:0;
            //保存app和倒数日关联信息
            SharePreferenceUtils.getInstance().putWidgetEntity(appWidgetId,entity);

            //update widget
            Intent result = new Intent();
            // The widget host expects RESULT_OK with this same id to keep the new widget.
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);



            // Draws the widget now with the chosen entity, using the application context.
            EventWidget.updateAppWidget(TimeApplication.getInstance(), appWidgetManager, appWidgetId,entity);

            //finish Activity
            finish();
        }

    }


}
