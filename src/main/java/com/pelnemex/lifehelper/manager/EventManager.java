/*
 * Serves the app's countdown events and their categories from the LitePal database, as a
 * singleton. It also holds the lookup tables (backgrounds, text colours, animations, units) that
 * the UI indexes by stored position. getEventDates seeds built-in events and categories on first
 * run, guarded by two preference flags, then returns every event sorted by descending order.
 * updateEventToDb writes edits back and announces each one on EventBus. Video backgrounds come
 * from a lazily built list of bundled entries followed by server entries cached in preferences
 * (refreshed by loadServerData), and local file paths are derived by hashing each URL with
 * Tools.md5. downloadVideoForPlayer fetches a video on a pool thread and hands playback back
 * through the caller's Handler.
 */
package com.pelnemex.lifehelper.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.Lunar;
import com.pelnemex.lifehelper.calendar.LunarSolarConverter;
import com.pelnemex.lifehelper.calendar.Solar;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.entity.OnlineVideos;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.entity.SelectTextEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;
import com.pelnemex.lifehelper.event.EventStateChangeEvent;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.DownloadUtil;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import retrofit2.Call;

/**
 * The tables are static, and the one cache, sVideoBackgroundList, belongs to the single eagerly
 * created instance, so all of it lives as long as the process.
 */
public class EventManager {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object.
	 */
	private static EventManager mManager = new EventManager();
	
	private EventManager(){}
	
	public static EventManager getInstance(){
		return mManager;
	}
	
	public static final int SERVER_LOCK =0;
	
	public static final int REPEAT_TYPE_NONE =0;
	
	/**
	 * Codes stored in EventDataEntity.repeat_type. The day, week, month and year codes equal their
	 * length in days (1, 7, 30, 365), while 0 means no repeat.
	 */
	public static final int REPEAT_TYPE_DAY = 1;
	public static final int REPEAT_TYPE_WEEK = 7;
	public static final int REPEAT_TYPE_MONTH = 30;
	public static final int REPEAT_TYPE_YEAR = 365;
	
	/**
	 * Repeat on chosen weekdays, whose keys are kept in EventDataEntity.week_detail joined by
	 * underscores, as in the second seeded event in getEventDates.
	 */
	public static final int REPEAT_TYPE_WEEKDETAIL =8;
	
	 /**
	  * Index 0 is a placeholder rather than a drawable: background_position 0 means a user photo
	  * at backGroundPath (see getEventBitmap). The twelve built-in images therefore sit at 1 to
	  * 12, and the small and widget arrays below use the same indexing, so one stored position is
	  * valid in all three.
	  */
	 private static int[] mBackGrounds =new int[]{0,R.mipmap.bg_1,R.mipmap.bg_2,R.mipmap.bg_3,R.mipmap.bg_4,R.mipmap.bg_5,R.mipmap.bg_6,R.mipmap.bg_7,R.mipmap.bg_8,R.mipmap.bg_9,R.mipmap.bg_10,R.mipmap.bg_11,R.mipmap.bg_12};
	 private static int[] mSmallBackGrounds =new int[]{0,R.mipmap.add_pic_bg1,R.mipmap.add_pic_bg2,R.mipmap.add_pic_bg3,R.mipmap.add_pic_bg4,R.mipmap.add_pic_bg5,R.mipmap.add_pic_bg6,R.mipmap.add_pic_bg7,R.mipmap.add_pic_bg8,R.mipmap.add_pic_bg9,R.mipmap.add_pic_bg10,R.mipmap.add_pic_bg11,R.mipmap.add_pic_bg12};
	 private static int[] mWidgetBackGrounds =new int[]{0,R.mipmap.widget_bg_1,R.mipmap.widget_bg_2,R.mipmap.widget_bg_3,R.mipmap.widget_bg_4,R.mipmap.widget_bg_5,R.mipmap.widget_bg_6,R.mipmap.widget_bg_7,R.mipmap.widget_bg_8,R.mipmap.widget_bg_9,R.mipmap.widget_bg_10,R.mipmap.widget_bg_11,R.mipmap.widget_bg_12};


    /**
     * Indexed by textcolor_position. It must stay parallel, entry for entry, with
     * mTextColorsString, which holds the same colours as hex text, because callers may use either
     * array with one index.
     */
    private static int[] mTextColors = new int[]{R.color.white,R.color.black,R.color.color_949494,R.color.color_d8d8d8,R.color.color_800000,R.color.color_8B0000,R.color.color_B22222,R.color.color_A52A2A,R.color.color_FF0000,R.color.color_CD5C5C,R.color.color_BC8F8F,R.color.color_F08080,R.color.color_FFFAFA,R.color.color_FA8072,R.color.color_FFE4E1,R.color.color_FF6347,R.color.color_E9967A,R.color.color_FF4500,R.color.color_FF7F50,R.color.color_FFA07A,R.color.color_A0522D,R.color.color_FFF5EE,R.color.color_8B4513,R.color.color_D2691E,R.color.color_F4A460,R.color.color_FFDAB9,R.color.color_CD853F,R.color.color_FAF0E6,R.color.color_FF8C00,R.color.color_FFE4C4,R.color.color_DEB887,R.color.color_D2B48C,R.color.color_FAEBD7,R.color.color_FFDEAD,R.color.color_FFEBCD,R.color.color_FFEFD5,R.color.color_FFA500,R.color.color_FFE4B5,R.color.color_FDF5E6,R.color.color_B8860B,R.color.color_DAA520,R.color.color_FFD700,R.color.color_EEE8AA,R.color.color_FFFACD,R.color.color_BDB76B,R.color.color_808000,R.color.color_FFFF00,R.color.color_FFFFE0,R.color.color_6B8E23,R.color.color_9ACD32,R.color.color_556B2F,R.color.color_ADFF2F,R.color.color_7CFC00,R.color.color_006400,R.color.color_228B22,R.color.color_00FF00,R.color.color_8FBC8F,R.color.color_98FB98,R.color.color_2E8B57,R.color.color_3CB371,R.color.color_00FF7F,R.color.color_00FA9A,R.color.color_66CDAA,R.color.color_7FFFD4,R.color.color_20B2AA,R.color.color_008B8B,R.color.color_00FFFF,R.color.color_00BFFF,R.color.color_87CEFA,R.color.color_4682B4,R.color.color_1E90FF,R.color.color_6495ED,R.color.color_000080,R.color.color_191970,R.color.color_0000FF,R.color.color_483D8B,R.color.color_8A2BE2,R.color.color_4B0082,R.color.color_9400D3,R.color.color_8B008B,R.color.color_DA70D6,R.color.color_FF1493,R.color.color_DB7093,R.color.color_DC143C,R.color.color_FFB6C1};

    /**
     * Hex digits without a leading '#' and in mixed case (the first entry is lower case, the rest
     * upper). getColorStringLower normalises the case for callers that compare or build colour
     * strings.
     */
    private static String[] mTextColorsString = new String[]{"ffffff","000000","949494","D8D8D8","800000","8B0000","B22222","A52A2A","FF0000","CD5C5C","BC8F8F","F08080","FFFAFA","FA8072","FFE4E1","FF6347","E9967A","FF4500","FF7F50","FFA07A","A0522D","FFF5EE","8B4513","D2691E","F4A460","FFDAB9","CD853F","FAF0E6","FF8C00","FFE4C4","DEB887","D2B48C","FAEBD7","FFDEAD","FFEBCD","FFEFD5","FFA500","FFE4B5","FDF5E6","B8860B","DAA520","FFD700","EEE8AA","FFFACD","BDB76B","808000","FFFF00","FFFFE0","6B8E23","9ACD32","556B2F","ADFF2F","7CFC00","006400","228B22","00FF00","8FBC8F","98FB98","2E8B57","3CB371","00FF7F","00FA9A","66CDAA","7FFFD4","20B2AA","008B8B","00FFFF","00BFFF","87CEFA","4682B4","1E90FF","6495ED","000080","191970","0000FF","483D8B","8A2BE2","4B0082","9400D3","8B008B","DA70D6","FF1493","DB7093","DC143C","FFB6C1"};
    
      /**
       * Display names kept parallel to the string resources in mResAnimates. An event's
       * animate_type is used as the index, and the seeded events store 0, the first entry.
       */
      private final String[] mAnimates = new String[]{"滑动","缩放","坠落"};
    
  	  private final int[] mResAnimates =new int[] { R.string.animation_juanzhou,R.string.animation_scale,R.string.animation_drop};

   	/**
   	 * Parallel to mResUnits, index for index. Both arrays must grow together, or getUnit and
   	 * getResUnit would disagree for the same position.
   	 */
   	private static String[] mUnits = new String[]{"秒","分","时","天","天时分秒","年月天","时分秒"};
   	private static int[] mResUnits = new int[]{R.string.unit_second,R.string.unit_minute,R.string.unit_hour,R.string.unit_day,R.string.unit_dayhourminutesecond,R.string.unit_yearmonthDay,R.string.unit_hourminutesecond};
   	
   	private static String[] mVideoAssets = new String[]{"love.mp4","star.mp4","tiankong.mp4"};
   	
   	/**
   	 * An index of -1 selects the last animation, so a stored -1 falls back to the final entry. Any
   	 * other index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
   	 */
   	public String getAniamte(int index){
   		
   		if(index==-1){
   			return mAnimates[mAnimates.length-1];
   		}
   		return mAnimates[index];
   		
   	}
   	
   	 /**
   	  * Same -1 rule as getAniamte, but returns the string resource id instead of the fixed display
   	  * text.
   	  */
   	 public int getResAniamte(int index){
     		if(index==-1){
     			   return  mResAnimates[mResAnimates.length-1];
     		}
     		  return  mResAnimates[index];
     		 
     	 }
    /**
     * Returns the live array, not a copy, so a caller that writes into it changes every later
     * lookup through this manager.
     */
    public   String[] getmAnimates (){
    	   return mAnimates;
    }
    
    public  int[] getResmAnimates(){
    	   return mResAnimates;
    }
    
    
    public String[] getUnits(){
    	return mUnits;
    }
    
    public int[] getResUnits(){
    	return mResUnits;
    }
	
   	
   	/**
   	 * position is a stored background_position. Position 0 returns the placeholder 0, which is not
   	 * a drawable id, and that is why getEventBitmap sends that case to the photo path instead.
   	 */
   	public int getBackGround(int position){
   		return mBackGrounds[position];
   	}
   	
	public int[] getBackGrounds() {
		return mBackGrounds;
	}

	public int[] getSmallBackGround() {
		return mSmallBackGrounds;
	}

	public int[] getWidgetBackGrounds() {
		return mWidgetBackGrounds;
	}

	public String getUnit(int position){
		return mUnits[position];
	}
	
	public int getResUnit(int position){
		return mResUnits[position];
	}
	
	public int getWidgetBackGround(int position){
		return mWidgetBackGrounds[position];
	}
	
	public int getColor(int position){
		return mTextColors[position];
	}
	
	public int[] getColors() {
		return mTextColors;
	}
	
	public String[] getColorStr(){
		return mTextColorsString;
	}
	
	public List<EventTypeEntity> getTypeList(){
		// Sorted by type_order, with type_id breaking ties, so categories that share an order
		// still come out in a stable id order.
		List<EventTypeEntity> list = LitePal.order(" type_order asc,type_id asc ").find(EventTypeEntity.class);
		return list;
	}
	
	/**
	 * Returns the first row with that type_id, or null when no row matches. The id is bound to the
	 * placeholder as a string, as LitePal's where() expects.
	 */
	public EventTypeEntity getTypeEntity(int id){
		EventTypeEntity entity =null;
		List<EventTypeEntity> list = LitePal.where("type_id =?",""+id).find(EventTypeEntity.class);
		if(list!=null&&list.size()>0){
		    entity = list.get(0);
		}
		return entity;
	}
	
	/**
	 * Largest type_id in the table, or 0 when the table is empty or holds only the catch-all
	 * category 0.
	 */
	private int getMaxTypeId(){
		int max = 0;
		List<EventTypeEntity> list = getTypeList();
		for(int i=0;i<list.size();i++){
			if(list.get(i).type_id>max){
				max = list.get(i).type_id;
			}
		}
		return max;
	}
	
	/**
	 * A new category gets one more than the current largest type_order and one more than the
	 * largest type_id, so it sorts last and its id does not collide with any existing row. With
	 * only the seeded ids 0 to 7 present, for example, the new category gets type_id 8.
	 */
	public void addType(String value){
		List<EventTypeEntity> list = getTypeList();
		int max =0;
		for(int i=0;i<list.size();i++){
			if(list.get(i).type_order>max){
				max = list.get(i).type_order;
				
			}
		}
		
		int type_id_max =0;
		for(int i=0;i<list.size();i++){
		 if(list.get(i).type_id>type_id_max){
			 type_id_max =list.get(i).type_id;
			}
		}
		
		EventTypeEntity entity = new EventTypeEntity();
		entity.type=0;
		entity.type_value =value;
		type_id_max =type_id_max+1;
		entity.type_id=type_id_max;
		max =max+1;
		entity.type_order=max;
		entity.save();
		
		
		
		
	}
	
	/**
	 * Events are reassigned before the category row is removed. An id with no events and no row
	 * changes nothing.
	 */
	public void delType(int id){
		// The type's events move to type 0 (all), so a later type does not inherit them.
		List<EventDataEntity> list = LitePal.where("event_type =?",""+id).find(EventDataEntity.class);
		for(int i=0;i<list.size();i++){
			list.get(i).event_type =0;
			// updateEventToDb is used rather than a plain update because event_type is now 0. It
			// also posts one state-change event per moved event.
			updateEventToDb(list.get(i));
		}
		EventTypeEntity entity = getTypeEntity(id);
		if(entity!=null){
			entity.delete();
		}
	}
	
	/**
	 * Seeding runs before the read, so even the very first call returns the built-in events. Each
	 * seed block has its own flag, so the second block can still run on an install that already
	 * had the first. If the query throws, the error is only logged and the initial empty list is
	 * returned.
	 */
	public List<EventDataEntity> getEventDates(Context context){
	  List<EventDataEntity> list = new ArrayList<EventDataEntity>(2);	
		
	  // The checks below treat -1 as a key that was never written, which is how a first launch is
	  // detected.
	  int  firstInit = SharePreferenceUtils.getInstance().getConfig("first_init");
	  int  firstInitNew = SharePreferenceUtils.getInstance().getConfig("first_init_new");
		
	  CustomLog.e("当前获取到的event 列表=");
		
		// seed the built-in events on first launch
		if(firstInit==-1){
			CustomLog.e("当前获取到的event 列表=");
			// Today's date picks the lunar year whose month 12, day 30 is converted back to a
			// solar date. For a day in January before the lunar new year, solar2Lunar still
			// reports the previous lunar year, so the target is the coming eve rather than one
			// about a year away.
			Calendar calendar = Calendar.getInstance();
			int year= calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH)+1;
			int day= calendar.get(Calendar.DAY_OF_MONTH);
			
			EventDataEntity entity = new EventDataEntity();
			entity.alarm_state = 1;
			entity.animate_type = 0;
			entity.background_position = 3;
			// Distinct orders (shown high to low) so that dragging one seed past another is stored.
			entity.order =2;
		    SharePreferenceUtils.getInstance().putConfig("order_code",0);
			entity.event_type =3;
			entity.repeat_type =REPEAT_TYPE_NONE;
			entity.showunit =4;
			int  lun_year = CalendarUtils.solar2Lunar(year, month, day).lunarYear;
			Lunar lunar = new Lunar();
			lunar.lunarYear=lun_year;
			lunar.lunarMonth =12;
			lunar.lunarDay =30;
			Solar solar =LunarSolarConverter.LunarToSolar(lunar);
			Calendar calendar_lun =Calendar.getInstance();
	    	// Calendar months are 0-based while Solar months are 1-based, hence the -1. Hour,
	    	// minute and second are zeroed so the target is midnight.
	    	calendar_lun.set(solar.solarYear,solar.solarMonth-1,solar.solarDay,0,0,0);
			CustomLog.e("当前转换过的农历时间="+calendar_lun.getTimeInMillis());
	    	entity.event_time =calendar_lun.getTimeInMillis();
	    	entity.title ="除夕倒计时";
	    	entity.event_style =0;
	    	entity.eventTimeLunar =1;
	    	entity.system_add =1;
	    	entity.animate_type =0;
	    	entity.remark ="新年好运伴着我";
	    	entity.save();
	    	
	    	// The flag is written before initType runs, so the eight categories are seeded exactly
	    	// once, together with the first seeded event.
	    	SharePreferenceUtils.getInstance().putConfig("first_init",1);
	        initType(context);
		}
		
		if(firstInitNew==-1){
			
			Calendar calendar = Calendar.getInstance();
			int year= calendar.get(Calendar.YEAR);
			calendar.get(Calendar.MONTH);
			calendar.get(Calendar.DAY_OF_MONTH);
			
			EventDataEntity entity = new EventDataEntity();
			entity.alarm_state = 1;
			entity.animate_type = 0;
			entity.background_position = 11;
			entity.order =1;
				entity.event_type =3;
			        entity.repeat_type =REPEAT_TYPE_NONE;
			        entity.showunit =4;
			  
			    	
			    	// Midnight on January 1 of the current year. The title is built from the year
			    	// number, so it reflects the year in which the seed ran.
			    	calendar.set(year,0,1,0,0,0);
			    	entity.event_time =calendar.getTimeInMillis();
			    	entity.title =year+"年";
			    	entity.event_style =0;
			    	entity.system_add =1;
			    	entity.textcolor_position =0;
			    	entity.remark ="新的一年开始了";
			    	entity.save();
			    	
			    	EventDataEntity entity_2 = new EventDataEntity();
					entity_2.alarm_state = 1;
					entity_2.animate_type = 0;
					entity_2.background_position = 9;
					// Orders 2, 1 and 0 across the three seeds put the lunar event first, the
					// new-year event second and the weekday event last in the descending sort
					// below.
					entity_2.order =0;
					entity_2.event_type =3;
					entity_2.repeat_type =REPEAT_TYPE_WEEKDETAIL;
					entity_2.showunit =4;
					 	
						// The same Calendar is reset to 10:00 on January 1. The underscore-joined
						// weekday keys below use the format that getWeekList and
						// getWeekDetailFromKeyList split on.
						calendar.set(year,0,1,10,0,0);
						 
					    	entity_2.event_time =calendar.getTimeInMillis();
					    	entity_2.title ="上班啦，上班啦";
					    	entity_2.event_style =0;
					    	entity_2.textcolor_position =0;
					    	entity_2.week_detail= "monday_tuesday_wednesday_thursday_friday";
					    	entity_2.system_add =1;
					    	entity_2.remark ="买车，买房就靠他";
					    	entity_2.save();
			    	
			SharePreferenceUtils.getInstance().putConfig("first_init_new",1);
		}
		
		try {
			CustomLog.e("当前获取到的event 列表=1");
			list =  LitePal.findAll(EventDataEntity.class);
			CustomLog.e("当前获取到的event 列表=2");
		} catch (Exception e) {
			CustomLog.e("当前获取到的event 列表=3"+e.getMessage());
		}
		if(list!=null&&list!=null){
			Collections.sort(list,new Comparator<EventDataEntity>() {

				@Override
				public int compare(EventDataEntity lhs, EventDataEntity rhs) {
					CustomLog.e("当前order ="+rhs.order+"=="+lhs.order);
					// rhs minus lhs sorts the highest order first: orders 0, 2, 1 come out as 2,
					// 1, 0.
					return rhs.order-lhs.order;
				}
				
			});
		}
		return list;
	}
	
	/**
	 * Inserts the eight fixed categories, with type and type_id both running 0 to 7. Id 0 is the
	 * catch-all that delType moves events into. Three labels are literal text and the rest come
	 * from string resources. It does not check for existing rows, so it relies on the first_init
	 * flag in getEventDates to run only once.
	 */
	public void initType(Context context){
		EventTypeEntity entity = new EventTypeEntity();
		entity.type = 0;
		entity.type_value= context.getResources().getString(R.string.all);
		entity.type_id = 0;
		entity.save();
		
		EventTypeEntity entity_1 = new EventTypeEntity();
		entity_1.type = 1;
		entity_1.type_value= context.getResources().getString(R.string.work);
		entity_1.type_id =1;
		entity_1.save();
		
		
		EventTypeEntity entity_2 = new EventTypeEntity();
		entity_2.type = 2;
		entity_2.type_value= "学习";
		entity_2.type_id =2;
		entity_2.save();
		
		EventTypeEntity entity_3 = new EventTypeEntity();
		entity_3.type = 3;
		entity_3.type_value= "娱乐";
		entity_3.type_id =3;
		entity_3.save();
		
		
		EventTypeEntity entity_4 = new EventTypeEntity();
		entity_4.type = 4;
		entity_4.type_value= "生日";
		entity_4.type_id =4;
		entity_4.save();
	
		
		EventTypeEntity entity_5 = new EventTypeEntity();
		entity_5.type = 5;
		entity_5.type_value= context.getResources().getString(R.string.count_down);
		entity_5.type_id = 5;
		entity_5.save();
		
		EventTypeEntity entity_6 = new EventTypeEntity();
		entity_6.type = 6;
		entity_6.type_value= context.getResources().getString(R.string.commemoration);
		entity_6.type_id = 6;
		entity_6.save();
		
		EventTypeEntity entity_7 = new EventTypeEntity();
		entity_7.type = 7;
		entity_7.type_value= context.getResources().getString(R.string.life);
		entity_7.type_id = 7;
		entity_7.save();
		
		
	}
	
	/**
	 * An overload of the category query by name, but this one returns events of one category,
	 * highest order first, without seeding. For type 0 it returns only events whose event_type is
	 * 0, such as those moved there by delType, not every event.
	 */
	public List<EventDataEntity> getTypeList(int type){
		List<EventDataEntity> list =null;
		list = LitePal.where("event_type =?",""+type).find(EventDataEntity.class);
		if(list!=null&&list!=null){
			Collections.sort(list,new Comparator<EventDataEntity>() {

				@Override
				public int compare(EventDataEntity lhs, EventDataEntity rhs) {
					return rhs.order-lhs.order;
				}
				
			});
		}
		
		return list;
	}
	
	public String getColorString(int position){
		return  mTextColorsString[position];
	}
	
	/**
	 * Lower-cases the stored hex text, for example "FF0000" becomes "ff0000", for callers that
	 * need one case.
	 */
	public String getColorStringLower(int position){
		return  mTextColorsString[position].toLowerCase();
	}
	
	/**
	 * Raw table contents in database order, unlike getEventDates, which seeds and sorts first.
	 */
	public List<EventDataEntity> getBackEventDates(Context context){
		List<EventDataEntity> list = LitePal.findAll(EventDataEntity.class);
		return list;
	}
	
	/**
	 * Highest stored order, floored at 0, so an empty table or a table of only negative orders
	 * gives 0. With the three seeds at 2, 1 and 0 it returns 2.
	 */
	public int maxOrder(Context context){
		int max = 0;
		List<EventDataEntity> list = getBackEventDates(context);
		if(list!=null&&list.size()>0){
			for(int i =0;i<list.size();i++){
				if(list.get(i).order>max){
					max = list.get(i).order;
				}
			}
		}
		return max;
	}
	
	/**
	 * Replaces the whole event table. Every row is deleted first, then the copyNewData results,
	 * not the passed objects themselves, are saved in one batch.
	 */
	public void resoreData(List<EventDataEntity> list){
		
		LitePal.deleteAll(EventDataEntity.class);
		List<EventDataEntity> cp_list = new ArrayList<EventDataEntity>(); 
		for(int i=0;i<list.size();i++){
			cp_list.add(list.get(i).copyNewData());
		}

		LitePal.saveAll(cp_list);
		
	}
	
	/**
	 * A linear search over getEventDates, so calling it can also trigger first-launch seeding.
	 * Returns null when no event has that id.
	 */
	public EventDataEntity getEventEntity(long id){
		EventDataEntity entity = null;
		List<EventDataEntity> list = getEventDates(TimeApplication.getInstance());
		if(list!=null){
			for(int i=0;i<list.size();i++){
				entity = list.get(i);
				if(entity.id==id){
					return entity;
				}
			}
		}
		return null;
	}

    /**
     * Convenience overload that uses the application context for resource and file access.
     */
    public Bitmap getEventBitmap(EventDataEntity entity){
        Context context = TimeApplication.getInstance();
        return getEventBitmap(context,entity);
    }

	/**
	 * Builds the six repeat choices in display order (none, year, month, week, day, chosen
	 * weekdays), each paired with its REPEAT_TYPE code. Only the first entry gets true as its
	 * third argument, whatever the event's current repeat. When week_detail is non-empty, the last
	 * choice is labelled with the chosen days through getWeekDetailFromKeyList instead of the
	 * generic label.
	 */
	public List<RemindRepeatEntity> getRepeatList(Context context,String week_detail){
		
		int[] mTypes = new int[]{REPEAT_TYPE_NONE,REPEAT_TYPE_YEAR,REPEAT_TYPE_MONTH,REPEAT_TYPE_WEEK,REPEAT_TYPE_DAY,REPEAT_TYPE_WEEKDETAIL}; 
		List<RemindRepeatEntity> list = new ArrayList<RemindRepeatEntity>(6);
		list.add( new RemindRepeatEntity(context.getResources().getString(R.string.no), mTypes[0], true));
		list.add(new RemindRepeatEntity(context.getResources().getString(R.string.year), mTypes[1], false));
		list.add(new RemindRepeatEntity(context.getResources().getString(R.string.month), mTypes[2], false));
		list.add(new RemindRepeatEntity(context.getResources().getString(R.string.week), mTypes[3], false));
		list.add( new RemindRepeatEntity(context.getResources().getString(R.string.day), mTypes[4], false));
		if(week_detail!=null&&week_detail.length()>0){
			list.add( new RemindRepeatEntity(getWeekDetailFromKeyList(context,week_detail), mTypes[5], false));	
		}else{
			list.add( new RemindRepeatEntity(context.getResources().getString(R.string.week_detail), mTypes[5], false));
		}
		
	    return list;
	}

    public String getWeekDetailFromKeyList(String key){
        return getWeekDetailFromKeyList(TimeApplication.getInstance(),key);
    }
	
	/**
	 * Joins the short day names with commas and no trailing comma. Unknown keys pass through
	 * unchanged, and a null or empty key gives "". The seeded value with five weekday keys, for
	 * example, yields five short names separated by four commas.
	 */
	public String getWeekDetailFromKeyList(Context context, String key){
		String out ="";
		if(key!=null&&key.length()>0){
			// "[_]" matches one underscore, and String.split drops trailing empty parts, so
			// "monday_" yields just "monday". A double underscore, however, leaves an empty middle
			// part, which appears as an empty name between two commas.
			String[] list = key.split("[_]");
			for(int i=0;i<list.length;i++){
				if(i==list.length-1){
					out = out+getWeekIndexShortValue(context,list[i]);
				}
				else
				out = out+getWeekIndexShortValue(context,list[i])+",";
			}
		}
		
		return out;
	}
	
	
	
	/**
	 * The match is exact and case-sensitive, unlike inArryLiat, and a null key throws
	 * NullPointerException. Any unrecognised key is returned as it was given.
	 */
	public String getWeekIndexShortValue(Context context, String key){
		if(key.equals("sunday")){
			return context.getResources().getString(R.string.short_sunday);
		}else if(key.equals("monday")){
			return context.getResources().getString(R.string.short_monday);
		}else if(key.equals("tuesday")){
			return context.getResources().getString(R.string.short_tuesday);
		}else if(key.equals("wednesday")){
			return context.getResources().getString(R.string.short_wednesday);
		}else if(key.equals("thursday")){
			return context.getResources().getString(R.string.short_thursday);
		}else if(key.equals("friday")){
			return context.getResources().getString(R.string.short_friday);
		}else if(key.equals("saturday")){
			return context.getResources().getString(R.string.short_saturday);
		}else{
			return key;
		}
	}
	
	/**
	 * Numbers the days as java.util.Calendar does, Sunday 1 through Saturday 7, so the result can
	 * be compared with Calendar.DAY_OF_WEEK. Any unknown key also returns 1, which is the same
	 * value as Sunday.
	 */
	public int getWeekIndex(String key){
		if(key.equals("sunday")){
			return 1;
		}else if(key.equals("monday")){
			return 2;
		}else if(key.equals("tuesday")){
			return 3;
		}else if(key.equals("wednesday")){
			return 4;
		}else if(key.equals("thursday")){
			return 5;
		}else if(key.equals("friday")){
			return 6;
		}else if(key.equals("saturday")){
			return 7;
		}
		return 1;
	}
	
	/**
	 * Case-insensitive membership test. A null or empty array gives false, which is how
	 * getWeekList marks every day unselected when no weekdays are stored.
	 */
	public boolean inArryLiat(String[] key_list,String key){
		if(key_list!=null&&key_list.length>0){
		for(int i=0;i<key_list.length;i++){
			if(key_list[i].equalsIgnoreCase(key)){
				return true;
			}
		}
		}
		return false;
	}
	
	/**
	 * Always returns the seven days with Sunday first, each flagged by whether its key appears in
	 * week_detail, so a picker can show the stored selection. The keys are the same lower-case
	 * names that getWeekIndex and getWeekIndexShortValue accept.
	 */
	public List<SelectTextEntity> getWeekList(Context context,String week_detail){
		String[] list =null;
		List<SelectTextEntity>  key_list = new ArrayList<SelectTextEntity>(7);
		if(week_detail!=null&&week_detail.length()>0){
			list = week_detail.split("[_]");
		}
		
		key_list.add(new SelectTextEntity(context.getResources().getString(R.string.sunday), "sunday",inArryLiat(list,"sunday")));
		key_list.add(new SelectTextEntity(context.getResources().getString(R.string.monday), "monday",inArryLiat(list,"monday")));
		key_list.add(new SelectTextEntity(context.getResources().getString(R.string.tuesday), "tuesday",inArryLiat(list,"tuesday")));
		key_list.add(new SelectTextEntity(context.getResources().getString(R.string.wednesday), "wednesday",inArryLiat(list,"wednesday")));
		key_list.add(new SelectTextEntity(context.getResources().getString(R.string.thursday), "thursday",inArryLiat(list,"thursday")));
		key_list.add(new SelectTextEntity(context.getResources().getString(R.string.friday), "friday",inArryLiat(list,"friday")));
		key_list.add(new SelectTextEntity(context.getResources().getString(R.string.saturday), "saturday",inArryLiat(list,"saturday")));
		
		return key_list;
	}

	/**
	 * event_background_type 0 is an image background. It comes from Tools.returnEventBitmap when
	 * Tools.IsProgramDrawEvent accepts the entity; otherwise position 0 loads the photo at
	 * backGroundPath (null when no path is set) and positions 1 to 12 decode the bundled image.
	 * Any other type is treated as a video, and its thumbnail is used: a drawable resource for Apk
	 * keys, or else the thumbnail file, with thumb_fail substituted when that file does not
	 * decode.
	 */
	public Bitmap getEventBitmap(Context context, EventDataEntity entity){
		Bitmap bitmap =null;
		if(entity.event_background_type == 0){
			if(Tools.IsProgramDrawEvent(entity)) {
				bitmap = Tools.returnEventBitmap(context, entity);
			}
			else {
				if (entity.background_position == 0) {
					if (entity.backGroundPath != null && entity.backGroundPath.length() > 0) {
						bitmap = Tools.returnRotatePhoto(entity.backGroundPath);
					}
				} else {
					bitmap = BitmapFactory.decodeResource(context.getResources(), EventManager.getInstance().getBackGround(entity.background_position));
				}
			}
		}else{
			VideoBackgroundEntity videoBackgroundEntity = getVideoBackgroundEntityByEvent(context, entity);
			if(videoBackgroundEntity.video_background_key_type.equals(EventDataEntity.VideoBackgroundKeyType_Apk)){
				bitmap = BitmapFactory.decodeResource(context.getResources(), videoBackgroundEntity.resourceId);
			}else{
				bitmap = Tools.returnRotatePhoto(videoBackgroundEntity.resourceThumbLocalPath);
				if(bitmap==null){
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.thumb_fail);
				}
			}
		}
		return bitmap;
	}

    /**
     * Returns a path only, and the file may not exist yet. The directory inside the app's private
     * files area is created on demand, so a later write to this path has a parent to land in.
     */
    public  String getServerImageLocalPath(Context context, String image_key){
        String live_path_dir =context.getFilesDir().getAbsolutePath()+"/server_pictures";
        File dir = new File(live_path_dir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        String file_name = live_path_dir+"/"+image_key;
        return file_name;
    }

    /**
     * Thumbnails for videos chosen from the device are kept in their own directory, apart from the
     * server thumbnails in server_pictures.
     */
    public  String getLocalVideoThumbPath(Context context, String image_key){
        String pathDir =context.getFilesDir().getAbsolutePath()+"/video_thumb";
        File dir = new File(pathDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        String file_name = pathDir+"/"+image_key;
        return file_name;
    }

    /**
     * For server videos, getVideoBackgroundEntityByEvent derives resourceLocalPath from this
     * directory.
     */
    public  String getServerVideoLocalPath(Context context, String video_key){
        String live_path_dir =context.getFilesDir().getAbsolutePath()+"/server_videos";
        File dir = new File(live_path_dir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        String file_name = live_path_dir+"/"+video_key;
        return file_name;
    }

    /**
     * Hashing the whole URL makes one URL map to the same cached file name every time. The
     * extension is fixed, whatever the URL's own extension is.
     */
    public String getServerImageName(String key){
        return Tools.md5(key)+".jpg";
    }

    public String getServerVideoName(String key){
        return Tools.md5(key)+".mp4";
    }

    public String getServerImageLocalPathByUrl(Context context,String key){
        return getServerImageLocalPath(context,getServerImageName(key));
    }

    /**
     * Device-video thumbnails reuse the image naming scheme, keyed by the video's own path, but
     * are stored in the video_thumb directory.
     */
    public String getThumbImageLocalPathByUrl(Context context,String key){
        return getLocalVideoThumbPath(context,getServerImageName(key));
    }

    public String getServerVideoLocalPathByUrl(Context context,String key){
        return getServerVideoLocalPath(context,getServerVideoName(key));
    }

    /**
     * Checks only that the file exists, not its size or content.
     */
    public boolean isServerImageStored(Context context,String key){
        String file_name = getServerImageLocalPath(context,getServerImageName(key));
        File file = new File(file_name);
        if(file.exists()){
            return true;
        }
        return false;
    }

    /**
     * Writes the whole array to the given path, replacing any existing file, and returns that same
     * path. Any IOException propagates to the caller.
     */
    public String savaFileToSD(String mFileName,  byte[] array)
            throws Exception {

        FileOutputStream mFOS = new FileOutputStream(mFileName);
        mFOS.write(array);
        mFOS.close();
        return mFileName;
    }

    /**
     * Filled on the first getVideoBackgroundList call and not reset by any method here. Server
     * videos cached later by loadServerData therefore do not appear in it while this instance
     * lives.
     */
    List<VideoBackgroundEntity> sVideoBackgroundList =null;

    /**
     * Linear search by key across bundled and server entries, returning the first match or null.
     * Bundled entries use short keys, while server entries use full URLs as keys.
     */
    public VideoBackgroundEntity getVideoBackgroundEntity(String key){
        VideoBackgroundEntity entity = null;
        List<VideoBackgroundEntity> list = getVideoBackgroundList();
        for(int i=0;i<list.size();i++){
            if(list.get(i).video_background_key.equals(key)){
                entity = list.get(i);
                break;
            }
        }
        return entity;
    }

    /**
     * Works only for video backgrounds (event_background_type 1) and returns null otherwise. Apk
     * keys resolve to the shared cached entry itself, so changing the result changes the cache.
     * Server keys get a fresh entity whose video and thumbnail paths come from hashing their URLs.
     * Any other key type is treated as a device video whose key already is its local path.
     */
    public VideoBackgroundEntity getVideoBackgroundEntityByEvent(Context context,EventDataEntity entity){
        if(entity.event_background_type == 1){
            if(entity.video_background_key_type.equals(EventDataEntity.VideoBackgroundKeyType_Apk)){
                return getVideoBackgroundEntity(entity.video_background_key);
            }else if(entity.video_background_key_type.equals(EventDataEntity.VideoBackgroundKeyType_Server)){
                VideoBackgroundEntity new_entity = new VideoBackgroundEntity();
                new_entity.video_background_key_type = entity.video_background_key_type;
                new_entity.video_background_key = entity.video_background_key;
                new_entity.video_background_thumb_key = entity.video_background_thumb_key;
                new_entity.resourceLocalPath = EventManager.getInstance().getServerVideoLocalPathByUrl(context,entity.video_background_key);
                new_entity.resourceThumbLocalPath = EventManager.getInstance().getServerImageLocalPathByUrl(context,entity.video_background_thumb_key);
                return new_entity;
            }else{
                VideoBackgroundEntity new_entity_local = new VideoBackgroundEntity();
                new_entity_local.video_background_key_type=entity.video_background_key_type;
                new_entity_local.video_background_key = entity.video_background_key;
                new_entity_local.video_background_thumb_key = entity.video_background_thumb_key;
                new_entity_local.resourceLocalPath =new_entity_local.video_background_key;
                new_entity_local.resourceThumbLocalPath = EventManager.getInstance().getThumbImageLocalPathByUrl(context,entity.video_background_key);
                return new_entity_local;
            }
        }
        return null;
    }

    /**
     * Flattens each category's slist from the cached server response into server-type entries.
     * With two categories holding three and two videos, for example, the result has five entries.
     * When nothing is cached or every slist is empty, four fixed entries are returned instead, so
     * the result is never empty.
     */
    List<VideoBackgroundEntity> getPreAdded(){
        OnlineVideos onlineVideos =   SharePreferenceUtils.getInstance().getServerOnlineVideos();
        List<VideoBackgroundEntity> all_list = new ArrayList<>();
        if(onlineVideos!=null&&onlineVideos.info!=null&&onlineVideos.info.size()>0){
            for(int i=0;i<onlineVideos.info.size();i++){
              if(onlineVideos.info.get(i).slist!=null&&onlineVideos.info.get(i).slist.size()>0){

                 for(int j=0;j<onlineVideos.info.get(i).slist.size();j++){
                  VideoBackgroundEntity entity = new VideoBackgroundEntity();
                  // prefixUrl is concatenated as it is, so it must already carry any separating
                  // slash before the relative video and thumbnail paths.
                  entity.video_background_key = onlineVideos.prefixUrl+onlineVideos.info.get(i).slist.get(j).videourl;
                  entity.video_background_thumb_key = onlineVideos.prefixUrl+onlineVideos.info.get(i).slist.get(j).thumbnailurl;
                  entity.mediaUrl="";
                  entity.resourceId=0;
                  entity.islocked=0;
                  entity.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Server;
                  entity.server_inserted = true;
                    all_list.add(entity);
                  }
              }
            }
        }
        // fallback list when no server videos are cached
        if(all_list.size()==0){
            VideoBackgroundEntity entity = new VideoBackgroundEntity();
            entity.video_background_key = "http://videos.example/video/comic/c18.mp4";
            entity.video_background_thumb_key = "http://videos.example/video/comic/c18.jpg";
            entity.mediaUrl="";
            entity.resourceId=0;
            entity.islocked=0;
            entity.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Server;
            entity.server_inserted = true;
            all_list.add(entity);
            VideoBackgroundEntity entity_2 = new VideoBackgroundEntity();
            entity_2.video_background_key = "http://videos.example/video/scenery/a6.mp4";
            entity_2.video_background_thumb_key = "http://videos.example/video/scenery/a6.jpg";
            entity_2.mediaUrl="";
            entity_2.resourceId=0;
            entity_2.islocked=0;
            entity_2.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Server;
            entity_2.server_inserted = true;
            all_list.add(entity_2);

            VideoBackgroundEntity entity_3 = new VideoBackgroundEntity();
            entity_3.video_background_key = "http://videos.example/video/examination/d5.mp4";
            entity_3.video_background_thumb_key = "http://videos.example/video/examination/d5.jpg";
            entity_3.mediaUrl="";
            entity_3.resourceId=0;
            entity_3.islocked=0;
            entity_3.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Server;
            entity_3.server_inserted = true;
            all_list.add(entity_3);

            VideoBackgroundEntity entity_4 = new VideoBackgroundEntity();
            entity_4.video_background_key= "http://videos.example/video/comic/p50.mp4";
            entity_4.video_background_thumb_key = "http://videos.example/video/comic/p50.jpg";
            entity_4.mediaUrl="";
            entity_4.resourceId=0;
            entity_4.islocked=0;
            entity_4.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Server;
            entity_4.server_inserted = true;
            all_list.add(entity_4);
        }

        return  all_list;
    }

    /**
     * Maps the three bundled keys, case-sensitively, to their remote copies. Any other key yields
     * an empty string.
     */
    public String getServerVideoUrlfromApkKey(String key){
        if(key.equals("love")){
            return "http://videos.example/video/apk/love.mp4";
        }else if(key.equals("star")){
            return "http://videos.example/video/apk/star.mp4";
        }else if(key.equals("tiankong")){
            return "http://videos.example/video/apk/tiankong.mp4";
        }
        return "";
    }

    /**
     * The order is fixed: the three bundled videos first, then getPreAdded's server entries.
     * Bundled entries carry a drawable in resourceId, which getEventBitmap decodes as the
     * thumbnail, and an asset URI in mediaUrl.
     */
    public List<VideoBackgroundEntity> getVideoBackgroundList(){
        if(sVideoBackgroundList==null){
            sVideoBackgroundList = new ArrayList<VideoBackgroundEntity>();
            VideoBackgroundEntity entity = new VideoBackgroundEntity();
            entity.video_background_key ="love";
            entity.mediaUrl ="file:///android_asset/love.mp4";
            entity.resourceId= R.mipmap.love;
            entity.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Apk;
            sVideoBackgroundList.add(entity);
            VideoBackgroundEntity entity_1 = new VideoBackgroundEntity();
            entity_1.video_background_key ="star";
            entity_1.mediaUrl ="file:///android_asset/star.mp4";
            entity_1.resourceId= R.mipmap.star;
            entity_1.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Apk;
            sVideoBackgroundList.add(entity_1);
            VideoBackgroundEntity entity_2 = new VideoBackgroundEntity();
            entity_2.video_background_key ="tiankong";
            entity_2.mediaUrl ="file:///android_asset/tiankong.mp4";
            entity_2.resourceId= R.mipmap.tiankong;
            entity_2.video_background_key_type=EventDataEntity.VideoBackgroundKeyType_Apk;
            sVideoBackgroundList.add(entity_2);


            List<VideoBackgroundEntity> list = getPreAdded();
            if(list!=null&&list.size()>0){
                sVideoBackgroundList.addAll(list);
            }

        }

        return sVideoBackgroundList;
    }

    /**
     * Asynchronous. On success with data, the response replaces the cached OnlineVideos in
     * preferences, and then ConsultationManager.getBlvlogSimple is called. Failures and empty
     * responses leave the cache untouched.
     */
    public void loadServerData(){
        ConsultationManager.getCommonPost(new Ku6NetWorkCallBack<BaseEntity<OnlineVideos>>() {
            @Override
            public void onSucess(Call<BaseEntity<OnlineVideos>> call, BaseEntity<OnlineVideos> inputMsg) {
                if(inputMsg!=null&&inputMsg.getData()!=null) {
                    SharePreferenceUtils.getInstance().putServerOnlineVideos(inputMsg.getData());
                    ConsultationManager.getBlvlogSimple("loadServerData");
                }
            }

            @Override
            public void onFail(Call<BaseEntity<OnlineVideos>> call, Object failMsg) {

            }
        },"getSuggestVideos");
    }

    /**
     * Each int field that may legitimately be 0 is listed below. A new field of that kind needs
     * its own check too, or setting it to 0 would leave the old stored value in place. After the
     * update by id, an EventStateChangeEvent with state 2 is posted on the default EventBus so
     * that listeners can refresh.
     */
    public void updateEventToDb(EventDataEntity entity){
        // zero values are not written by update(), so mark them explicitly
        if(entity.eventTimeLunar==0){
            entity.setToDefault("eventTimeLunar");
        }

        if(entity.repeat_type==0){
            entity.setToDefault("repeat_type");
        }

        if(entity.alarm_state==0){
            entity.setToDefault("alarm_state");
        }

        if(entity.animate_type==0){
            entity.setToDefault("animate_type");
        }

        if(entity.event_type==0){
            entity.setToDefault("event_type");
        }

        if(entity.order==0){
            entity.setToDefault("order");
        }

        if(entity.showunit==0){
            entity.setToDefault("showunit");
        }

        if(entity.background_position==0){
            entity.setToDefault("background_position");
        }

        if(entity.textcolor_position==0){
            entity.setToDefault("textcolor_position");
        }

        if(entity.event_background_type==0){
            entity.setToDefault("event_background_type");
        }

        if(entity.layout==0){
            entity.setToDefault("layout");
        }

        if(entity.event_style==0){
            entity.setToDefault("event_style");
        }

        entity.update(entity.id);
        EventStateChangeEvent event = new EventStateChangeEvent();
        event.state= 2;
        event.entity =entity;
        EventBus.getDefault().post(event);

    }

    /**
     * Same as the full version, but with no loading callbacks.
     */
    public void downloadVideoForPlayer(Context context,SimpleExoPlayer player, Handler handler,String serverVideoUrl,String resourceLocalPath){

        downloadVideoForPlayer(context,player,handler,serverVideoUrl,resourceLocalPath,null);

    }

    /**
     * showLoading runs synchronously on the thread that calls downloadVideoForPlayer. hideLoading
     * is posted through the Handler after either success or failure, so each showLoading is
     * matched by one hideLoading.
     */
    public interface DownloadListener{
        public void showLoading();
        public void hideLoading();
    }

    /**
     * The download runs on a ThreadPoolManager thread and its results are posted back through
     * handler. The player is therefore touched only on the handler's thread, which should be the
     * thread that owns the player.
     */
    public void downloadVideoForPlayer(Context context, SimpleExoPlayer player, Handler handler, String serverVideoUrl,String resourceLocalPath,DownloadListener downloadListener){
        if(downloadListener!=null){
            downloadListener.showLoading();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DownloadUtil.get().download(serverVideoUrl, resourceLocalPath, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(downloadListener!=null){
                                    downloadListener.hideLoading();
                                }
                                // Playback starts only if a file is present at resourceLocalPath,
                                // where the download was asked to write. The File passed to the
                                // callback is not used.
                                File mp4file = new File(resourceLocalPath);
                                if(mp4file.exists()){
                                    Uri localuri = Uri.fromFile(mp4file);
                                    ExtractorMediaSource videoSource =
                                            new ExtractorMediaSource.Factory(
                                                    new DefaultDataSourceFactory(context, "babystar-player")).
                                                    createMediaSource(localuri);
                                    player.prepare(videoSource);
                                    player.setPlayWhenReady(true);
                                    // REPEAT_MODE_ALL loops the single clip, so the background
                                    // video plays continuously.
                                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloading(int progress) {

                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(downloadListener!=null){
                                    downloadListener.hideLoading();
                                }
                            }
                        });
                    }
                });
            }
        });

    }

}
