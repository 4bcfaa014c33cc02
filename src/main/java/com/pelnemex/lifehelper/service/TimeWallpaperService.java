/*
 * Draws a live wallpaper for one selected event: its picture scaled and centered on the screen,
 * with the title, an optional tip line, the time, the date and a remark stacked over it. The
 * service keeps every engine it creates in a list, so a start command carrying a
 * "config_wallpaper_maximize" extra can pass the new scaling mode to each engine, which then
 * rebuilds its cached bitmap. Each engine loads the event picked by Constant.Event_Sel_Index, sets
 * up its paints and text layouts, and redraws once a second through a Handler-posted runnable
 * while visible. On each tick the runnable compares the shared selection
 * (Constant.Event_Sel_Index, Constant.selEventEntity) with its own event: if they match it only
 * refreshes the text color, otherwise it switches event and rebuilds the layouts and bitmap.
 */
package com.pelnemex.lifehelper.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeWallpaperService extends WallpaperService {

	/**
	 * Holds every engine handed out by onCreateEngine; onStartCommand walks this list to reach the
	 * engines.
	 */
	private List<MyWallpaperEngine> myWallpaperEngineList = new ArrayList<MyWallpaperEngine>();
	
	@Override
	public Engine onCreateEngine() {
		MyWallpaperEngine myWallpaperEngine = new MyWallpaperEngine();
		// Registered before returning so that a later start command also updates this engine.
		myWallpaperEngineList.add(myWallpaperEngine);
		return myWallpaperEngine;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the system restarts a START_STICKY service it delivers a null intent, so the extras
		// lookup is guarded.
		Bundle extras = intent != null ? intent.getExtras() : null;
		if (extras != null) {
			// If extras exist but lack this key, false is used, which switches engines to the
			// fit-inside mode.
			boolean config_wallpaper_maximize = extras.getBoolean("config_wallpaper_maximize", false);
			if (myWallpaperEngineList != null && myWallpaperEngineList.size() > 0) {
				for (int i = 0; i < myWallpaperEngineList.size(); i++) {
					myWallpaperEngineList.get(i).updateCache(config_wallpaper_maximize);
				}
			}
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
	
	private class MyWallpaperEngine extends Engine {
		
		/**
		 * The initial true is overwritten in the constructor by the stored preference.
		 */
		private boolean config_wallpaper_maximize = true;
		
		public MyWallpaperEngine() {

			// Any nonzero stored value means maximize (cover the screen); zero means fit inside.
			config_wallpaper_maximize = 
					SharePreferenceUtils.getInstance().getConfig("config_wallpapaer_maximize") != 0;

			// surfaceheight is still 0 here, so this returns the display height.
			int screenHeight = getScreenHeight();
			// The gradient covers the lower half of the screen; onSurfaceChanged recomputes it
			// from the real surface height.
			mGradientRect = new RectF();
	        mGradientRect.left = 0;
	        mGradientRect.top = screenHeight/2;
	        mGradientRect.right = mGradientRect.left + Tools.getScreenWidth(getApplicationContext());
	        mGradientRect.bottom = screenHeight;
			
			int startColor = Color.parseColor("#00000000");
			int endColor = Color.parseColor("#FF000000");
			//渐变色
			Shader mShader = new LinearGradient(mGradientRect.left, mGradientRect.top, mGradientRect.left, screenHeight,
					new int[] {startColor, endColor}, null, Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
			// Vertical gradient from fully transparent at mid-screen to opaque black at the
			// bottom.
			mGradientPaint.setShader(mShader);
			mGradientPaint.setStyle(Paint.Style.FILL);
			
			// After a restart the selection is gone; the choice stored when the wallpaper was set
			// is read back. With no selection (-1), event 0 is shown.
			if (Constant.Event_Sel_Index == -1) {
				Constant.Event_Sel_Index = SharePreferenceUtils.getInstance().getConfig("wallpaper_sel_key");
			}
			// Falls back to event 0 when no selection is stored.
			entity = EventManager.getInstance().getEventEntity(Constant.Event_Sel_Index != -1 ? Constant.Event_Sel_Index : 0);
			if (entity != null) {
				// With no event, paints and layouts stay unset, and the runnable retries loading
				// on each tick once a selection exists.
				initForEventExist();
			}
			
			
			// Starts the once-a-second redraw loop.
			handler.post(drawRunner);
		}
		
		public void updateCache(boolean config_wallpaper_maximize) {
			// The bitmap is rebuilt only when the mode actually changes, because decoding and
			// scaling are costly.
			if (config_wallpaper_maximize != this.config_wallpaper_maximize) {
				this.config_wallpaper_maximize = config_wallpaper_maximize;
				if (entity != null) {
					createCacheBitmap(entity);
				}
			}
		}
		
		/**
		 * Scales the event picture for one of two modes. The aspect ratios are compared by
		 * cross-multiplying, and the long casts keep the scaled-size products from overflowing
		 * int.
		 */
		private Bitmap buildAvailableBitmap(Bitmap originBmp) {
			
			int screenWidth = Tools.getScreenWidth(getApplicationContext());
			int screenHeight = getScreenHeight();

			Bitmap dstBitmap = originBmp;
			int bmpScreenWidth = originBmp.getWidth();
			int bmpScreenHeight = originBmp.getHeight();
			
			// Maximize: if the picture is wider and at least as tall as the screen it is kept as
			// is, and draw crops its center. Otherwise it is scaled to cover the screen. Example:
			// a 540x720 picture on a 1080x1920 screen gives 1080*720=777600, which is not greater
			// than 540*1920=1036800, so height is the base: 1440x1920, and the extra width is
			// cropped later.
			if (config_wallpaper_maximize) {
				//最大化铺满
				if (originBmp.getWidth() > screenWidth && originBmp.getHeight() >= screenHeight) {
					//完全放不下的
					
				} else {
					
					// True when the screen is relatively wider than the picture, so matching
					// widths makes the picture tall enough to cover.
					if (screenWidth * bmpScreenHeight > bmpScreenWidth * screenHeight) {
						//以width 为基准计算
						bmpScreenHeight = (int)((long)screenWidth * bmpScreenHeight / bmpScreenWidth);
						bmpScreenWidth = screenWidth;
						
					} else {
						//以height 为基准
						bmpScreenWidth = (int)((long)screenHeight * bmpScreenWidth / bmpScreenHeight);
						bmpScreenHeight = screenHeight;
						
					}
					
					// Passing false selects nearest-neighbour sampling, which is faster but may
					// look blocky when enlarging.
					dstBitmap = Bitmap.createScaledBitmap(originBmp, bmpScreenWidth, bmpScreenHeight, false);
				}
				
			} else {
				//充满屏幕，内部可留空白
				if (originBmp.getWidth() > screenWidth || originBmp.getHeight() > screenHeight) {
					if (screenWidth * bmpScreenHeight > bmpScreenWidth * screenHeight) {
						//以height 为基准
						bmpScreenWidth = (int)((long)screenHeight * bmpScreenWidth / bmpScreenHeight);
						bmpScreenHeight = screenHeight;
						
					} else {
						//以width 为基准计算
						bmpScreenHeight = (int)((long)screenWidth * bmpScreenHeight / bmpScreenWidth);
						bmpScreenWidth = screenWidth;
						
					}
					
					dstBitmap = Bitmap.createScaledBitmap(originBmp, bmpScreenWidth, bmpScreenHeight, false);
					
				}
				
			}
			
			return dstBitmap;
		}
		
		/**
		 * Same loading and scaling as the start of initForEventExist; used when only the bitmap
		 * needs refreshing.
		 */
		private void createCacheBitmap(EventDataEntity entity) {
			cacheBitmap = EventManager.getInstance().getEventBitmap(entity);
			if (cacheBitmap != null) {
				//需要按照 比例压缩
				cacheBitmap = buildAvailableBitmap(cacheBitmap);
			}
			
		}
		
		/**
		 * Takes the larger of the surface height and the display height, since the wallpaper
		 * surface can be taller than the reported display.
		 */
		private int getScreenHeight() {
			int screenHeight = Tools.getScreenHeight(getApplicationContext());
			return surfaceheight > screenHeight ? surfaceheight : screenHeight;
		}
		
		/**
		 * Wraps the title to the screen width minus a 10dp margin on each side, matching the
		 * translate in draw. Pass force=true after switching event; otherwise an existing layout
		 * is reused.
		 */
		private void initTitleLayout(boolean force) {
			String showTitle = entity.getShowTitle();
			
			int padding = Tools.dp2px(getApplicationContext(), 10);
			if (force || (staticLayout == null)) {
				staticLayout = new StaticLayout(showTitle, textPaint, Tools.getScreenWidth(getApplicationContext()) - padding * 2, 
						Layout.Alignment.ALIGN_CENTER, 1.2F, 0.0F, false);
			}
		}
		
		/**
		 * An empty remark leaves any previous layout in place, so draw also checks entity.remark
		 * before drawing it.
		 */
		private void initRemarkLayout(boolean force) {
			String remark = entity.remark;
			if (remark == null || remark.length() <= 0) {
				return;
			}

			int padding = Tools.dp2px(getApplicationContext(), 10);
			if (force || (staticRemarkLayout == null)) {
				staticRemarkLayout = new StaticLayout(remark, textRemarkPaint, Tools.getScreenWidth(getApplicationContext()) - padding * 2, 
						Layout.Alignment.ALIGN_CENTER, 1.2F, 0.0F, false);
				
			}
		}
		
		/**
		 * Sets up everything that needs a loaded event: the bitmap, the color and the paints. Text
		 * sizes are in sp, so they follow the user's font scale.
		 */
		private void initForEventExist() {

			cacheBitmap = EventManager.getInstance().getEventBitmap(entity);
			if (cacheBitmap != null) {
				//需要按照 比例压缩
				cacheBitmap = buildAvailableBitmap(cacheBitmap);
			}
			touchEnabled = true;
			
			// cacheColor keeps the resolved color so the runnable can detect a color change
			// without rebuilding anything.
			cacheColor = EventManager.getInstance().getColor(entity.textcolor_position);
			setTextColor(cacheColor);
			
			mTitleTipPaint.setAntiAlias(true);
			mTitlePaint.setAntiAlias(true);
			mBgPaint.setAntiAlias(true);
			mDatePaint.setAntiAlias(true);
			mTimePaint.setAntiAlias(true);
			
			mTitleTipPaint.setTextAlign(Paint.Align.CENTER);
			mTitlePaint.setTextAlign(Paint.Align.CENTER);
			mBgPaint.setTextAlign(Paint.Align.CENTER);
			mDatePaint.setTextAlign(Paint.Align.CENTER);
			mTimePaint.setTextAlign(Paint.Align.CENTER);
			mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
			mTimePaint.setTypeface(Typeface.DEFAULT_BOLD);
			mTitleTipPaint.setTextSize(Tools.sp2px(getApplicationContext(), 16));
			mTitlePaint.setTextSize(Tools.sp2px(getApplicationContext(), 22));
			
			
			textPaint.setAntiAlias(true);
			textPaint.setDither(true);
			textPaint.setSubpixelText(true);
			textPaint.setColor(Tools.getColor(cacheColor));
			textPaint.setTextSize(Tools.sp2px(getApplicationContext(), 22));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			textRemarkPaint.setAntiAlias(true);
			textRemarkPaint.setDither(true);
			textRemarkPaint.setSubpixelText(true);
			textRemarkPaint.setColor(Tools.getColor(cacheColor));
			textRemarkPaint.setTextSize(Tools.sp2px(getApplicationContext(), 14));
			textRemarkPaint.setStyle(Paint.Style.FILL);
			textRemarkPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			mTimePaint.setTextSize(Tools.sp2px(getApplicationContext(), 26));
			mDatePaint.setTextSize(Tools.sp2px(getApplicationContext(), 16));
			
			mBgPaint.setColor(Color.BLACK);
			mBgPaint.setStyle(Paint.Style.FILL);
			
		}
		
		/**
		 * Applies one color to all six text paints so the title, tip, time, date and remark always
		 * match.
		 */
		void setTextColor(int color) {
			mTitleTipPaint.setColor(Tools.getColor(color));
			mTitlePaint.setColor( Tools.getColor(color));
			mTimePaint.setColor( Tools.getColor(color));
			mDatePaint.setColor(Tools.getColor(color));
			textPaint.setColor(Tools.getColor(color));
			textRemarkPaint.setColor(Tools.getColor(color));
		}

		/**
		 * Posts run on the thread that created the engine, so draw and state changes never run
		 * concurrently.
		 */
		private Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				// Detects that another part of the app replaced the shared selected event, by
				// comparing string forms, even when the index is unchanged.
				boolean selChange = Constant.selEventEntity != null
						&& entity != null && (!(entity.toString().equals(Constant.selEventEntity.toString())));
				
				if (entity != null) {
					//仅刷新颜色
					if ((entity.id == Constant.Event_Sel_Index || Constant.Event_Sel_Index == -1)
							&& (!selChange)) {
						int curColor = EventManager.getInstance().getColor(entity.textcolor_position);
						if (curColor != cacheColor) {
							cacheColor = curColor;
							setTextColor(cacheColor);
						}
						
					} else {
						//转换
						entity = EventManager.getInstance().getEventEntity(Constant.Event_Sel_Index);
						Constant.selEventEntity = entity;
						cacheColor = EventManager.getInstance().getColor(entity.textcolor_position);
						setTextColor(cacheColor);
						
						//重新构造layout
						initTitleLayout(true);
						initRemarkLayout(true);
						//重新创建 缓存图片
						createCacheBitmap(entity);
					}
				} else {
					// No event was loaded yet: a selection made since the engine started is picked
					// up here and fully initialised.
					if (Constant.Event_Sel_Index != -1) {
						entity = EventManager.getInstance().getEventEntity(Constant.Event_Sel_Index);
						if (entity != null) {
							Constant.selEventEntity = entity;
							initForEventExist();
							initTitleLayout(true);
							initRemarkLayout(true);
							
						}
					}
					
					
				}
				// Draw runs on every tick whatever branch was taken; draw also schedules the next
				// tick.
				draw();
			}
			
		};
		/**
		 * Read by draw to decide whether to schedule the next tick; cleared on hide and on surface
		 * destruction.
		 */
		private boolean visible = true;
		
		/** 背景画笔 **/
		private Paint mBgPaint = new Paint();
		TextPaint textPaint = new TextPaint();
		TextPaint textRemarkPaint = new TextPaint();
		private Paint mTitlePaint = new Paint();
		private Paint mTitleTipPaint = new Paint();
		/** 时间paint **/
		private Paint mTimePaint = new Paint();
		private Paint mDatePaint = new Paint();
		private Paint mGradientPaint = new Paint();

		private Bitmap cacheBitmap;
		private EventDataEntity entity;

		private Rect srcrect = new Rect();
		private Rect destrect = new Rect();
		private boolean touchEnabled;
		private int cacheColor;
		private StaticLayout staticLayout;
		private StaticLayout staticRemarkLayout;
		RectF mGradientRect = new RectF();
		int surfaceheight;

		private int surfacewidth;

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Showing the wallpaper redraws at once; hiding it cancels pending ticks, so a hidden
			// wallpaper stops drawing.
			if (visible) {
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops the loop so draw is not called against a destroyed surface.
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			this.surfacewidth = width;
			this.surfaceheight = height;
			// Recomputes only when the surface height differs from the display height, since
			// getScreenHeight may now return the surface height. Example: a 2000px surface moves
			// the gradient top to 1000 and rebuilds the bitmap for the new height.
			if (surfaceheight != Tools.getScreenHeight(getApplicationContext())) {
				int newDis = (height - 0) / 2;
				mGradientRect = new RectF();
		        mGradientRect.left = 0;
		        mGradientRect.top = newDis;
		        mGradientRect.right = mGradientRect.left + Tools.getScreenWidth(getApplicationContext());
		        mGradientRect.bottom = height;
				
				int startColor = Color.parseColor("#00000000");
				int endColor = Color.parseColor("#FF000000");
				Shader mShader = new LinearGradient(mGradientRect.left, mGradientRect.top, mGradientRect.left, mGradientRect.bottom,
						new int[] {startColor, endColor}, null, Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
				mGradientPaint.setShader(mShader);
				mGradientPaint.setStyle(Paint.Style.FILL);
				
				if (entity != null) {
					createCacheBitmap(entity);
				}

			}
			super.onSurfaceChanged(holder, format, width, height);
		}
		

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Any touch clears touchEnabled, which initForEventExist had set.
			touchEnabled = false;
			
		}
		
		/**
		 * Renders one frame and reschedules itself. With no surface canvas or no bitmap, nothing
		 * is drawn but the loop keeps ticking.
		 */
		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
	        Canvas canvas = null;
	        try {
	            canvas = holder.lockCanvas();
	            if (canvas != null && cacheBitmap != null) {
	            	int screenWidth = Tools.getScreenWidth(getApplicationContext());
	    			int screenHeight = getScreenHeight();
	    			
	    			// Clears the previous frame to full transparency before drawing.
	    			canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

					// Bitmaps larger than the screen are centered and cropped; smaller ones are
					// centered with blank margins.
					if (cacheBitmap.getWidth() > screenWidth || cacheBitmap.getHeight() > screenHeight) {
				
						if (cacheBitmap.getHeight() >= screenHeight) {
							// Larger on both sides: the centered screen-sized window is copied.
							// Example: 1440x1920 on 1080x1920 gives src left 180, right 1260.
							if (cacheBitmap.getWidth() >= screenWidth) {
								//默认居中。
								srcrect.left = (cacheBitmap.getWidth() - screenWidth) / 2;
								srcrect.right = srcrect.left + screenWidth;
								srcrect.top = (cacheBitmap.getHeight() - screenHeight) / 2;
								srcrect.bottom = srcrect.top + screenHeight;
								
								destrect.left = 0;
								destrect.top = 0;
								destrect.right = screenWidth;
								destrect.bottom = screenHeight;
								
								canvas.drawBitmap(cacheBitmap, srcrect, destrect, null);
								
								
								
							} else {
								// Taller but narrower: topPadding is negative, so the top and
								// bottom overflow equally off-screen.
								int startPadding = (screenWidth - cacheBitmap.getWidth()) / 2;
								int topPadding = (screenHeight - cacheBitmap.getHeight()) / 2;
								
								canvas.drawBitmap(cacheBitmap, startPadding, topPadding, null);
								
							}
							
							
						} else {
							//不用截取了。
							if (cacheBitmap.getWidth() >= screenWidth) {
								
								// Wider but shorter: startPadding is negative, cropping equal
								// parts on the left and right.
								int topPadding = (screenHeight - cacheBitmap.getHeight()) / 2;
								int startPadding = (screenWidth - cacheBitmap.getWidth()) / 2;
								
								canvas.drawBitmap(cacheBitmap, startPadding, topPadding, null);
								
							} else {
								
								int startPadding = (screenWidth - cacheBitmap.getWidth()) / 2;
								int topPadding = (screenHeight - cacheBitmap.getHeight()) / 2;

								canvas.drawBitmap(cacheBitmap, startPadding, topPadding, null);
								
							}

						}
						
						
					} else {
						//不用截取了。
						
						int startPadding = (screenWidth - cacheBitmap.getWidth()) / 2;
						int topPadding = (screenHeight - cacheBitmap.getHeight()) / 2;
						
						canvas.drawBitmap(cacheBitmap, startPadding, topPadding, null);
						
						
					}
					// A stored value of 2 hides the tip line; the spacing below depends on this
					// too.
					boolean showTip = SharePreferenceUtils.getInstance().getConfig("config_alradyalso") != 2;

					// layout 1 places the text block near the top, 2 in the lower third, and
					// anything else a quarter down. Example: with height 1920 these give 192, 1280
					// and 480.
					int top = getScreenHeight() / 4;
					
					if (entity.layout == 1) {
						top = getScreenHeight() / 10;
					} else if (entity.layout == 2) {
						top = getScreenHeight() * 2 / 3;
					}
					
					int centerWidth = Tools.getScreenWidth(getApplicationContext()) / 2;
					
					// Builds layouts lazily the first time an event is drawn, reusing existing
					// ones otherwise.
					initTitleLayout(false);
					initRemarkLayout(false);
					
					if (staticLayout != null) {
						
						canvas.save();
						int marginStart = Tools.dp2px(getApplicationContext(), 10);
						// Translation is needed because StaticLayout draws at the canvas origin;
						// top then advances by the wrapped height.
						canvas.translate(marginStart, top);
						
						
						staticLayout.draw(canvas);
						canvas.restore();
						top += staticLayout.getHeight();
					}
					
					// drawText uses top as the baseline, so these gaps leave room for the text
					// ascent.
					if (showTip) {
						top += Tools.dp2px(getApplicationContext(), 35);
					} else {
						top += Tools.dp2px(getApplicationContext(), 50);
					}

		            Calendar.getInstance();

		            if (showTip) {
		            	String tipTitle = TimeUtils.getTimeTip(entity, showTip, false);
			            canvas.drawText(tipTitle, centerWidth, top, mTitleTipPaint);	    		
			            
			            top += Tools.dp2px(getApplicationContext(), 40);
		            }
		            
	    		            
	                // Time and date come from the entity and are recomputed each tick, which keeps
	                // the display current.
	                canvas.drawText(entity.buildTime(),
	                		centerWidth, top, mTimePaint);
	                
	                top += Tools.dp2px(getApplicationContext(), 40);
	                canvas.drawText(entity.buildDateText(), centerWidth, top, mDatePaint);
	                
	                //备注
	                top += Tools.dp2px(getApplicationContext(), 30);
	                if (staticRemarkLayout != null && entity.remark != null && entity.remark.length() > 0) {
						
	                	canvas.save();
						int marginStart = Tools.dp2px(getApplicationContext(), 10);
						canvas.translate(marginStart, top);
						
						
						staticRemarkLayout.draw(canvas);
						canvas.restore();
						top += staticRemarkLayout.getHeight();
					}
	            }
	        } finally {
	        	// 保证lockCanvas 和unlockCanvasAndPost成对
	            if (canvas != null)
	                holder.unlockCanvasAndPost(canvas);
	        }
	     // 首先移除任何之前引发的runnable
	        handler.removeCallbacks(drawRunner);
	        if (visible) {
	        	// Re-posts one second later only while visible, so a hidden or destroyed engine
	        	// stops its loop.
	        	handler.postDelayed(drawRunner, 1 * 1000);
	        }
		}

	    private void drawCircles(Canvas canvas, List<MyPoint> mCircleList) {
	    	canvas.drawColor(Color.BLACK);
	    }
	}
}
