/*
 * Shows a grid of photos to pick from for sending. Each cell loads its thumbnail through
 * BitmapCache, whose result arrives in loadCallback, and shows a toggle and a choose button that
 * reflect whether the photo is in selectedPhotos. A toggle click goes to CheckClickListener, which
 * forwards the position, the new checked state and the cell's choose button to the
 * OnItemCheckListener given in setListener. The adapter itself never changes selectedPhotos, so
 * the listener has to keep it current and refresh the grid.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.brameza.photo.util.BitmapCache;
import com.brameza.photo.util.BitmapCache.ImageLoadCallback;
import com.brameza.photo.util.Photo;
import com.brameza.photo.util.ResourceUtil;
import com.brameza.xuepay.tust.R;

import java.util.ArrayList;

public class SendPhotoAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();
    private Context context;
    private ArrayList<Photo> photos;
    private OnItemCheckListener listener;
    BitmapCache bitmapCache;
    /**
     * Static, so every adapter instance shares it and each constructor overwrites it; getView
     * reads it to decide each cell's checked state.
     */
    public static ArrayList<Photo> selectedPhotos;
    private DisplayMetrics metrics;

    /**
     * The context must be an Activity, since it is cast to read the display metrics; the screen
     * size is then handed to the bitmap cache.
     */
    public SendPhotoAdapter(Context context, ArrayList<Photo> photos, ArrayList<Photo> sPhotos) {
        this.context = context;
        bitmapCache = new BitmapCache();
        this.photos = photos;
        selectedPhotos = sPhotos;
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        bitmapCache.setScreenSize(metrics.widthPixels, metrics.heightPixels);

    }

    @Override
    public int getCount() {
        // Assumes a non-null photos list.
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    ImageLoadCallback loadCallback = new ImageLoadCallback() {
        @Override
        public void onLoaded(ImageView iv, Bitmap bmp, Object... params) {
            // A missing view or bitmap is logged and dropped, leaving the cell's current image.
            if (iv == null || bmp == null) {
                Log.e(TAG, "callback, bmp null");
                return;
            }

            // 只在图片仍属于该ImageView时才显示，防止复用错位
            String url = (String) params[0];
            if (url == null || !url.equals((String) iv.getTag())) {
                Log.e(TAG, "callback, bmp not match");
                return;
            }
            iv.setImageBitmap(bmp);
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_sendphoto_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.chooseButton = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions past the end of photos fall back to the camera_default path, which takes the
        // no-pictures branch below.
        String path = "camera_default";
        if (photos != null && photos.size() > position) {
            path = photos.get(position).imagePath;
        }
        if (path.contains("camera_default")) {
            // No path in the tag, so a late bitmap for the cell's earlier photo is dropped.
            holder.image.setTag(null);
            holder.image.setImageResource(ResourceUtil.getResourceId("plugin_camera_no_pictures"));
        } else {
            Photo photo = photos.get(position);
            // The image path goes into the tag before the load starts, so loadCallback can compare
            // it with the path that comes back.
            holder.image.setTag(photo.imagePath);
            bitmapCache.displayBitmap(holder.image, photo.thumbnailPath, photo.imagePath, loadCallback);
        }

        // Position tags let one listener class learn which row was clicked; a fresh listener is
        // made on each bind so it holds this cell's current choose button.
        holder.toggle.setTag(position);
        holder.chooseButton.setTag(position);
        holder.toggle.setOnClickListener(new CheckClickListener(holder.chooseButton));
        // Both branches set the toggle and the button background, because cells are reused and
        // must not keep another photo's state.
        if (photos == null || !selectedPhotos.contains(photos.get(position))) {
            holder.toggle.setChecked(false);
            holder.chooseButton.setVisibility(View.VISIBLE);
            holder.chooseButton.setBackgroundResource(R.drawable.ic_creategroup_per_off);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder.toggle.setChecked(true);
            holder.chooseButton.setVisibility(View.VISIBLE);
            holder.chooseButton.setBackgroundResource(R.drawable.ic_creategroup_per_on);
            holder.chooseButton.refreshDrawableState();
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        return convertView;
    }

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the toggle, its row, the new checked state and the cell's choose button, so the
     * receiver can update the button's background itself.
     */
    public interface OnItemCheckListener {
        /**
         * check状态改变的监听,是否check了指定位置的条目
         *
         * @param position
         * @param isChecked true 当前位置被选择
         */
        public void onItemChecked(ToggleButton b, int position, boolean isChecked, Button chooseButton);
    }

    private class ViewHolder {
        public ImageView image;
        public ToggleButton toggle;
        public Button chooseButton;
    }

    private class CheckClickListener implements View.OnClickListener {

        Button chooseButton;

        public CheckClickListener(Button chooseButton) {
            this.chooseButton = chooseButton;
        }

        @Override
        public void onClick(View v) {
            // Guards the cast below against a view that is not a ToggleButton.
            if (!(v instanceof ToggleButton)) {
                return;
            }
            ToggleButton b = (ToggleButton) v;
            int position = (Integer) b.getTag();
            // Forwards only when a listener is set and the tagged position is still inside the
            // current list.
            if (photos != null && listener != null && position < photos.size()) {
                listener.onItemChecked(b, position, b.isChecked(), chooseButton);
            }
        }
    }
}
