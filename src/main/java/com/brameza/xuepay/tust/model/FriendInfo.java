package com.brameza.xuepay.tust.model;

import org.json.JSONObject;

/** A user's details from the IM friend-info call: the same fields as a friend of the friend list. */
public class FriendInfo extends FriendModel {

    public FriendInfo(JSONObject obj) {
        super(obj);
    }
}
