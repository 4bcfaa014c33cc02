/*
 * Copies the user's events to a text file on external storage and restores them from it. A backup
 * takes the list from EventManager, turns it into JSON with Gson and writes it under the
 * lifehelper folder. A restore reads that file back, parses it into EventDataEntity objects and
 * hands them to EventManager. Both start from widgetClick, which first makes sure storage
 * permission is held, and both ask the user to confirm before touching data. File and parse work
 * runs on ThreadPoolManager's pool, and the results are posted back through mHandler so that
 * toasts and finish run on the main thread.
 */
package com.pelnemex.lifehelper.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.event.ReloadEvent;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.ThreadPoolManager;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;
import com.pelnemex.lifehelper.utils.Tools;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class BackupActivity extends BaseTitleActivity implements SharePermissionActivity.PermissionAllowListener {

	/**
	 * Built by the no-argument constructor while the activity is created on the main thread, so it
	 * is bound to the main looper. Pool threads use it to get back to the UI.
	 */
	private Handler mHandler = new Handler();

	@Override
	public int bindLayout()
	{
		return R.layout.backup;
	}

	@Override
	public void initParms(Bundle parms)
	{

	}

	/**
	 * Opens this screen with a plain explicit intent and no extras. initParms ignores its bundle
	 * anyway.
	 */
	public static void startActivity(Context mContext)
	{
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, BackupActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
			case R.id.backup_to_sdcard:
				// If permission is already held, the backup flow starts right away. Either way,
				// the backup_to_sdcard key is passed to getBlvlogSimple afterwards, even if the
				// user later declines the dialog.
				if (EasyPermissions.hasPermissions(BackupActivity.this, PERMISSIONS_SELECT)) {
					backupcheck();
				} else {
					// Without permission, an explanation dialog comes first. If checkStoragePermission
					// returns true, access is already granted. Otherwise the activity's own
					// permissionAllow later runs backupcheck.
					DialogManager.getInstance().getRecordPermDialog(BackupActivity.this, new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							switch (v.getId())
							{
								case R.id.dialog_sure:
									if (checkStoragePermission(BackupActivity.this, REQUEST_STORAGE_CODE)) {
										backupcheck();
									}
									break;
							}
						}
					}, "备份", "为了让用户访问存储卡的备份数据，我们会申请您的存储权限");
				}
				ConsultationManager.getBlvlogSimple("backup_to_sdcard");
				break;
			case R.id.restore_from_sdcard:
				ConsultationManager.getBlvlogSimple("restore_from_sdcard");
				// The restore log call comes before the permission check, unlike backup, so it
				// fires on every tap.
				if (EasyPermissions.hasPermissions(BackupActivity.this, PERMISSIONS_SELECT)) {
					restoredata();
				} else {
					DialogManager.getInstance().getRecordPermDialog(BackupActivity.this, new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							switch (v.getId())
							{
								case R.id.dialog_sure:
									// Here a dedicated listener is passed, so a later grant leads
									// to restoredata and not to the activity's permissionAllow,
									// which would start a backup. Cancel and never-ask-again do
									// nothing.
									if (checkStoragePermission(new PermissionAllowListener() {
										@Override
										public void permissionCancel()
										{

										}

										@Override
										public void permissionNoAsk()
										{

										}

										@Override
										public void permissionAllow()
										{
											restoredata();
										}
									}, REQUEST_STORAGE_CODE)) {
										restoredata();
									}
									break;
							}
						}
					}, "备份", "为了让用户访问存储卡的备份数据，我们会申请您的存储权限");
				}
				break;
		}

	}

	@Override
	public void initViewImpl(View view)
	{
		TextView backup_to_sdcard = (TextView) view.findViewById(R.id.backup_to_sdcard);
		TextView restore_from_sdcard = (TextView) view.findViewById(R.id.restore_from_sdcard);
		backup_to_sdcard.setOnClickListener(this);
		restore_from_sdcard.setOnClickListener(this);
		// Only shows where the backup lives. The path is built from the external storage root plus
		// the same folder and file names this class passes to Tools.
		TextView direcoty_tv = (TextView) view.findViewById(R.id.direcoty_tv);
		direcoty_tv.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lifehelper"
				+ File.separator + "lifehelperbackup.txt");
	}

	/**
	 * The events are serialized and written on a pool thread. The finish toast is shown only when
	 * the write succeeded.
	 */
	private void backup()
	{
		Toast.makeText(BackupActivity.this, R.string.data_syncing, Toast.LENGTH_SHORT).show();
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run()
			{
				List<EventDataEntity> events = EventManager.getInstance().getBackEventDates(BackupActivity.this);
				String value = new Gson().toJson(events);
				// Kept final so the main-thread runnable below can read the result of the write
				// done on this pool thread.
				final boolean written = Tools.writeExternalStorage(BackupActivity.this, value, "lifehelper", "lifehelperbackup.txt");
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						if (!written) {
							Toast.makeText(BackupActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(BackupActivity.this, R.string.sync_finished, Toast.LENGTH_SHORT).show();
						ConsultationManager.getBlvlogSimple("backup_finish");
					}
				});
			}
		});

	}

	/**
	 * Guards against overwriting without warning. If a backup file already exists, backup runs
	 * only after the user presses yes, and the no button just closes the dialog with nothing
	 * written. If no file exists, the backup starts at once.
	 */
	private void backupcheck()
	{
		if (Tools.isExternalFileExist(BackupActivity.this, "lifehelper", "lifehelperbackup.txt")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
			builder.setMessage(R.string.backup_file_exist);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					backup();
				}
			});
			builder.setNegativeButton(R.string.no_audio, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{

				}
			});
			builder.create().show();
		} else {
			backup();
		}

	}

	/**
	 * Shows the restore_warning dialog. Only the yes button starts the read on a pool thread, and
	 * the no button just dismisses the dialog.
	 */
	private void restoredata()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
		builder.setMessage(R.string.restore_warning);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				ThreadPoolManager.getInstance().execute(new Runnable() {

					@Override
					public void run()
					{
						String value = Tools.getExternalContent(BackupActivity.this, "lifehelper",
								"lifehelperbackup.txt");
						// A missing or empty file, text that is not a list of events and an
						// empty parsed list all end in the no_backup_data toast.
						if (TextUtils.isEmpty(value)) {
							mHandler.post(new Runnable() {
								@Override
								public void run()
								{
									Toast.makeText(BackupActivity.this, R.string.no_backup_data, Toast.LENGTH_SHORT)
											.show();
								}
							});

						} else {

							List<EventDataEntity> parsed = null;
							try {
								// The TypeToken subclass keeps the generic List<EventDataEntity>
								// type, so Gson builds entity objects instead of maps. Malformed
								// JSON throws JsonParseException, which leaves parsed null.
								parsed = new Gson().fromJson(value, new TypeToken<List<EventDataEntity>>() {
								}.getType());
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							final List<EventDataEntity> events = parsed;
							if (events != null && events.size() > 0) {
								// resoreData and the ReloadEvent post run on the pool thread. Only
								// the toast, the image downloads and finish move to the main
								// thread.
								EventManager.getInstance().resoreData(events);
								EventBus.getDefault().post(new ReloadEvent());
								mHandler.post(new Runnable() {
									@Override
									public void run()
									{
										// Background images are fetched again only for events with
										// background_position 0, a non-empty server_pic_url and no
										// file at the local path. For example, take three restored
										// events with positions 0, 0 and 2, where the first has a
										// url whose file is missing and the second has an empty
										// url: only the first starts a download.
										for (int i = 0; i < events.size(); i++) {
											if (events.get(i).background_position == 0
													&& events.get(i).server_pic_url != null
													&& events.get(i).server_pic_url.length() > 0) {
												String serverName = EventManager.getInstance().getServerImageName(
														events.get(i).server_pic_url);
												final String fulllocaPath = EventManager.getInstance()
														.getServerImageLocalPath(TimeApplication.getInstance(),
																serverName);
												File file = new File(fulllocaPath);
												if (!file.exists()) {
													// Glide gets the application context, so these
													// downloads are not tied to this activity and keep
													// going after finish below. The bytes are saved once
													// loaded, and a failed save is only printed.
													Glide.with(TimeApplication.getInstance())
															.load(events.get(i).server_pic_url).asBitmap().toBytes()
															.into(new SimpleTarget<byte[]>() {

																@Override
																public void onResourceReady(byte[] resource,
																		GlideAnimation<? super byte[]> glideAnimation)
																{
																	try {
																		EventManager.getInstance().savaFileToSD(
																				fulllocaPath, resource);
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																}
															});

												}
											}
										}
										// The toast and finish happen right after the downloads
										// start, without waiting for them.
										Toast.makeText(BackupActivity.this, R.string.restore_finish, Toast.LENGTH_SHORT).show();
										finish();
										ConsultationManager.getBlvlogSimple("restore_finish");
									}
								});

							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run()
									{
										Toast.makeText(BackupActivity.this, R.string.no_backup_data, Toast.LENGTH_SHORT)
												.show();
									}
								});
							}
						}
					}
				});
			}
		});
		builder.setNegativeButton(R.string.no_audio, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		builder.create().show();
	}

	@Override
	public void doBusiness(Context mContex)
	{
	}

	@Override
	public int getTitleRes()
	{
		return R.string.data_sync;
	}

	/**
	 * Reached after a storage grant that began from the backup button, so it continues into
	 * backupcheck. Cancel and never-ask-again below leave the screen unchanged.
	 */
	@Override
	public void permissionAllow()
	{
		backupcheck();
	}

	@Override
	public void permissionCancel()
	{

	}

	@Override
	public void permissionNoAsk()
	{

	}
}
