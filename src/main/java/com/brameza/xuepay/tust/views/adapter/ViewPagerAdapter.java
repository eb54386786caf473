/*
 * Pages an image carousel: the page count comes from imageUrls, and each page uses the view at the
 * same index in views. instantiateItem adds that view to the pager and loads the URL into its
 * iv_item_picture through Glide. views must hold at least as many entries as imageUrls, and each
 * view serves as its own page key.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.tust.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;// 每个页面
    private Context context;// 上下文对象引用

    private List<String> imageUrls;

    public ViewPagerAdapter(Context context, List<View> views, List<String> imageUrls) {
        this.context = context;
        this.views = views;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The count comes from the URLs, not the views, so both lists are indexed by the same page
        // position.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    /**
     * 载入当前位置的页面，并把对应的图片加载进去
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));

        View itemView = views.get(position);
        // Any exception while binding the picture is printed, and the page is still returned,
        // already added to the pager.
        try {
            ImageView itemPicture = (ImageView) itemView.findViewById(R.id.iv_item_picture);
            Glide.with(context)
                    .load(imageUrls.get(position))
                    .into(itemPicture);
            itemPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }
}
