/*
 * Lists incoming friend requests, each row with agree and reject buttons. Each button carries its
 * row position in its tag; a click reads the position back and sends an accept or reject through
 * FriendRepository with that request's id. On resultCode 0 the callback removes the request, and
 * every other entry with the same code, from the adapter's list and redraws. Accepting also shows
 * a toast and sends a Hyphenate command message to the requester's code. setFriends swaps in a
 * whole new list.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.component.CircleTransformation;
import com.brameza.xuepay.tust.config.FriendRepository;
import com.brameza.xuepay.tust.config.ResultCallback;
import com.brameza.xuepay.tust.model.FriendModel;
import com.brameza.xuepay.tust.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友添加请求adapter
 */
public class FriendRequestAdapter extends BaseAdapter {

    private Context context;
    private List<FriendModel> friends;

    public FriendRequestAdapter(Context context, List<FriendModel> friends) {
        this.context = context;
        this.friends = friends;
        if (this.friends == null) {
            this.friends = new ArrayList<FriendModel>();
        }
    }

    /**
     * A null list becomes empty, and notifyDataSetChanged makes the list redraw from the new data.
     */
    public void setFriends(List<FriendModel> friends) {
        this.friends = friends;
        if (this.friends == null) {
            this.friends = new ArrayList<FriendModel>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends != null ? friends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield a fresh, empty FriendModel instead of null.
        return (position < 0 || friends == null || friends.size() <= position)
                ? new FriendModel() : friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_friendrequest, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imgHeadIcon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.txtUserName);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.btnAgree);
            viewHolder.rejectButton = (Button) convertView.findViewById(R.id.btnReject);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, so the null check guards only null entries; an out-of-range
        // position still throws here.
        FriendModel friend = friends.get(position);
        if (friend != null) {
            viewHolder.nameText.setText(friend.getName());
            Glide.with(context)
                    .load(friend.getAvatar())
                    .transform(new CircleTransformation(context))
                    .into(viewHolder.avatar);
        }

        // The position is written to the tag on every bind, and onClick reads it back from the
        // tag, so a recycled button acts on the row it currently shows.
        viewHolder.agreeButton.setTag(position);
        viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                final FriendModel friend = friends.get(position);
                // The callback keeps the clicked FriendModel object, not the position, so the
                // removal below targets the request that was clicked even if the list changed in
                // the meantime.
                FriendRepository.getInstance().acceptFriend(friend.getId(), new ResultCallback() {
                    @Override
                    public void onResult(int type, int resultCode, Object data) {
                        if (resultCode == 0) {
                            ToastUtils.show(context, R.string.add_friend_success);
                            // A command message is addressed to the requester's code; its body
                            // holds an action string asking for a friend-list refresh, so the
                            // other side can react to the acceptance.
                            EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                            EMCmdMessageBody cmdBody = new EMCmdMessageBody("添加好友刷新列表");
                            cmdMessage.setReceipt(friend.getCode());
                            cmdMessage.addBody(cmdBody);
                            EMClient.getInstance().chatManager().sendMessage(cmdMessage);
                            if (friends != null && friends.size() > 0) {
                                //更新当前adapter的entity
                                friends.remove(friend);
                                // Walks backward so each removal shifts only entries already
                                // visited. Example with [A(c1), B(c2), A2(c1)]: accepting A
                                // removes A, giving [B, A2]; then i=1 removes A2 and i=0 keeps B.
                                for (int i = friends.size() - 1; i >= 0; i--) {
                                    FriendModel friendModel = friends.get(i);
                                    if (friendModel.getCode().equals(friend.getCode())) {
                                        friends.remove(friendModel);
                                    }
                                }
                            }
                            // Runs after every successful accept, even when the list was already
                            // empty.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        viewHolder.rejectButton.setTag(position);
        viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                final FriendModel friend = friends.get(position);
                FriendRepository.getInstance().rejectFriend(friend.getId(), new ResultCallback() {
                    @Override
                    public void onResult(int type, int resultCode, Object data) {
                        // Mirrors the accept path except that no command message is sent.
                        if (resultCode == 0) {
                            if (friends != null && friends.size() > 0) {
                                //更新当前adapter的entity
                                friends.remove(friend);
                                for (int i = friends.size() - 1; i >= 0; i--) {
                                    FriendModel friendModel = friends.get(i);
                                    if (friendModel.getCode().equals(friend.getCode())) {
                                        friends.remove(friendModel);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            // On failure the data must be a String, since it is cast for the
                            // toast.
                            ToastUtils.show(context, (String) data);
                        }
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * The holder caches the row's four child views so that getView can skip the lookups on reused
     * rows.
     */
    static final class ViewHolder {
        ImageView avatar;
        TextView nameText;
        Button agreeButton;
        Button rejectButton;
    }


}
