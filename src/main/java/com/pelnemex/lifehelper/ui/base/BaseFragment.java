/*
 * Base fragment that builds its view once from bindLayout and keeps it in mContextView.
 * onCreateView then calls initView and, when doBusinessInitial allows, doBusiness. Each later
 * onCreateView returns the cached view without running those hooks again. Clicks pass through
 * onClick and a one-second throttle before reaching widgetClick. onResume and onPause report the
 * page start and end to MobclickAgent under the concrete class name.
 */
package com.pelnemex.lifehelper.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected final String TAG = getClass().getSimpleName();
	/**
	 * 自定义的contentView
	 */
	private View mContextView = null;

	protected boolean bootInitialUi; //是否启动时就初始化好ui
	protected boolean hasInitialedUi; //是否已经初始化好ui

	public void setBootInitialUi(boolean bootInitialUi){
		this.bootInitialUi=bootInitialUi;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 绑定布局文件
	 *
	 * @return 布局ID
	 */
	public abstract int bindLayout();

	/**
	 * 初始化控件，view是onCreateView中返回的，用做view.findViewbyId使用
	 *
	 * @param view
	 */
	public abstract void initView(final View view);

	/**
	 * 事件处理
	 *
	 * @param v
	 */
	public abstract void widgetClick(View v);

	/**
	 * 操作数据
	 *
	 * @param mContext
	 */
	public abstract void doBusiness(Context mContext);

	protected ViewGroup getContextView() {
		return (ViewGroup) mContextView;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the fragment comes back after onDestroyView, the same view tree is returned, so
		// subclass views and data loaded in doBusiness survive.
		if (mContextView == null) {
			mContextView = inflater.inflate(bindLayout(), container, false);
			initView(mContextView);
			if (doBusinessInitial()) {
				doBusiness(getActivity());
			}
		}

		return mContextView;
	}

	@Override
	public void onClick(View v) {
		if (fastClick()) {
			widgetClick(v);
		}
	}


	/**
	 * 查找IView
	 *
	 * @param parentView View
	 * @param id         资源ID
	 * @param <T>        泛型
	 * @return 泛型View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(View parentView, int id) {
		return (T) parentView.findViewById(id);
	}

	private long lastClickTime;

	/**
	 * A click is rejected if it comes within 1000 ms of the last accepted click, and only accepted
	 * clicks move lastClickTime. For example, with clicks at t, t+600 and t+1200, the second is
	 * dropped and the third passes, because 1200 > 1000 measured from t.
	 */
	private boolean fastClick() {
		long time = System.currentTimeMillis();
		long ms = time - lastClickTime;
		if (ms <= 1000L) {
			return false;
		}
		lastClickTime = System.currentTimeMillis();
		return true;
	}


	public void onConnectNetWork() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Subclasses return false here to skip doBusiness during view creation and call it at a time
	 * of their choosing.
	 */
	public boolean doBusinessInitial(){
		return true;
	}
}
