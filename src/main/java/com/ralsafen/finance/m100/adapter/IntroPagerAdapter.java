/*
 * Supplies a ViewPager with a fixed array of prepared ImageViews, adding each one to the container
 * when the pager asks for its page and removing it when the page is destroyed. Any position at or
 * past the array length gets a blank transparent View instead. The hosting Activity is finished
 * with a fade when the last image is tapped or when a position more than one past the end is
 * requested. The Context must be an Activity, because finishIntro casts it.
 */
package com.ralsafen.finance.m100.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 介绍页面适配器
 */

public class IntroPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Each ImageView is itself the page view, and Android lets a View have only one parent, so
	 * each must be removed before it can be added again.
	 */
	private ImageView[] images;
	private String sourceTag;
	
	public IntroPagerAdapter(Context context,ImageView[] images,String sourceTag) {
		this.context=context;
		this.images=images;
		this.sourceTag=sourceTag;
	}
	
	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view==object;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The modulo keeps the index inside the array; with 4 images, position 5 would remove
		// images[1].
		container.removeView(images[position%images.length]);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// Only positions greater than the length close the Activity, e.g. 5 with 4 images;
		// position 4 just gets the blank view below.
		if(position>images.length){
			finishIntro();
		}
		if(position>=images.length){
			view=new View(context);
			view.setBackgroundColor(Color.TRANSPARENT);
		}else{
			// Inserting at index 0 makes this image the container's first child, which
			// getChildAt(0) below relies on.
			container.addView(images[position%images.length],0);
			if(position==images.length-1){
				// Only the last image gets a listener, so tapping it ends the intro.
				container.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishIntro();
					}
				});
			}
			view=images[position%images.length];
		}
		return view;
	}
	
	/**
	 * overridePendingTransition has to follow finish directly to replace the default exit
	 * animation.
	 */
	private void finishIntro(){
		((Activity)context).finish();
		((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	
}
