/*
 * Shows one user's profile and a single add-or-delete button, all through the FriendRepository
 * singleton, where status 0 means success. The profile loads asynchronously into the views while
 * the button is wired at once. A successful action sets RESULT_OK and closes the screen, and any
 * failure shows the repository's message as a toast.
 */
package com.brameza.xuepay.tust.views.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.component.CircleTransformation;
import com.brameza.xuepay.tust.config.FriendRepository;
import com.brameza.xuepay.tust.config.ResultCallback;
import com.brameza.xuepay.tust.model.FriendInfo;
import com.brameza.xuepay.tust.utils.ToastUtils;

/**
 * A user's info (extra "Uid"), with one action by "jump_flag": 0 asks the user to be a friend (a
 * contact who is not one yet), otherwise the friend is deleted.
 */
public class FriendInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendinfo);
        final String uid = getIntent().getStringExtra("Uid");
        // A missing jump_flag defaults to 0, which is add mode; any non-zero value means delete.
        final boolean add = getIntent().getIntExtra("jump_flag", 0) == 0;
        FriendRepository.getInstance().getFriendInfo(uid, new ResultCallback() {
            @Override
            public void onResult(int action, int status, Object result) {
                if (status != 0) {
                    // On failure the result is taken to be the message text; the screen stays open
                    // with empty fields.
                    ToastUtils.show(FriendInfoActivity.this, (String) result);
                    return;
                }
                // On success the result is the FriendInfo for uid.
                FriendInfo info = (FriendInfo) result;
                ((TextView) findViewById(R.id.tv_friend_name)).setText(info.getName());
                ((TextView) findViewById(R.id.tv_friend_nickname)).setText(info.getNickname());
                ((TextView) findViewById(R.id.tv_friend_school)).setText(info.getSchoolname());
                ((TextView) findViewById(R.id.tv_friend_department)).setText(info.getDepartment());
                ((TextView) findViewById(R.id.tv_friend_phone)).setText(info.getPhone());
                // The avatar is drawn as a circle, and the default icon is used when loading
                // fails.
                Glide.with(FriendInfoActivity.this)
                        .load(info.getAvatar())
                        .error(R.drawable.default_user_icon)
                        .transform(new CircleTransformation(FriendInfoActivity.this))
                        .into((ImageView) findViewById(R.id.iv_friend_avatar));
            }
        });
        Button action = (Button) findViewById(R.id.btn_friend_action);
        // The label is chosen before the profile arrives, since the action needs only the uid.
        action.setText(add ? R.string.friend_add : R.string.friend_delete);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One callback serves both actions; add only selects which success toast to show.
                ResultCallback done = new ResultCallback() {
                    @Override
                    public void onResult(int action, int status, Object result) {
                        if (status == 0) {
                            ToastUtils.show(FriendInfoActivity.this, add ? R.string.friend_request_sent : R.string.friend_deleted);
                            // The starting screen receives RESULT_OK only after a successful
                            // action; a failure leaves this screen open so the user can try again.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(FriendInfoActivity.this, (String) result);
                        }
                    }
                };
                if (add) {
                    FriendRepository.getInstance().addFriend(uid, done);
                } else {
                    FriendRepository.getInstance().deleteFriend(uid, done);
                }
            }
        });
    }
}
