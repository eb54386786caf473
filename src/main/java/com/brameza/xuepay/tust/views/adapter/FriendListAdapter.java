/*
 * Backs a contact list whose rows are grouped by sort letter. getView inflates or reuses a row,
 * fills in the name and a circle-cropped avatar through Glide, and shows the catalog header only
 * on the first row of each letter group. The header test runs getSectionForPosition, which takes
 * the first char of the row's sort letter, and then getPositionForSection, which finds the first
 * row whose upper-cased sort letter starts with that char. Every entry therefore needs a non-empty
 * sort letter, and entries with the same letter should sit together for the groups to read
 * correctly.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.component.CircleTransformation;
import com.brameza.xuepay.tust.model.FriendModel;
import com.brameza.xuepay.tust.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 联系人列表adapter
 */
public class FriendListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<FriendModel> friends;

    /**
     * A null list is replaced by an empty one, so every later method can call friends.size() and
     * friends.get() without a null check.
     */
    public FriendListAdapter(Context context, List<FriendModel> friends) {
        this.context = context;
        this.friends = friends;
        if (this.friends == null) {
            this.friends = new ArrayList<FriendModel>();
        }
    }

    @Override
    public int getCount() {
        return friends != null ? friends.size() : 0;
    }

    /**
     * Returns null for any position outside 0..size-1 instead of throwing; getItem delegates here,
     * so callers of getItem get null for bad positions too.
     */
    public FriendModel getFriend(int position) {
        if (position < 0 || friends == null || position >= friends.size()) {
            return null;
        }
        return friends.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int section = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The holder is stored in the row's tag, so a recycled row skips inflation and the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_friendlist, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_contact_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_contact_name);
            viewHolder.catalogText = (TextView) convertView.findViewById(R.id.contact_catalog);
            viewHolder.titleLine = convertView.findViewById(R.id.contact_title_line);
            viewHolder.titleLineBottom = convertView.findViewById(R.id.contact_title_line_bo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FriendModel friend = getFriend(position);
        String name = friend.getName();
        // An empty name is written as "" rather than skipped, so a recycled row never keeps the
        // previous contact's name.
        if (!StringUtils.isEmpty(name)) {
            viewHolder.nameText.setText(name);
        } else {
            viewHolder.nameText.setText("");
        }

        // Both branches load into the avatar, so a recycled row always replaces its old image; a
        // contact without an avatar gets the default icon, also circle-cropped.
        if (!StringUtils.isEmpty(friend.getAvatar())) {
            Glide.with(context)
                    .load(friend.getAvatar())
                    .transform(new CircleTransformation(context))
                    .into(viewHolder.avatar);
        } else {
            Glide.with(context)
                    .load(R.drawable.default_user_icon)
                    .transform(new CircleTransformation(context))
                    .into(viewHolder.avatar);
        }

        //设置好友列表title显示，当前位置等于该分类首字母第一次出现的位置时显示
        if (position == getPositionForSection(getSectionForPosition(position))) {
            // Example with sort letters A, A, B: row 2 has section 'B' and the first 'B' row is 2,
            // so it shows the header; row 1 maps back to row 0 and hides it. Both branches set
            // visibility because rows are reused.
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.titleLine.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(friend.getSortletter());
        } else {
            viewHolder.titleLine.setVisibility(View.GONE);
            viewHolder.catalogText.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the sort letter's first char, not upper-cased here; "B"
        // gives 66.
        return friends.get(position).getSortletter().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first match, or -1 when no row's upper-cased first char
        // equals the section code.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = friends.get(i).getSortletter().toUpperCase(Locale.getDefault());
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private class ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView catalogText;
        View titleLineBottom;
        View titleLine;
    }
}
