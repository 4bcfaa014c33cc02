/*
 * Shows a list of EventDataEntity rows in a RecyclerView, with a view mode and an edit mode, and
 * lets the user reorder rows by dragging through ItemTouchHelperAdapter. onBindViewHolder styles
 * each row by isEdit, fills the title and time text through initShowEventView, and wires the
 * click, long-click, drag-handle and delete-button listeners. During a drag, onItemMove swaps rows
 * in mList and records the latest step in fromPosition and toPosition. When the drag ends, the
 * holder's onItemClear deals the order values out again, saves the changed rows and redraws those
 * two positions. mList is shared by all of these and stays null until setData, refreshData or
 * addData supplies it.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.JxAlarmManager;
import com.pelnemex.lifehelper.ui.EventDetailActivity;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.TimeAnimateSmallView;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.ItemTouchHelperAdapter;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.ItemTouchHelperViewHolder;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.OnStartDragListener;
import com.pelnemex.slidemenu.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventViewHolder>
		implements ItemTouchHelperAdapter {

	/**
	 * When true, initShowEventView appends the "left" or "already" word from string resources to
	 * titles.
	 */
	private boolean isShowAlreadyAlso = false;

	private Context mContext;
	public List<EventDataEntity> mList;
	private SlidingMenu mSlideMenu;
	/**
	 * Selects the row layout in onBindViewHolder and blocks item click and long click while true;
	 * a change shows only on rows bound afterwards.
	 */
	private boolean   isEdit;
	private EventStateChangeListener mEventStateChangeListener;
	private final  OnStartDragListener mDragStartListener;
	public EventsAdapter(Context context, SlidingMenu slid, OnStartDragListener mDragStartListener,EventStateChangeListener mEventStateChangeListener) {
	        this.mDragStartListener = mDragStartListener;
		this.mContext = context;
		this.mSlideMenu = slid;
		this.mEventStateChangeListener = mEventStateChangeListener;
	}

	/**
	 * Adopts the caller's list object itself and does not notify RecyclerView, so the caller must
	 * trigger a redraw.
	 */
	public void setData(List<EventDataEntity> list) {
		this.mList = list;
	}

	/**
	 * Same as setData: the given list is held by reference and no notify call is made.
	 */
	public void refreshData(List<EventDataEntity> list) {
		this.mList = list;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean edit) {
		isEdit = edit;
	}



	public boolean isShowAleadyAlso() {
		return isShowAlreadyAlso;
	}

	public void setShowAleadyAlso(boolean showAleadyAlso) {
		isShowAlreadyAlso = showAleadyAlso;
	}

	/**
	 * Appends to the held list, creating a new ArrayList when none is held yet; no notify call is
	 * made here.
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
				R.layout.item_events_new, parent, false);
		EventViewHolder holder = new EventViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final EventViewHolder holder, final int position) {
		// Edit mode shows the drag handle and the right margin view and shrinks the title and
		// countdown text; the delete icon is hidden in both modes.
		if(isEdit){
			holder.mIv_drag.setVisibility(View.VISIBLE);
			holder.mIv_delect.setVisibility(View.GONE);
			holder.right_marge.setVisibility(View.VISIBLE);
			holder.item_event_title.setMaxEms(6);
			holder.item_event_title.setTextSize(13);
			holder.item_event_compute_time.setViewTextStyle(15,16);
		}else{

			holder.item_event_compute_time.setViewTextStyle(20,20);
			holder.item_event_title.setMaxEms(6);
			holder.item_event_title.setTextSize(15);
			holder.mIv_drag.setVisibility(View.GONE);
			holder.mIv_delect.setVisibility(View.GONE);
			holder.right_marge.setVisibility(View.GONE);
		}
		EventDataEntity entity = mList.get(position);
		CustomLog.e("当前item=44444=" + position+entity.toString());
		// The tag lets the click listener recover the row, and onItemSelected and onItemClear log
		// it.
		holder.itemView.setTag(position);
		holder.item_event_compute_time.setEventDataEntity(entity);
		holder.item_event_compute_time.computeTime();
		int color = EventManager.getInstance().getColor(entity.textcolor_position);
		holder.item_event_title.setTextColor(Tools.getColor(color));
		//设置半透明啊效果
		int trans_color = (Tools.getColor(color) & 0xFFFFFF) | 0x99000000;
		holder.item_event_time.setTextColor(trans_color);
		holder.item_event_compute_time.updateTheme();
		initShowEventView(entity, holder.item_event_title,
				holder.item_event_time);
		holder.item_event_desc.setText(EventManager.getInstance().getResUnit(entity.showunit));
		holder.item_event_desc.setTextColor(trans_color);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while the global popup flag is set, and also in edit mode.
				if(TimeApplication.isShowTypePopWindow){
					return;
				}
				if (isEdit) {
					return;
				} else {
					// If the sliding menu is open, the click only closes it and does not open the
					// detail screen.
					if(mSlideMenu!=null&&mSlideMenu.isMenuShowing()){
						mSlideMenu.toggle();
					}else{
						if (Tools.fittleQuickClick()){
							return;
						}
						int tag = (int) v.getTag();
						CustomLog.e("当前item=33333="+tag);
						EventDetailActivity.startActivity(mContext, tag);
					}
				}
			}
		});
		
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// In view mode a long press reports the row to the listener's onDelect and
				// consumes the event. In edit mode it returns false, so the press is not consumed.
				if (!isEdit) {
					if(mList!=null&&mList.size()>position){
                        mEventStateChangeListener.onDelect(position,mList.get(position));
                    }

				}else{
					return false;
				}
				return true;
			}
		});

		holder.mIv_drag.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing the handle starts the drag at once; returning false lets the touch
				// continue to other handlers.
				if(MotionEventCompat.getActionMasked(event)==MotionEvent.ACTION_DOWN){
					mDragStartListener.onStartDrag(holder);

				}else if (event.getAction()==MotionEvent.ACTION_UP){

				}
                   CustomLog.e("当前交互的位置==11111");
				return false;
			}
		});


		holder.mIv_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The delete icon opens a confirmation dialog, and only its confirm button reports
				// the row to the listener.
				DialogManager.getInstance().getDelectDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEventStateChangeListener!=null){
							if(mList!=null&&mList.size()>position){
								mEventStateChangeListener.onDelect(position,mList.get(position));
							}
						}
					}
				},R.string.delect_event_tip,R.string.delect_event_tip).show();
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public void onItemDismiss(int position) {
		mList.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// This runs for each step of a drag. fromPosition and toPosition therefore hold only the
		// most recent step, whose rows onItemClear redraws.
		Collections.swap(mList, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		CustomLog.e("当前item=="+fromPosition+" =="+toPosition);
		// The positions of this step are kept for onItemClear's notifyItemChanged calls.
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		return true;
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
		String otherStr = " "+ mContext.getResources().getText(R.string.left).toString();
		String haveStr = " "+ mContext.getResources().getText(R.string.already).toString();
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

			// A future event time gets the "left" word and a past or current one gets "already",
			// but only when isShowAleadyAlso is on.
			if (calendar_target.getTimeInMillis() > calendar_c
					.getTimeInMillis()) {
				titleView.setText(entity.title+(isShowAleadyAlso()?otherStr:""));
			} else {
				titleView.setText(entity.title+(isShowAleadyAlso()?haveStr:""));
			}
		} else {
			if (entity.event_style == 2) {

				titleView.setText(entity.title+(isShowAleadyAlso()?haveStr:""));
				timeView.setText("");

			}else{
				timeView.setText(TimeUtils.getShowTime(entity));
				String timeTip = TimeUtils.getTimeTip(entity,isShowAlreadyAlso);
				titleView.setText(entity.title+timeTip);
			}
		}
	}

	/**
	 * Holds the row views looked up once from item_events_new and reports drag selection and
	 * release back to the adapter.
	 */
	public class EventViewHolder extends RecyclerView.ViewHolder implements
			ItemTouchHelperViewHolder {
		private TextView item_event_title;
		private TextView item_event_time;
		private View right_marge;
		private TextView item_event_desc;
		private TimeAnimateSmallView    item_event_compute_time;
		private ImageView  mIv_delect;
		private ImageView mIv_drag;

		public EventViewHolder(View itemView) {
			super(itemView);
			item_event_title = (TextView) itemView
					.findViewById(R.id.item_event_title);
			item_event_time = (TextView) itemView
					.findViewById(R.id.item_event_time);
			item_event_compute_time = (TimeAnimateSmallView) itemView
					.findViewById(R.id.item_event_compute_time);
		    this.mIv_drag = itemView.findViewById(R.id.item_drag);
			this.mIv_delect = itemView.findViewById(R.id.item_delect);
			this.right_marge=itemView.findViewById(R.id.right_marge);
			this.item_event_desc=itemView.findViewById(R.id.item_event_desc);

		}

		@Override
		public void onItemSelected() {

			CustomLog.e("当前item=22222="+(int) itemView.getTag());
		}

		@Override
		public void onItemClear() {
			CustomLog.e("当前item=33333="+(int) itemView.getTag());
			// The rows keep their order values, dealt out again high to low by position, so the
			// stored order follows the new positions however far a row moved. Example: A (6), B
			// (5), C (4) with A dragged to the end become B 6, C 5, A 4; changed rows are saved and
			// the list is published to TimeApplication.
			if(mDragStartListener!=null){
				// Orders are collected from every row and sorted descending, so position 0 always
				// gets the largest.
				List<Integer> orders = new ArrayList<Integer>();
				for (EventDataEntity item : mList) {
					orders.add(item.order);
				}
				Collections.sort(orders, Collections.reverseOrder());
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).order != orders.get(i)) {
						mList.get(i).order = orders.get(i);
						mList.get(i).save();
					}
				}
				TimeApplication.getInstance().setAllEventList(mList);
				mDragStartListener.onEndDrag();
			}

			// Both calls use the adapter's fields from the last onItemMove. They still hold 0 if
			// no move happened.
			notifyItemChanged(fromPosition);
			notifyItemChanged(toPosition);
		}
	}
    /**
     * Start and end of the latest drag step; both default to 0.
     */
    private  int fromPosition;
	private  int  toPosition;
	/**
	 * Cancels the event's alarms and deletes the entity but does not touch mList, so the caller
	 * must drop the row from the list. Rebinding every remaining row refreshes the positions
	 * captured by each row's listeners and tags.
	 */
	public void delItem(final int position, final EventDataEntity entity) {
		//取消所有提醒
		JxAlarmManager.getInstance().cancleAlarm(entity.id,entity.repeat_type,entity.title);
		//删除提醒记录
		entity.delete();
		notifyItemRemoved(position);
		notifyItemRangeChanged(0,getItemCount());
		
	}

}
