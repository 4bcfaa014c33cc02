/*
 * Shows events in a RecyclerView from which one row is picked, marked by a highlighted background.
 * mSelectPostion holds the chosen position, and mSelectLayout holds the background view currently
 * drawn as selected. A click repaints only the old and new backgrounds, without rebinding. Each
 * bind fills the countdown and the texts through initShowEventView and, unless isTrans is set,
 * loads a background picture into roundImageView.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.TimeAnimateSmallView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventsWidgetAdapter extends RecyclerView.Adapter<EventsWidgetAdapter.EventViewHolder> {

	private boolean isShowAlreadyAlso = false;

	private Context mContext;
	public List<EventDataEntity> mList;
	/**
	 * The background view most recently drawn as selected. It is reset to the plain shape when
	 * another row is clicked.
	 */
	private RelativeLayout mSelectLayout;
    /**
     * Defaults to 0, so the first row is highlighted until a click or the caller changes it.
     */
    public   int    mSelectPostion;
	/**
	 * When true, rows hide the background picture entirely.
	 */
	public  boolean   isTrans;

	public EventsWidgetAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * If another list is already held, its contents are replaced in place, so anyone holding that
	 * list object sees the new items. Otherwise the given list itself is adopted.
	 */
	public void setData(List<EventDataEntity> list) {
		if (mList != null && mList != list) {
			mList.clear();
			mList.addAll(list);
		} else {
			this.mList = list;
		}

	}

	/**
	 * Unlike setData, this always adopts the given list object and never copies into the held one.
	 */
	public void refreshData(List<EventDataEntity> list) {
		this.mList = list;
	}

	public boolean isShowAleadyAlso() {
		return isShowAlreadyAlso;
	}

	public void setShowAleadyAlso(boolean showAleadyAlso) {
		isShowAlreadyAlso = showAleadyAlso;
	}


	/**
	 * Appends to the held list, creating a new ArrayList when none is held yet; RecyclerView is
	 * not notified.
	 */
	public void addData(EventDataEntity entity) {
		if (mList != null) {
			mList.add(entity);

		} else {
			this.mList = new ArrayList<EventDataEntity>();
			this.mList.add(entity);
		}
	}

	@Override
	public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_widget_events, parent, false);
		EventViewHolder holder = new EventViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final EventViewHolder holder, final int position) {
		EventDataEntity entity = mList.get(position);
		CustomLog.e("当前item=44444=" + position+entity.toString());
		holder.itemView.setTag(position);
		// Every bind resets the background, because a recycled holder may still show the selected
		// shape.
		if(mSelectPostion ==position){
			holder.mBg.setBackgroundResource(R.drawable.shape_event_select_item_bg);
			mSelectLayout = holder.mBg;
		}else{
			holder.mBg.setBackgroundResource(R.drawable.shape_event_item_bg);
		}
		holder.item_event_compute_time.setEventDataEntity(entity);
		holder.item_event_compute_time.computeTime();
		initShowEventView(entity, holder.item_event_title,
				holder.item_event_time);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                  // Clicking the current row does nothing. Clicking another row moves the
                  // highlight and updates mSelectPostion. No layout is remembered while the
                  // highlighted row has not been bound.
                  if(mSelectPostion!=position){
					  if(mSelectLayout!=null){
						  mSelectLayout.setBackgroundResource(R.drawable.shape_event_item_bg);
					  }
					  holder.mBg.setBackgroundResource(R.drawable.shape_event_select_item_bg);
					  mSelectLayout = holder.mBg;
					  mSelectPostion = position;
				  }
			}
		});
		if(!isTrans){
			holder.roundImageView.setVisibility(View.VISIBLE);
			// A recycled holder still shows the previous row's picture until it is cleared.
			holder.roundImageView.setImageDrawable(null);
			holder.roundImageView.setBackgroundResource(0);
			// Type 0 with a program-drawn event gets a bitmap sized to the screen width by a third
			// of the screen height, for example 1080 by 780 on a 1080 by 2340 screen. Type 0 with
			// background_position 0 loads the rotated photo from backGroundPath, and other
			// positions use a widget drawable. Any other type takes its bitmap from EventManager.
			// A null bitmap leaves the view empty.
			if (entity.event_background_type == 0) {
				if (Tools.IsProgramDrawEvent(entity)) {
					Bitmap bitmap = Tools.returnEventSizeBitmap(mContext, entity,
							Tools.getScreenWidth(TimeApplication.getInstance()),
							Tools.getScreenHeight(TimeApplication.getInstance()) / 3);
					if (bitmap != null) {
						holder.roundImageView.setImageBitmap(bitmap);
					}
				} else {
					if (entity.background_position == 0) {
						Bitmap bitmap = Tools.returnRotatePhoto(entity.backGroundPath);
						if(bitmap!=null){
							holder.roundImageView.setImageBitmap(bitmap);
						}
					} else {
						holder.roundImageView.setBackgroundResource(EventManager.getInstance().getWidgetBackGround(entity.background_position));
					}
				}
			}else{
				Bitmap eventBitmap = EventManager.getInstance().getEventBitmap(TimeApplication.getInstance(), entity);
				if(eventBitmap!=null){
					holder.roundImageView.setImageBitmap(eventBitmap);
				}
			}
		}else{
			holder.roundImageView.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}

	/*****
	 *
	 * 处理事件内容显示的数据
	 */
	private void  initShowEventView(EventDataEntity entity,TextView titleView,TextView timeView){
		if(entity==null){
			return;
		}
		long event_time = entity.event_time;
		Calendar calendar_c = Calendar.getInstance();
		Calendar calendar_target = Calendar.getInstance();
		calendar_target.setTimeInMillis(event_time);
		int year = calendar_target.get(Calendar.YEAR);
		int month = calendar_target.get(Calendar.MONTH) + 1;
		int day = calendar_target.get(Calendar.DATE);
		int hour = calendar_target.get(Calendar.HOUR_OF_DAY);
		int minute = calendar_target.get(Calendar.MINUTE);
		String weekDay = DataUtils.getDayOfWeek(year, month
				, day);
		// Fixed literals serve as title suffixes here, instead of string resources.
		String otherStr = " 还有";
		String haveStr = " 已经";
		if (entity.event_style == 1) {

			titleView.setText(entity.title);

			CalendarUtils calendar = CalendarUtils.solar2Lunar(calendar_target);
			StringBuilder sb = new StringBuilder();
			String traditionalYearName = CalendarUtils.getTraditionalYearName(calendar.getYear());
			String yearName = String.valueOf(CalendarUtils.getAnimalYearName(calendar.getYear()));
			String data = calendar.getMonthName(calendar.getMonth()) + "月"+ calendar.getDayName(calendar.getDate());
			if (calendar != null) {
				sb.append(calendar.getYear());
				sb.append(traditionalYearName);
				sb.append(yearName);
				sb.append("年");
				if(calendar.isLeapMonth()){
					sb.append("闰");
				}
				sb.append(data);
				sb.append(" ");
				sb.append(Tools.getTimeTwoLength(hour));
				sb.append(":");
				sb.append(Tools.getTimeTwoLength(minute));
				sb.append(" "+weekDay);
			}
			timeView.setText(sb.toString());

			// Style 1 here always appends "还有" when the flag is on, whatever the event time.
			titleView.setText(entity.title+(isShowAleadyAlso()?otherStr:""));
		} else {
			if (entity.event_style == 2) {

				// Style 2 shows the title with "已经" when the flag is on, and clears the time text.
				titleView.setText(entity.title+(isShowAleadyAlso()?haveStr:""));
				timeView.setText("");

			}else{
				timeView.setText(TimeUtils.getShowTime(entity));

				// For other styles a future event gets "还有". A past event gets "已经" only when
				// startEventTime is 0, and otherwise the bare title.
				if (calendar_target.getTimeInMillis() > calendar_c
						.getTimeInMillis()) {
					titleView.setText(entity.title+(isShowAleadyAlso()?otherStr:""));
				} else if (calendar_target.getTimeInMillis() <= calendar_c
						.getTimeInMillis()) {
					titleView.setText(entity.title+(isShowAleadyAlso()&&entity.startEventTime==0?haveStr:""));
				}
			}
		}
	}

	/**
	 * Holds the row views found once in item_widget_events: the texts, the countdown, the
	 * background layout used for the highlight and the picture view.
	 */
	public class EventViewHolder extends RecyclerView.ViewHolder {
		private TextView item_event_title;

		private RelativeLayout mBg;
		private TextView item_event_time;
		private TimeAnimateSmallView    item_event_compute_time;

		private ImageView   roundImageView;


		public EventViewHolder(View itemView) {
			super(itemView);
			item_event_title = (TextView) itemView
					.findViewById(R.id.item_event_title);
			item_event_time = (TextView) itemView
					.findViewById(R.id.item_event_time);
			item_event_compute_time = (TimeAnimateSmallView) itemView
					.findViewById(R.id.item_event_compute_time);
			roundImageView =  itemView.findViewById(R.id.widget_roundView);
			mBg = itemView.findViewById(R.id.widget_bg);
		}


	}

}
