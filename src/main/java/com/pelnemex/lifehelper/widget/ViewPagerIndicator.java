/*
 * Draws one dot per page into a given LinearLayout and highlights the dot for the selected
 * ViewPager page. Each constructor creates the dots straight away, and onPageSelected later swaps
 * the dots' backgrounds between the selected and normal drawables. Scroll-state and selection
 * events are passed on to an optional OnPagerSelectedListener. The constructors do not register
 * this object with the pager, so the caller has to add it as the pager's page change listener.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.pelnemex.lifehelper.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
	/**
	 * Background drawables swapped onto a dot to mark it as selected or not.
	 */
	private int selectedDotRes = R.drawable.shape_page_indicator_select; 
	private int normalDotRes = R.drawable.shape_page_indicator_normal;

	/**
	 * Side length of each dot in pixels; 25 unless the seven-argument constructor supplies a
	 * value.
	 */
	private int imgSize = 25;//单位px
	private Context context;
	private ViewPager viewPager;
	/**
	 * Number of dots; it also serves as the modulus that maps page positions to dots in
	 * onPageSelected.
	 */
	private int size;// dian的个数
	private LinearLayout dotLayout;//dot 布局
	/**
	 * Dots in the order they were added to the layout, so index i is the i-th dot on screen.
	 */
	private List<ImageView> dotViewLists = new ArrayList<ImageView>();
	/**
	 * Optional; it is null in the four-argument constructor, and each forward checks for null
	 * first.
	 */
	private OnPagerSelectedListener mPagerListener;

	/**
	 * The first dot starts out selected.
	 */
	public ViewPagerIndicator(Context context, ViewPager viewPager,
							  LinearLayout linearlayout, int size) {
		super();
		this.context = context;
		this.viewPager = viewPager;
		this.dotLayout = linearlayout;
		this.size = size;
		initData();
	}


	public ViewPagerIndicator(Context context, ViewPager viewPager,
							  LinearLayout linearlayout, int size ,OnPagerSelectedListener mPagerListener) {
		super();
		this.context = context;
		this.viewPager = viewPager;
		this.dotLayout = linearlayout;
		this.size = size;
		this.mPagerListener = mPagerListener;
		initData();
	}

	/**
	 *  可指定初始选中位置和点大小的构造方法
	 * @param nowItem  当前的位置
	 * @param imgSize  点的宽高，单位px
     */
	public ViewPagerIndicator(Context context, ViewPager viewPager,
							  LinearLayout linearlayout, int size ,OnPagerSelectedListener mPagerListener,int nowItem,int imgSize) {
		super();
		this.context = context;
		this.viewPager = viewPager;
		this.dotLayout = linearlayout;
		this.size = size;
		this.imgSize = imgSize;
		this.mPagerListener = mPagerListener;
		ImageView mImageView;
		//初始话小圆点
		for (int i = 0; i < size; i++) {
			mImageView = new ImageView(context);
			//设置小圆点imageview的参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;// 设置点的左、右边距
			params.rightMargin = 10;
			params.height = imgSize ;// 设置点的宽高
			params.width = imgSize ;
			if (i == nowItem ) {
				mImageView.setBackgroundResource(selectedDotRes);//当前位置的点为选中样式
			}
			else {
				mImageView.setBackgroundResource(normalDotRes);//其余点为普通样式
			}
			// Dots are appended after any children the layout already holds; nothing is removed
			// first.
			dotLayout.addView(mImageView, params);//这里的dot_layout是我设置点的LinearLayout
			dotViewLists.add(mImageView);
		}
	}

	/**
	 * Creates size dots at imgSize pixels with the first one selected; with size 0 no dots are
	 * added.
	 */
	private void initData() {
		ImageView mImageView;
		//初始话小圆点
		for (int i = 0; i < size; i++) {
			mImageView = new ImageView(context);
			//设置小圆点imageview的参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;// 设置点的左、右边距
			params.rightMargin = 10;
			params.height = imgSize ;// 设置点的宽高
			params.width = imgSize ;
			if (i==0) {
				mImageView.setBackgroundResource(selectedDotRes);//第一个点为选中样式
			}
			else {
				mImageView.setBackgroundResource(normalDotRes);//其余点为普通样式
			}
			dotLayout.addView(mImageView, params);//这里的dot_layout是我设置点的LinearLayout
			dotViewLists.add(mImageView);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(mPagerListener != null){
			mPagerListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Scroll progress changes no dots and is not passed on to the listener.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The listener is called before the dots are redrawn.
		if(mPagerListener != null){
			mPagerListener.onPageSelected(position);
		}
		// position % size lets positions beyond the dot count wrap around, so with 4 dots position
		// 9 selects dot 1; with size 0 the loop body never runs, so the modulo is never evaluated.
		for(int i=0;i<size;i++)
        {
            if(position%size==i)
            {
                dotViewLists.get(i).setBackgroundResource(selectedDotRes);
            }
            else
            {
                dotViewLists.get(i).setBackgroundResource(normalDotRes);
            }
        }
	}

	/**
	 * Receives the two pager events that this indicator forwards; page scroll progress is not
	 * among them.
	 */
	public interface OnPagerSelectedListener{
        public void onPageScrollStateChanged(int state);
        public void onPageSelected(int position);
    }
}
