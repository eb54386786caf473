/*
 * Shows one day's activity figures (a step ring, step count, distance and calories) against the
 * step target held in LoginSession, for the day index passed in its arguments. Each load goes
 * through loadStepData, which turns the index into a midnight key and looks up a SportBean through
 * the application's greenDAO session. With no row it shows only the target; otherwise it passes
 * the bean to showStepData. Both paths write the views on the UI thread through the activity saved
 * in onAttach. Loads start on new threads from onResume, onActivityCreated and setUserVisibleHint,
 * and on the main thread when an EventBus Message with what 10091 arrives. Tapping the target area
 * opens the step target screen.
 */
package com.brameza.synjonessportsbracelet.module.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.greendaodemo.dao.SQLSportBeanDao;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.mine.personinfo.PSetStepsTargetActivity;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.brameza.synjonessportsbracelet.widget.RoundViewForSportsBracelet;
import com.brameza.synjonessportsbracelet.widget.RoundViewForSportsBracelet.OnTextViewChangeListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 运动页面内容
 */

public class FragmentSportContent extends Fragment  {
    // 其他
    private int dayIndex;
    /**
     * Created when the first bean is displayed and reused, so reloads do not build new listeners.
     */
    private OnTextViewChangeListener textChangeListener;
    /**
     * Stored by onAttach; reloadInBackground skips loads until it is set, because the UI updates
     * post through it.
     */
    private Activity hostActivity;

    // View
    private RoundViewForSportsBracelet stepRingView;
    private TextView pedometerText;
    private TextView distanceText;
    private TextView caloriesText;
    private View rootView;
    /**
     * Shows LoginSession.stepsTarget whether or not a row exists for the day.
     */
    private TextView targetStepText;
    private LinearLayout modifyTargetLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // FragmentSportMain puts the page index under date_key_for_sport, so the arguments must be
        // set before the fragment is created; getInt returns 0 if the key is absent.
        Bundle bundle = this.getArguments();
        // 获取对应的天数
        dayIndex = bundle.getInt("date_key_for_sport");

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. bindViews needs rootView first, and setupListeners needs the
        // modifyTargetLayout that bindViews assigns, so the order below matters.
        rootView = inflater.inflate(R.layout.fragment_sport_content, null);
        //绑定
        bindViews();
        setupListeners();
        //注册更新
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Keeps the database query off the main thread; loadStepData posts the view updates back
        // itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadStepData();
            }
        }).start();


    }

    /**
     * Delivered on the main thread, so this load queries the database on the main thread. Messages
     * with other what values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // 运动数据更新消息
        if (message.what == 10091) {
            loadStepData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views the load writes to are already bound.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadStepData();
            }
        }).start();
     }

    /**
     * 获取数据，更新UI
     */
    private void loadStepData(){
        // The offset is 6 - dayIndex days, so page 6 reads today and page 0 six days back. For
        // example, dayIndex 4 gives 2 * 86,400,000 = 172,800,000 ms before now. The largest value,
        // 6 days = 518,400,000 ms, stays within int range.
        long day = System.currentTimeMillis() - (6 - dayIndex) * 24 * 60 * 60 * 1000;
        // A date-only string drops the time of day, so the key depends only on the calendar day.
        String theDayString = DateUtil.format(DateUtil.toDate(day), "yyyy-MM-dd");
        //天数零点
        Long time = DateUtil.toMillis(theDayString);
        // Matches the DeviceId column against the midnight value; greenDAO's unique() gives null
        // when no row matches.
        SportBean sportBean = MyApplication.getInstance()
                .getDaoSession().getSQLSportBeanDao().queryBuilder().where(SQLSportBeanDao.Properties.DeviceId.eq(time)).unique();
        //更新UI
        if(sportBean == null){
            // With no row, the ring, step count, distance and calories keep what they showed
            // before; only the target text is refreshed.
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    targetStepText.setText(LoginSession.stepsTarget + "");
                }
            });
        }else{
            showStepData(sportBean);
        }
    }


    /**
     * 获取Activity
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the context is an Activity.
        hostActivity = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so the next onCreateView can register
        // again and a fragment without a view gets no update messages.
        super.onDestroyView();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取Activity
     *
     */
    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * 用户可见fragment
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads on both visibility changes, but only after attach.
        reloadInBackground();
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Activity已附加时在后台重新加载数据
     */
    private void reloadInBackground() {
        // hostActivity is null before onAttach, and loadStepData posts through getHostActivity on
        // both of its paths, so nothing starts until then.
        if(hostActivity != null)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadStepData();
                }
            }).start();
        }
    }
    private void setupListeners() {
        modifyTargetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap rejected by StringUtils.isClickAllowed starts no activity.
                if(StringUtils.isClickAllowed()){
                    // 修改目标计步值
                    Intent intent = new Intent(getActivity(),PSetStepsTargetActivity.class);
                    // A target changed on that screen shows here on the next load, because both
                    // display paths reread LoginSession.stepsTarget each time.
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Uses the generic findViewById, so no casts are needed; called once per onCreateView.
     */
    private void bindViews() {
        stepRingView = rootView.findViewById(R.id.rv_sport);
        pedometerText = rootView.findViewById(R.id.tv_pedo);
        distanceText = rootView.findViewById(R.id.tv_distance);
        caloriesText = rootView.findViewById(R.id.tv_k_call);
        targetStepText = rootView.findViewById(R.id.tv_target_step);
        modifyTargetLayout = rootView.findViewById(R.id.ll_modify_step_target);
    }

    /**
     * 更新数据
     * @param bean
     */
    private void showStepData(final SportBean bean) {

        // Posted to the UI thread because the callers include worker threads.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ring maximum is the current step target, reread on every load, so a changed
                // target rescales the ring.
                stepRingView.setMaxNum(LoginSession.stepsTarget);
                // Built once and reused by later loads.
                if (textChangeListener == null) {
                    textChangeListener = new OnTextViewChangeListener() {
                        @Override
                        public void onNumChanged(int num) {
                            // The ring reports its integer progress here, and that value becomes
                            // the step count text; the text callback does nothing on this page.
                            pedometerText.setText(num + "");
                        }

                        @Override
                        public void onTextChanged(String numText) {

                        }
                    };
                }
                // Attached before the animation starts so that the first progress update is shown.
                stepRingView.setOnTextViewChangeListener(textChangeListener);
                stepRingView.setCurrentNumAnim(bean.getSteps());

                targetStepText.setText(LoginSession.stepsTarget + "");
                // Values appear in their default string form, without units.
                distanceText.setText(bean.getDistance() + "");
                caloriesText.setText(bean.getCalories() + "");

            }
        });
    }

}
