/*
 * Turns a list of NewsItem slides into one full-size ImageView page per slide for a ViewPager, and
 * sends a tap on a page either to an ad or to a news detail screen. buildPages creates the pages
 * all at once, from the constructor and again from setSlides, which then notifies the pager.
 * getItemPosition returns POSITION_NONE for any view no longer in pageViews, so the pager replaces
 * the old pages. The channel code given to the constructor is passed on with every news tap.
 */
package com.ralsafen.finance.m111.b;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m001.a.AdNavigator;
import com.ralsafen.finance.m131.data.NewsItem;
import com.ralsafen.finance.m131.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 头图适配器
 */
public class NewsBannerAdapter extends PagerAdapter {
    private Context context;
    private List<View> pageViews;
    /**
     * This start value is overwritten by buildPages in the constructor before anything reads it.
     */
    private int pageCount = 3;
    /**
     * This default is replaced in the constructor by the argument, even when that argument is
     * null.
     */
    private String channelCode = "FX01";

    private List<NewsItem> slides;

    public NewsBannerAdapter(Context context, String channelCode, List<NewsItem> items) {
        this.context = context;
        this.channelCode = channelCode;
        this.slides = items;
        buildPages();
    }

    public void setSlides(List<NewsItem> slides) {
        this.slides = slides;
        buildPages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // buildPages runs in the constructor, so after construction this is the slide count, and 0
        // for null or empty slides.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages of earlier slides are no longer in the list, so the pager drops them.
        return pageViews.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(View v, final int position) {
        // With 3 pages, position 4 maps to page 1; because getCount equals the list size,
        // positions normally fall within range already.
        View pv = pageViews.get(position % pageViews.size());
        ((ViewPager) v).addView(pv);
        return pv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached from the pager and stays in pageViews, so instantiateItem can
        // add it again later.
        container.removeView((View) object);
    }

    private void buildPages() {
        // The same list is cleared and refilled rather than replaced, so getItemPosition checks
        // against the current pages and the cleared old views count as POSITION_NONE.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }

        pageCount = slides == null ? 0 : slides.size();
        for (int position = 0; position < pageCount; position++) {
            String picurl = "";
            if (slides != null && slides.size() > position) {
                picurl = slides.get(position).picture;
            }
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setClickable(true);
            // The default drawable is shown while the picture loads or when it cannot be loaded.
            ImageLoader.load(context, picurl, imageView,
                    R.drawable.m000ht_default_img_big);
            pageViews.add(imageView);
            // The loop counter is copied into a final local so each listener keeps its own page
            // index.
            final int index = position;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPageClicked(index);
                }
            });
        }
    }

    public void onPageClicked(int index) {
        // Stale or out-of-range indexes return quietly, which keeps a tap on a page from a
        // replaced list from throwing.
        if (slides == null || slides.size() == 0) {
            return;
        }

        if (index < 0 || index >= slides.size()) {
            return;
        }
        NewsItem item = slides.get(index);
        // A slide counts as an ad only when nid is "0" and url is non-empty; nid "0" with an empty
        // url still opens as news.
        if (item.nid.equals("0") && !TextUtils.isEmpty(item.url)) {
            AdNavigator.openAd(context, item.key, item.title, item.url);
        } else {
            Navigator.openNews(context, item.nid, item.title, item.publish,
                    item.picture, channelCode, channelCode);
        }
    }
}
