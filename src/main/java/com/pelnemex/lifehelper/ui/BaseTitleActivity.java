/*
 * Abstract base for screens with a title bar. initView fills the centre title from getTitleRes,
 * makes the left title image finish the activity, and then calls initViewImpl, so subclasses may
 * replace these listeners. It also keeps one loading dialog that is built on first use and dropped
 * when hidden.
 */
package com.pelnemex.lifehelper.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;

public abstract class BaseTitleActivity extends SharePermissionActivity {
	
	private TextView tv_titlebar_center;
	private RelativeLayout activity_title_bar;
	
	/**
	 * activity_title_bar is set only in initView, so these must not run before it. INVISIBLE keeps
	 * the bar's space in the layout.
	 */
	protected void hideTitlebar(){
		activity_title_bar.setVisibility(View.INVISIBLE);
	}
	protected void showTitlebar(){
		activity_title_bar.setVisibility(View.VISIBLE);
	}
	
	Dialog loadingDialog;
	/** 显示对话框 */
	protected void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = DialogManager.getInstance().getLoadingDialog(BaseTitleActivity.this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	 
	/**
	 * Setting the field to null means the next showLoadingDialog builds a new dialog from
	 * DialogManager.
	 */
	protected void hideLoadingDialog() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}
	
	@Override
	public void initView(View view) {
		tv_titlebar_center = (TextView) view.findViewById(R.id.tv_titlebar_center);
		// The null checks let layouts without a title text or a left image use this class.
		if(null != tv_titlebar_center) {
			tv_titlebar_center.setText(getTitleRes());
		}
		activity_title_bar = (RelativeLayout)view.findViewById(R.id.activity_title_bar);
		ImageView leftImage = (ImageView) view.findViewById(R.id.iv_titlebar_left);
		if(leftImage!=null) {
			leftImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		initViewImpl(view);
	}
	public abstract void initViewImpl(View view);
	public abstract int getTitleRes();

}
