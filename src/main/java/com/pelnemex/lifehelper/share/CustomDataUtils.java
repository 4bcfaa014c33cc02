/*
 * Reads the share channel list from the sharechannel.json asset and gives each channel an icon.
 * getShareEntityList gets the text through getAssetsFileString, which opens the asset via the
 * application's AssetManager. It parses the text with Gson into a ResponseDateT whose data holds
 * the channel list, then assigns icon resource ids by channel id. The result is stored in the
 * static shareEntityList and returned, so callers get the most recently parsed list.
 */
package com.pelnemex.lifehelper.share;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.ResponseDateT;
import com.pelnemex.lifehelper.utils.CustomLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CustomDataUtils {

	private static String TAG = "CustomDataUtils";
	private static List<ShareOrMoreEntity> moreEntityList = new ArrayList<>(10);

	private static String FILE_NAME_SHARE = "sharechannel.json";
	private static String FILE_NAME_CONSTELLATION = "constellation.json";
	private static String FILE_NAME_MORE = "more.json";

	/**
	 * Icons in channel id order: id 1 uses index 0 and id 6 uses index 5.
	 */
	private static int[] resIds = new int[]{
															  R.mipmap.icon_share_wechat_friend,
															  R.mipmap.icon_share_wechat,
															  R.mipmap.icon_share_qq,
															  R.mipmap.icon_share_qqzone,
															  R.mipmap.icon_share_sina,
															  R.mipmap.icon_share_copy
													  };
	private static List<ShareOrMoreEntity> shareEntityList = new ArrayList<>(6);
	public static List<ShareOrMoreEntity> getShareEntityList() {
		String shareString = getAssetsFileString(FILE_NAME_SHARE);
		// If reading the asset failed and the string is empty, Gson yields null and the previously
		// stored shareEntityList is returned unchanged.
		ResponseDateT<ShareOrMoreChannelEntity> listDataT = new Gson().fromJson(shareString, new TypeToken<ResponseDateT<ShareOrMoreChannelEntity>>(){}.getType());
		if(listDataT != null) {
			ShareOrMoreChannelEntity listData = listDataT.getData();
			shareEntityList = listData.getData();
			for(int i = 0; i < shareEntityList.size(); i++) {
				ShareOrMoreEntity shareOrMoreEntity = shareEntityList.get(i);
				CustomLog.e(TAG, shareOrMoreEntity.toString());
				// Ids 1 to 6 take resIds[id-1], so id 3 gets the QQ icon at index 2. Id 7 fails
				// this check and gets the download icon, and any other id keeps the resId it was
				// parsed with.
				if(resIds.length > shareOrMoreEntity.getId()-1) {
					shareOrMoreEntity.setResId(resIds[shareOrMoreEntity.getId()-1]);
				} else if(shareOrMoreEntity.getId() == 7) {
					shareOrMoreEntity.setResId(R.mipmap.icon_share_download_btn);
				}
				CustomLog.e(TAG, shareOrMoreEntity.toString());
			}
		}
		return shareEntityList;
	}
	public static String getAssetsFileString(String fileSrc) {
		AssetManager assetManager = TimeApplication.getInstance().getResources().getAssets();
		// Lines are joined without separators, which is enough for JSON. On IOException, whatever
		// was read so far is returned, possibly nothing.
		StringBuffer buf = new StringBuffer();
		try (BufferedReader in=new BufferedReader(new InputStreamReader(assetManager.open(fileSrc)))) {
			String line;
			while((line=in.readLine())!=null) {
				buf.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	public static interface CallBack<T> {
		void callBack(T t);
	}
}
