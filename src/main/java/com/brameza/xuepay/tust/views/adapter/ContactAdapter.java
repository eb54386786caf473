/*
 * Backs a contact list whose rows show an avatar, a name and a nickname. Each row also shows one
 * of two buttons, depending on whether the contact's id matches any entry of the friends list
 * given at construction. Each getView call fills a recycled or freshly inflated row, scans the
 * friends list, and wires the not-a-friend button to open FriendInfoActivity for that contact. It
 * also implements SectionIndexer over each item's sortLetters, so a letter index can find the
 * first row for a letter.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.model.FriendModel;
import com.brameza.xuepay.tust.model.ImUserItem;
import com.brameza.xuepay.tust.views.message.FriendInfoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseAdapter implements SectionIndexer
{
	private List<ImUserItem> contactList = null;
	private Context context;

	/**
	 * Kept in a field and overwritten on every getView call, so it only refers to the row
	 * currently being bound.
	 */
	private ContactViewHolder holder = null;

	private List<String> sectionLetters = new ArrayList<>();


	private String contactId;
	private ArrayList<FriendModel> friends;

	public ContactAdapter(Context context, List<ImUserItem> contactList, ArrayList<FriendModel> friends)
	{
		this.context = context;
		this.contactList = contactList;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return this.contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {


		if (view == null) {
			holder = new ContactViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_phonecontactpeoplelist, null);

			holder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
			holder.catalogView = (TextView) view.findViewById(R.id.contact_catalog);
			holder.nicknameView = (TextView) view.findViewById(R.id.tv_contact_nicheng);
			holder.isFriendButton = (Button) view.findViewById(R.id.phone_yibtn);
			holder.notFriendButton = (Button) view.findViewById(R.id.phone_weibtn);
			holder.avatarView = (ImageView) view.findViewById(R.id.phone_iv_contact_image);

			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}

		final ImUserItem item = contactList.get(position);


		//头像
		Glide.with(context).load(item.imageUrl).into(holder.avatarView);



		holder.nameView.setText(item.imName);
		holder.nicknameView.setText(item.imNickname);

		contactId = item.imId;
		// Both buttons are hidden first so a recycled row never keeps the friend state of the
		// contact it showed before.
		holder.isFriendButton.setVisibility(View.GONE);
		holder.notFriendButton.setVisibility(View.GONE);
		boolean isFriend = false;
		for (FriendModel friend:friends
				) {
			// Ids are compared as integers, so "007" and "7" match. Both friend.id and imId must
			// be numeric strings, or Integer.parseInt throws NumberFormatException.
			if (Integer.parseInt(friend.id) == Integer.parseInt(contactId)) {
				isFriend = true;
				holder.isFriendButton.setVisibility(View.VISIBLE);
				break;
			}
		}
		if (!isFriend) {
			// 不在好友列表中的人显示对应button，可以进入好友信息。
			holder.notFriendButton.setVisibility(View.VISIBLE);
		}


		// Set on every bind, even when the button stays hidden. The listener captures this row's
		// item, so rebinding replaces it with the current contact.
		holder.notFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FriendInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Uid", item.imId);
				bundle.putInt("jump_flag", 0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});


		return view;
	}


	static final class ContactViewHolder {
		TextView nameView;
		TextView catalogView;
		TextView nicknameView;
		ImageView avatarView;
		Button isFriendButton;
		Button notFriendButton;
	}



	@Override
	public Object[] getSections() {
		return null;
	}


	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as given, e.g. "B" gives 66.
		return contactList.get(position).sortLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased sort letter has the given char code. It
		// returns -1 when nothing matches or the list is empty.
		for (int i = 0; i < getCount(); i++) {
			//string.toUpperCase(locale.Default): returns a copy of this String converted to upper case using the rules of the default locale.
			if (contactList.get(i).sortLetters.toUpperCase(Locale.getDefault()).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}


}
