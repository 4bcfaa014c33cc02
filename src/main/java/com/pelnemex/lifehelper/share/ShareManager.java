/*
 * Sends text, images, files, video and web links to social platforms through the share SDK's
 * ShareAction, and also copies to the clipboard and sends images directly through the WeChat SDK.
 * Public share overloads switch on the platform and forward to a builder only for WEIXIN,
 * WEIXIN_CIRCLE, QZONE, QQ and SINA; any other platform does nothing and no callback fires. SINA
 * is forwarded only when Tools.isInstallSina() is true; otherwise the listener gets
 * onError(String) with a not-installed message. Each builder wraps the content in a media object,
 * sets the listener as callback and calls share(), which goes to the given platform without a
 * chooser.
 */
package com.pelnemex.lifehelper.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.utils.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareManager {

	/**
	 * 简单的分享所有平台的分享功能
	 * @param activity
	 * @param mListener
	 */
	public static void share(Activity activity, CustomShareListener mListener) {
		// Shares the fixed text "hello". open() shows a chooser limited to Sina, QQ and WeChat
		// instead of sharing straight away, and the chosen platform's result goes to mListener.
		new ShareAction(activity).withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
				.setCallback(mListener).open();
	}

	/**
	 * 分享文字和图片
	 * @param activity
	 * @param title 分享是的标题
	 * @param bitmap 图片
	 * @param platform 平台类型
	 * @param mListener 监听器
	 */
	public static void share(Activity activity, String title, SHARE_MEDIA platform,
			Bitmap bitmap, CustomShareListener mListener) {
		// Each case passes on the constant it matched, so the switch only filters: the same five
		// platforms reach the bitmap builder, which uses the bitmap as both image and thumbnail.
		switch (platform) {
			case WEIXIN:
				share(activity, title, bitmap, SHARE_MEDIA.WEIXIN, mListener);
				break;
			case WEIXIN_CIRCLE:
				share(activity, title, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, mListener);
				break;
			case QZONE:
				share(activity, title, bitmap, SHARE_MEDIA.QZONE, mListener);
				break;
			case QQ:
				share(activity, title, bitmap, SHARE_MEDIA.QQ, mListener);
				break;
			case SINA:
				// With a null listener, a missing Sina app is a silent no-op. The String overload
				// of onError is used here, not the SDK's onError(SHARE_MEDIA, Throwable).
				if (Tools.isInstallSina()) {
					share(activity, title, bitmap, SHARE_MEDIA.SINA, mListener);
				} else {
					if (mListener != null) {
						mListener.onError("未安装新浪微博，请先安装");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 分享图片
	 * @param activity
	 * @param title 分享时的内容
	 * @param platform 平台类型
	 * @param mListener 监听器
	 * @param imagePath 图片地址（本地）
	 */
	public static void share(Activity activity, String title, SHARE_MEDIA platform,
			CustomShareListener mListener, String imagePath) {
		// Same filter as the bitmap version, but the image is a local path handed to shareImage.
		switch (platform) {
			case WEIXIN:
				shareImage(activity, title, SHARE_MEDIA.WEIXIN, mListener, imagePath);
				break;
			case WEIXIN_CIRCLE:
				shareImage(activity, title, SHARE_MEDIA.WEIXIN_CIRCLE, mListener, imagePath);
				break;
			case QZONE:
				shareImage(activity, title, SHARE_MEDIA.QZONE, mListener, imagePath);
				break;
			case QQ:
				shareImage(activity, title, SHARE_MEDIA.QQ, mListener, imagePath);
				break;
			case SINA:
				if (Tools.isInstallSina()) {
					shareImage(activity, title, SHARE_MEDIA.SINA, mListener, imagePath);
				} else {
					if (mListener != null) {
						mListener.onError("未安装新浪微博，请先安装");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 *
	 * @param activity
	 * @param title 标题和描述中的文字
	 * @param description 视频描述
	 * @param platform 平台
	 * @param bitmap 缩略图
	 * @param url 视频链接地址
	 * @param mListener
	 */
	public static void share(Activity activity, String title, String description,
			SHARE_MEDIA platform, Bitmap bitmap, String url, CustomShareListener mListener) {
		// Video variant: the bitmap becomes the thumbnail and url the video address. The Sina
		// check and error reporting match the other overloads.
		switch (platform) {
			case SINA:
				if (Tools.isInstallSina()) {
					shareVideo(activity, title, description, bitmap, url, SHARE_MEDIA.SINA, mListener);
				} else {
					if (mListener != null) {
						mListener.onError("未安装新浪微博，请先安装");
					}
				}

				break;
			case WEIXIN:
				shareVideo(activity, title, description, bitmap, url, SHARE_MEDIA.WEIXIN, mListener);
				break;
			case WEIXIN_CIRCLE:
				shareVideo(activity, title, description, bitmap, url, SHARE_MEDIA.WEIXIN_CIRCLE, mListener);
				break;
			case QZONE:
				shareVideo(activity, title, description, bitmap, url, SHARE_MEDIA.QZONE, mListener);
				break;
			case QQ:
				shareVideo(activity, title, description, bitmap, url, SHARE_MEDIA.QQ, mListener);
				break;
			default:
				break;
		}
	}

	/**
	 * 分享本地文件
	 * @param activity
	 * @param title
	 * @param platform
	 * @param file
	 * @param mListener
	 */
	public static void share(Activity activity, String title, SHARE_MEDIA platform,
			File file, CustomShareListener mListener) {
		// Local file variant: the private File builder sends the file as an image, asking the SDK
		// for JPEG quality compression.
		switch (platform) {
			case QQ:
				share(activity, title, file, SHARE_MEDIA.QQ, mListener);
				break;
			case WEIXIN:
				share(activity, title, file, SHARE_MEDIA.WEIXIN, mListener);
				break;
			case WEIXIN_CIRCLE:
				share(activity, title, file, SHARE_MEDIA.WEIXIN_CIRCLE, mListener);
				break;
			case QZONE:
				share(activity, title, file, SHARE_MEDIA.QZONE, mListener);
				break;
			case SINA:
				if (Tools.isInstallSina()) {
					share(activity, title, file, SHARE_MEDIA.SINA, mListener);
				} else {
					if (mListener != null) {
						mListener.onError("未安装新浪微博，请先安装");
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 分享链接（分享时的文字是标题）
	 * @param activity
	 * @param title 标题
	 * @param url 链接地址
	 * @param descrip 描述文字
	 * @param platform 平台
	 * @param mListener 监听
	 */
	public static void share(Activity activity, String title, String url, String descrip,
			SHARE_MEDIA platform, CustomShareListener mListener) {

		// Routes to the shareLink overload that uses the app name as title when descrip is null or
		// empty.
		switch (platform) {
			case QQ:
				shareLink(activity, title, url, descrip, SHARE_MEDIA.QQ, mListener);
				break;
			case WEIXIN:
				shareLink(activity, title, url, descrip, SHARE_MEDIA.WEIXIN, mListener);
				break;
			case WEIXIN_CIRCLE:
				shareLink(activity, title, url, descrip, SHARE_MEDIA.WEIXIN_CIRCLE, mListener);
				break;
			case QZONE:
				shareLink(activity, title, url, descrip, SHARE_MEDIA.QZONE, mListener);
				break;
			case SINA:
				if (Tools.isInstallSina()) {
					shareLink(activity, title, url, descrip, SHARE_MEDIA.SINA, mListener);
				} else {
					if (mListener != null) {
						mListener.onError("未安装新浪微博，请先安装");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Routes to the shareLink overload that takes a thumbnail address and uses summary as both the
	 * description and the share text.
	 */
	public static void share(Activity activity, String title, String thumb, String summary, String url,
			SHARE_MEDIA platform, CustomShareListener mListener) {

		switch (platform) {
			case QQ:
				shareLink(activity, title, thumb, summary, url, SHARE_MEDIA.QQ, mListener);
				break;
			case WEIXIN:
				shareLink(activity, title, thumb, summary, url, SHARE_MEDIA.WEIXIN, mListener);
				break;
			case WEIXIN_CIRCLE:
				shareLink(activity, title, thumb, summary, url, SHARE_MEDIA.WEIXIN_CIRCLE, mListener);
				break;
			case QZONE:
				shareLink(activity, title, thumb, summary, url, SHARE_MEDIA.QZONE, mListener);
				break;
			case SINA:
				if (Tools.isInstallSina()) {
					shareLink(activity, title, thumb, summary, url, SHARE_MEDIA.SINA, mListener);
				} else {
					if (mListener != null) {
						mListener.onError("未安装新浪微博，请先安装");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 分享视频
	 * @param activity
	 * @param title
	 * @param description
	 * @param bitmap 缩略图，图片
	 * @param url 视频地址
	 * @param platform 平台
	 * @param mListener
	 */
	public static void shareVideo(Activity activity, String title, String description,
			Bitmap bitmap, String url, SHARE_MEDIA platform, CustomShareListener mListener) {
			// Unlike the image builders, no withText is set, so only the title and description
			// inside the video object carry words.
			UMVideo video = new UMVideo(url);
			video.setTitle(title);//视频的标题
			video.setThumb(new UMImage(activity, bitmap));//视频的缩略图
			video.setDescription(description);//视频的描述
			new ShareAction(activity)
					.setPlatform(platform)
					.withMedia(video)
					.setCallback(mListener)
					.share();
	}

	/**
	 * 分享图片
	 * 图片和图标都用的同一张图
	 * @param activity
	 * @param title 分享时的内容
	 * @param platform 平台
	 * @param mListener 监听器
	 * @param bitmap
	 */
	private static void share(Activity activity, String title, Bitmap bitmap, SHARE_MEDIA platform,
			CustomShareListener mListener) {
		// The same bitmap serves as both the image and its thumbnail. The title goes as the text.
		UMImage image = new UMImage(activity, bitmap);
		image.setThumb(new UMImage(activity, bitmap));

		// share() targets the single given platform. Results and SDK errors arrive through
		// mListener's UMShareListener methods.
		new ShareAction(activity)
				.setPlatform(platform)
				.withMedia(image)
				.withText(title)
				.setCallback(mListener)
				.share();
	}
	/**
	 * 分享图片
	 * 图片和图标都用的同一张图
	 * @param activity
	 * @param title 分享时的内容
	 * @param platform 平台
	 * @param mListener 监听器
	 * @param file
	 */
	private static void share(Activity activity, String title, File file, SHARE_MEDIA platform,
			CustomShareListener mListener) {
		UMImage image = new UMImage(activity, file);
		image.setThumb(new UMImage(activity, file));
		// The SDK is asked to compress the file by quality and encode it as JPEG. The path builder
		// below uses scale compression instead.
		image.compressStyle = UMImage.CompressStyle.QUALITY;
		image.compressFormat = Bitmap.CompressFormat.JPEG;

		new ShareAction(activity)
				.setPlatform(platform)
				.withMedia(image)
				.withText(title)
				.setCallback(mListener)
				.share();
	}

	/**
	 * 分享图片
	 * 图片和图标都用的同一张图
	 * @param activity
	 * @param platform 平台
	 * @param mListener 监听器
	 * @param imagePath 图片地址（本地路径）
	 * @param title 分享时的内容
	 */
	private static void shareImage(Activity activity, String title, SHARE_MEDIA platform,
			CustomShareListener mListener, String imagePath) {
		// The image and its thumbnail are built from the same path string, so both point to one
		// picture.
		UMImage image = new UMImage(activity, imagePath);
		image.setThumb(new UMImage(activity, imagePath));
		image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

		new ShareAction(activity)
				.setPlatform(platform)
				.withMedia(image)
				.withText(title)
				.setCallback(mListener)
				.share();
	}

	/**
	 * 通过微信SDK分享图片，图片过大时先缩小
	 * @param mBitmap
	 * @param selectScene
	 */
	private static void sharePicture(Bitmap mBitmap, final int selectScene) {
		// Builds a WeChat request for scene selectScene from the bitmap's encoded imageData and
		// sends it through TimeApplication.mWxApi. Afterwards it calls
		// ConsultationManager.getBlvlogSimple with "share_weixin", whichever branch ran.
		WXImageObject imgObj = new WXImageObject(mBitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = selectScene;

		// Above 500000 bytes, both sides are scaled by 480000/imageSize: a 2000x1000 bitmap whose
		// data is 960000 bytes becomes 1000x500. Because maxSize is long, maxSize times a side is
		// computed in long and does not overflow int before the division.
		if (imgObj.imageData != null && imgObj.imageData.length > 500000) {
			long maxSize = 480000;
			long imgSize = imgObj.imageData.length;
			long scaleHeight = maxSize * mBitmap.getHeight() / imgSize;
			long scaleWidth = maxSize * mBitmap.getWidth() / imgSize;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, (int) scaleWidth, (int) scaleHeight, true);
			// The original bitmap is recycled here, so the caller must not draw it after a large
			// share. In the small-image branch it stays usable.
			mBitmap.recycle();
			WXImageObject imgReObj = new WXImageObject(thumbBmp);

			// The message and request are rebuilt around the scaled image with the same scene,
			// replacing the ones built from the original.
			msg = new WXMediaMessage();
			msg.mediaObject = imgReObj;

			req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = selectScene;

			TimeApplication.mWxApi.sendReq(req);
		} else {
			TimeApplication.mWxApi.sendReq(req);
		}
		ConsultationManager.getBlvlogSimple("share_weixin");
	}

	/**
	 * 分享网页
	 * @param activity
	 * @param title 标题
	 * @param thumb 缩略图地址，为空时使用应用图标
	 * @param summary 摘要
	 * @param url 分享的地址
	 * @param platform 平台
	 * @param mListener 监听器
	 */
	public static void shareLink(Activity activity, String title, String thumb, String summary, String url,
			SHARE_MEDIA platform, CustomShareListener mListener) {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);//标题
		UMImage image;
		// Only an exact empty string selects the launcher icon. Any other value, null included, is
		// passed to UMImage as the thumbnail address.
		if ("".equals(thumb)) {
			image = new UMImage(activity, R.mipmap.ic_launcher);
		} else {
			image = new UMImage(activity, thumb);
		}
		web.setThumb(image);
		web.setDescription(summary);//描述
		// summary is both the web description and the share text, so the caller's title appears
		// only as the web title.
		new ShareAction(activity).setPlatform(platform)
				.withMedia(web)
				.withText(summary)
				.setCallback(mListener)
				.share();
	}
	/**
	 * 分享网页
	 * @param activity
	 * @param title 分享时的文字说明
	 * @param url 分享的地址
	 * @param descrip 分享时的描述文字
	 * @param platform 平台
	 * @param mListener 监听器
	 */
	public static void shareLink(Activity activity, String title, String url, String descrip, SHARE_MEDIA platform, CustomShareListener mListener) {
		UMWeb web = new UMWeb(url);
		String titile = "";
		// With a description, title is the web title and the share text. Without one, title moves
		// into the description and the app name fills both title and text: title "X" with descrip
		// null gives web title app_name, description "X" and text app_name.
		if(descrip != null && !"".equals(descrip)) {
			web.setTitle(title);
			web.setDescription(descrip);
			web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
			titile = title;
		} else {
			titile = TimeApplication.getInstance().getString(R.string.app_name);
			web.setTitle(titile);
			web.setDescription(title);
			web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
		}

		new ShareAction(activity).setPlatform(platform)
				.withMedia(web)
				.withText(titile)
				.setCallback(mListener)
				.share();
	}

	/**
	 * 复制到剪切板
	 * @param context 上下文
	 * @param link 链接
	 */
	public static void copyLink(Context context, String link) {
		// The toast shows before the copy and regardless of its outcome. The text is placed with
		// ClipboardManager.setText.
		Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(link);
	}

	public static String checkShareErroMsg(SHARE_MEDIA platform, String msg) {
		// Returns a not-installed message only when msg contains "2008". It names WeChat for both
		// WeChat platforms, QQ for QQ and QZONE, and Sina for SINA; other platforms get the
		// message with no name. Any other msg, or null, returns null, so callers need their own
		// fallback text.
		if (msg != null && msg.contains("2008")) {
			StringBuilder msgBuilder = new StringBuilder();
			msgBuilder.append("尚未安装");
			if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				msgBuilder.append("微信");
			} else if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
				msgBuilder.append("QQ");
			} else if (SHARE_MEDIA.SINA == platform) {
				msgBuilder.append("新浪微博");
			}
			msgBuilder.append(",请先安装");
			return msgBuilder.toString();
		}else{
			return null;
		}
	}
}
