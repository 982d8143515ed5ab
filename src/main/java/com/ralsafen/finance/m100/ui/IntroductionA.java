/*
 * Full-screen intro that builds one ImageView per page from parallel logo and background arrays
 * and hands them to IntroPagerAdapter. The "come4" extra picks the set: "fristopen" gives four
 * pages, and any other value gives seven, the last four showing only a logo. The pager starts on
 * page 1, and a listener snaps it back to 1 whenever page 0 is selected or scrolled to. Closing is
 * left to the adapter.
 */
package com.ralsafen.finance.m100.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m100.adapter.IntroPagerAdapter;

/**
 * 软件介绍页面 主界面启动前 隐藏了actionbar
 */
@SuppressWarnings("deprecation")
public class IntroductionA extends FragmentActivity {
	
	private Context context; 
	private boolean firstOpen;
	private int[] backgrounds;
	private int[] logos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m100introduction_a);
		context=this;
		// getExtras() is dereferenced directly, so the Activity must be started with extras
		// present.
		String sourceTag=getIntent().getExtras().getString("come4");
		firstOpen="fristopen".equals(sourceTag);
		final ViewPager pager=(ViewPager)findViewById(R.id.a1000vPager);
		//首次打开
		if(firstOpen){
			logos=new int[] {R.drawable.m000logo_a,R.drawable.m100_intro1_logo,R.drawable.m100_intro2_logo,R.drawable.m100_intro3_logo};
			// Both arrays must match in length because the loop indexes them with the same i.
			backgrounds=new int[]{R.drawable.m100_intro1_bg,R.drawable.m100_intro1_bg,R.drawable.m100_intro2_bg,R.drawable.m100_intro3_bg};
		}else{//更新打开
			logos=new int[] {R.drawable.m100_intro1_logo,R.drawable.m100_intro2_logo,R.drawable.m100_intro3_logo,
					R.drawable.m100logo_ht,R.drawable.m100logo_ht,R.drawable.m100logo_ht,R.drawable.m100logo_ht};
			// Background id 0 clears the background, so these pages show the logo alone.
			backgrounds=new int[]{R.drawable.m100_intro1_bg,R.drawable.m100_intro2_bg,R.drawable.m100_intro3_bg,0,0,0,0};
		}
		ImageView[] imageViews=new ImageView[logos.length];
		for(int i=0;i<logos.length;i++){
			ImageView img = new ImageView(context);
			imageViews[i]=img;
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setBackgroundResource(backgrounds[i]);
			img.setImageResource(logos[i]);
		}
		pager.setAdapter(new IntroPagerAdapter(context, imageViews, sourceTag));
		pager.setCurrentItem(1);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position<1){
					pager.setCurrentItem(1);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// onPageScrolled reports the leftmost visible page, so dragging from page 1 toward
				// page 0 gives 0 and snaps back at once.
				if(position<1){
					pager.setCurrentItem(1);
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

}
