/*
 * Shows one day's sleep figures (a ring plus total, deep and shallow values) for the day index
 * passed in its arguments. Every load goes through loadSleepData, which turns the index into a
 * midnight key and looks up a SleepBean through the application's greenDAO session. On a match it
 * hands the bean to showSleepData, which writes the views on the UI thread through the activity
 * saved in onAttach. Loads start on new threads from onResume, onActivityCreated and
 * setUserVisibleHint. They also start on the main thread when an EventBus Message with what 10092
 * arrives, and that subscription runs from onCreateView until onDestroyView.
 */
package com.brameza.synjonessportsbracelet.module.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.greendaodemo.dao.SQLSleepBeanDao;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SleepBean;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.brameza.synjonessportsbracelet.widget.RoundViewForSportsBracelet;
import com.brameza.synjonessportsbracelet.widget.RoundViewForSportsBracelet.OnTextViewChangeListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSleepContent extends Fragment {
    // 其他
    private int dayIndex;
    /**
     * Created on the first successful load and reused afterwards, so the ring keeps one listener
     * across reloads.
     */
    private OnTextViewChangeListener textChangeListener;
    /**
     * Set only in onAttach and returned by getHostActivity; it stays null until attach, which is
     * why reloadInBackground checks it before starting a load.
     */
    private Activity hostActivity;

    // View
    private View contentView;
    /**
     * The ring's text callback supplies the total-sleep text, while the deep and shallow texts are
     * written directly.
     */
    private RoundViewForSportsBracelet sleepRingView;
    private TextView totalSleepText;
    private TextView deepSleepText;
    private TextView shallowSleepText;


    // 设置1 页面

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 获取对应天数
        Bundle bundle = this.getArguments();
        // FragmentSleepMain.populatePages supplies the page position 0 to 6 here. getArguments()
        // must return a Bundle at this point, and a missing key reads as 0.
        dayIndex = bundle.getInt("date_key_for_sleep");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. bindViews and setupListeners both need contentView to be
        // assigned first.
        contentView = inflater.inflate(R.layout.fragment_sleep_content,null);
        //绑定
        bindViews();
        setupListeners();
        //注册更新睡眠的回调
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the database query off the main thread; the results reach the views through
        // showSleepData's runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSleepData();
            }
        }).start();


    }

    /**
     * Delivered on the main thread, so on this path the query itself runs on the main thread. A
     * Message with any other what value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // 睡眠数据更新消息
        if (message.what == 10092) {
            loadSleepData();
        }
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same background load as in onResume; onCreateView has already run by now, so the views
        // the load writes to are bound.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSleepData();
            }
        }).start();

    }

    /**
     * 获取Activity
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; showSleepData uses this stored
        // reference to reach the UI thread.
        hostActivity = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so a fragment without a view stops
        // receiving update messages and the next onCreateView can register again.
        super.onDestroyView();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户可见fragment
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
         // Runs for both true and false, so every visibility change triggers a reload once the
         // fragment is attached.
         reloadInBackground();
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Activity已附加时在后台重新加载数据
     */
    private void reloadInBackground() {
        // hostActivity is null before onAttach, and showSleepData would have no activity to post
        // to, so no load starts until then.
        if(hostActivity != null)
        {

                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         loadSleepData();
                     }
                 }).start();
        }
    }

    private void loadSleepData() {
        // The offset is 7 - dayIndex days, so page 0 reads the day a week back and page 6 reads
        // one day back. For example, dayIndex 2 gives 5 * 86,400,000 = 432,000,000 ms before now.
        // The largest value, 7 days = 604,800,000 ms, still fits the int arithmetic used here.
        long day = System.currentTimeMillis() - (7 - dayIndex) * 24 * 60 * 60 * 1000;
        // Formatting to a date-only string drops the time of day, so any moment in the same
        // calendar day yields the same lookup key.
        String theDayString = DateUtil.format(DateUtil.toDate(day), "yyyy-MM-dd");
        // 当天零点
        Long time = DateUtil.toMillis(theDayString);


        // Only a row whose RecordId equals that midnight value matches. With no match, the views keep
        // what they already showed.
        SleepBean bean = MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao().queryBuilder().where(SQLSleepBeanDao.Properties.RecordId.eq(time)).unique();

        if(bean != null) {
            //更新数据
            showSleepData(bean);
        }

    }

    /**
     * 更新数据
     * @param bean
     */
    private void showSleepData(final SleepBean bean) {
        // Callers run on worker threads as well as the main thread, so the view updates are posted
        // to the UI thread through the activity stored in onAttach.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ring scale is set to 8.0 before the value is applied, so the animated value
                // is drawn against that maximum.
                sleepRingView.setMaxNumFloat(8.0f);
                // Built only once; later loads re-attach the same instance.
                if (textChangeListener == null) {
                    textChangeListener = new OnTextViewChangeListener() {
                        @Override
                        public void onNumChanged(int num) {
                        }

                        @Override
                        public void onTextChanged(String numText) {
                            // The ring reports its own formatted text here, and that text becomes
                            // the total-sleep label; integer updates are ignored on this page.
                            totalSleepText.setText(numText);
                        }
                    };
                }
                // Attached before the animation starts so that the first text update reaches
                // totalSleepText.
                sleepRingView.setOnTextViewChangeListener(textChangeListener);
                sleepRingView.setCurrentNumAnimFloat(bean.getTotalSleepTime());
                // String concatenation shows the numeric values in their default form, without
                // units.
                deepSleepText.setText(bean.getDeepSleepTime() + "");
                shallowSleepText.setText(bean.getShallowSleepTime()  + "");
            }
        });
    }


    /**
     * 获取Activity
     *
     */
    public Activity getHostActivity() {
        // Null until onAttach; both paths that post to the UI thread depend on attach having
        // happened.
        return hostActivity;
    }

    // 设置2 onClick()
    private void setupListeners(){

    }

    // 设置3 绑定控件
    private void bindViews() {
        // Called from onCreateView right after inflation; every view field that showSleepData
        // writes is assigned here.
        sleepRingView = (RoundViewForSportsBracelet) contentView.findViewById(R.id.rv_sleep);
        totalSleepText = (TextView) contentView.findViewById(R.id.tv_total_sleep);
        deepSleepText = (TextView) contentView.findViewById(R.id.tv_deep_sleep);
        shallowSleepText = (TextView) contentView.findViewById(R.id.tv_shallow_sleep);
    }
}
