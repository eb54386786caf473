/*
 * Lists news notices: each row shows a title, chosen by the language setting, plus the author, the
 * publish time and a picture loaded from the base URL plus a relative path. Row 0 can instead
 * become a banner carousel, built by PictureRotator from the banner URLs in the school profile.
 * Row views are cached per position in viewCache rather than recycled through convertView. As a
 * result, each position keeps the same view object for the life of the adapter.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.model.NewsDetail;
import com.brameza.xuepay.tust.model.SchoolProfileModel;
import com.brameza.xuepay.tust.utils.AppSettings;
import com.brameza.xuepay.tust.views.PictureRotator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知公告列表adapter
 */
public class HomeContentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NewsDetail> items;
    /**
     * Read once in the constructor, so a language change only shows up in a newly built adapter.
     */
    private boolean chineseMode;
    //视图缓存
    private HashMap<Integer, View> viewCache = new HashMap<>();

    public HomeContentAdapter(Context context, ArrayList<NewsDetail> items) {
        this.context = context;
        this.items = items;
        chineseMode = AppSettings.getInstance().isChineseMode();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the NewsDetail; code that needs the news item must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View itemView = null;
        // convertView is ignored. The cache is keyed by position, so each position gets its own
        // inflated view and row 0's banner layout is never handed to another row.
        if (viewCache.get(position) == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.item_homecontent, null);
            holder.iconImage = (ImageView) itemView.findViewById(R.id.image_icon);
            holder.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            holder.contentText = (TextView) itemView.findViewById(R.id.tv_content);
            holder.arrowImage = (ImageView) itemView.findViewById(R.id.iv_arrow);
            holder.timeText = (TextView) itemView.findViewById(R.id.tv_time);
            viewCache.put(position, itemView);
            itemView.setTag(holder);
        } else {
            itemView = viewCache.get(position);
            holder = (ViewHolder) itemView.getTag();
        }

        NewsDetail newsDetail = items.get(position);
        // picUrl is a relative path joined to ApiUrls.getBaseUrl(); when it is null, the image
        // view keeps whatever it showed before.
        if (newsDetail.getPicUrl() != null) {
            Glide.with(context).load(ApiUrls.getBaseUrl() + newsDetail.getPicUrl()).into(holder.iconImage);
        }
        // Only row 0 checks for a banner. Any exception, for example while loading the profile or
        // its view config, is printed, and the row keeps the visibility already set before the
        // failure.
        if (position == 0) {
            try {
                holder.boardLayout = (LinearLayout) itemView.findViewById(R.id.ll_board_viewpager);
                holder.boardLayout.setVisibility(View.VISIBLE);
                SchoolProfileModel schoolProfile = SchoolProfileModel.load();
                String bannerUrls = schoolProfile.getViewConfig().getBannerUrls();
                if (bannerUrls != null && bannerUrls.contains("http")) {
                    holder.boardLayout.setVisibility(View.VISIBLE);
                    holder.iconImage.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.GONE);
                    String[] urls = bannerUrls.split(";");
                    List<String> imageUrls = new ArrayList<>();
                    for (int j = 0; j < urls.length; j++) {
                        imageUrls.add(urls[j]);
                    }
                    // Only the first segment is checked again; when it lacks "http", the board is
                    // hidden.
                    if (imageUrls.get(0).contains("http")) {
                        PictureRotator pictureRotator = new PictureRotator(context, inflater, 2000);
                        View pictureboard = pictureRotator.build(imageUrls);
                        // Old children are cleared before adding, so rebinding the cached row 0
                        // does not stack carousels.
                        holder.boardLayout.removeAllViews();
                        holder.boardLayout.addView(pictureboard);
                    } else {
                        holder.boardLayout.setVisibility(View.GONE);
                    }
                } else {
                    // With no usable banner string, row 0 goes back to an ordinary news row.
                    holder.boardLayout.setVisibility(View.GONE);
                    holder.iconImage.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null title leaves the previous text in place, and the same holds for author and time
        // below.
        if (chineseMode) {
            if (newsDetail.getTitle() != null) {
                holder.titleText.setText(newsDetail.getTitle());
            }
        } else {
            if (newsDetail.getEnglishTitle() != null) {
                holder.titleText.setText(newsDetail.getEnglishTitle());
            }
        }
        if (newsDetail.getAuthor() != null) {
            holder.contentText.setText(newsDetail.getAuthor());
        }
        if (newsDetail.getPublishTime() != null) {
            holder.timeText.setText(newsDetail.getPublishTime());
        }
        return itemView;
    }

    private static class ViewHolder {
        private ImageView iconImage;
        private TextView titleText;
        private TextView timeText;
        private TextView contentText;
        private ImageView arrowImage;
        private LinearLayout boardLayout;
    }
}
