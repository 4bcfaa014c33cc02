/*
 * Shows the about screen: the app version with a "V" in front, a feedback row, and two underlined
 * text links that each open a web page in WebViewToolActivity. All the wiring happens in
 * initViewImpl, which BaseTitleActivity calls after it sets up the title bar. The other lifecycle
 * hooks are empty.
 */
package com.pelnemex.lifehelper.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.net.CustomUtils;
import com.pelnemex.lifehelper.utils.Tools;

public class AboutusActivity extends BaseTitleActivity {

	@Override
	public int bindLayout()
	{
		return R.layout.aboutus;
	}

	@Override
	public void initParms(Bundle parms)
	{

	}

	@Override
	public void widgetClick(View v)
	{
	}

	@Override
	public void initViewImpl(View view)
	{
		TextView app_version = (TextView) view.findViewById(R.id.app_version);
		app_version.setText("V" + CustomUtils.getAppVersion(TimeApplication.getInstance()));
		// This replaces the finish listener that BaseTitleActivity.initView already put on the
		// same view. Both listeners just close the screen.
		ImageView iv_backto = (ImageView) view.findViewById(R.id.iv_titlebar_left);
		iv_backto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		LinearLayout feedback_qun = (LinearLayout) view.findViewById(R.id.feedback_qun);
		feedback_qun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The fixed key goes to getBlvlogSimple before the join attempt, so it is sent
				// whether or not joining works. The toast appears only when joinQQGroup returns
				// false.
				ConsultationManager.getBlvlogSimple("contact_qq_qun");
				if (!Tools.joinQQGroup()) {
					Toast.makeText(TimeApplication.getInstance(), "尚未安装QQ,请先安装", Toast.LENGTH_SHORT).show();
				}

			}
		});
		TextView service_tv = (TextView) view.findViewById(R.id.service_tv);
		service_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		service_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The "httpurl" key and the true flag are passed through to WebViewToolActivity.
				// The privacy link below follows the same pattern with a different page.
				WebViewToolActivity.startActivity(AboutusActivity.this, "httpurl",
						"http://app.example/Time/services", true);
			}
		});

		TextView privacy_tv = (TextView) view.findViewById(R.id.privacy_tv);
		privacy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		privacy_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				WebViewToolActivity.startActivity(AboutusActivity.this, "httpurl",
						"http://app.example/Time/privacypolicy", true);
			}
		});
	}

	@Override
	public void doBusiness(Context mContex)
	{
	}

	@Override
	public int getTitleRes()
	{
		return R.string.slide_aboutus;
	}
}
