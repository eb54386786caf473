/*
 * Shows one week of sleep records: the week's deep and light sleep totals, per-record averages and
 * a seven-bar chart of deep against light sleep. An integer argument read in onCreate picks the
 * week, from the current week back to three weeks earlier. queryStats and queryChart read the
 * matching SleepBean rows from the greenDAO sleep table, ordered by RecordId. They hand the rows
 * to showStats or postChartUpdate, which post the view changes to the host activity's UI thread.
 * Loads start when the page becomes visible, when the activity is created, or when an EventBus
 * Message arrives with what equal to 10092. Hiding the page redraws the bars at zero when the
 * range has records.
 */
package com.brameza.synjonessportsbracelet.module.health;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.greendaodemo.dao.SQLSleepBeanDao;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SleepBean;
import com.brameza.synjonessportsbracelet.module.util.BarChartHelper;
import com.brameza.synjonessportsbracelet.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 周睡眠内容页
 */
public class FragmentWeekSleepDetialContent extends Fragment
{
	/**
	 * Set in onAttach. showStats and postChartUpdate use it to post view changes from worker
	 * threads. While it is null, setUserVisibleHint starts no query.
	 */
	private Activity hostActivity ;

	/**
	 * Inflated in onCreateView and searched by initViews, so the text and chart fields below exist
	 * only after onCreateView has run.
	 */
	private View rootView ;

	// 当前是否对用户可见
	private boolean userVisible;

	// 周类型
	// 0 前3周
	// 1 前2周
	// 2 上周
	// 3 本周
	private int dateType ;

	/**
	 * Filled by showStats with the week's deep and light totals and the per-record averages, each
	 * with two decimals.
	 */
	private TextView weekDeepText, weekLightText, totalPerDayText, deepPerDayText, lightPerDayText ;

	private BarChart barChart;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		// Read before super.onCreate, so the fragment must be created with an arguments Bundle, or
		// this line throws. A value outside 0 to 3 matches no case in queryStats or queryChart, so
		// the page stays empty.
		dateType = getArguments().getInt("date_key_for_sleep_detail");
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.fragment_week_sleep_detail_content, null);
		initViews();
		setupListeners();
		// Registered here and unregistered in onDestroyView, so onEvent runs only while the view
		// and its text fields exist.
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		new Thread (new Runnable () {
			@Override
			public void run(){
			}
		}) . start () ;
	}

	/**
	 * ThreadMode.MAIN delivers this on the UI thread, so on this path queryStats runs its database
	 * query there rather than on a worker thread. A Message with any other what value is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Message event){
		if ( event.what == 10092 ) queryStats() ;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		new Thread (new Runnable () {
			@Override
			public void run(){
				if ( userVisible ) queryStats();
			}
		}).start();
	}

	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		// The cast requires the fragment to be attached to an Activity context; any other context
		// throws ClassCastException here.
		hostActivity = (Activity) ( context ) ;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 返回宿主Activity
	 */
	public Activity getHostActivity(){
		return hostActivity;
	}

	/**
	 * Becoming visible loads the totals and the real bars. Becoming hidden draws every bar at zero
	 * until the stats load again. Both queries run on new threads, once the fragment is attached:
	 * the pager gives the first page its hint before that, and onActivityCreated loads it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);

		if ( getUserVisibleHint() ) {
			//可见状态
			userVisible = true;
			if ( hostActivity != null ) reloadStatsInBackground();
		}else{
			userVisible = false;
			if ( hostActivity != null ) reloadChartInBackground();
		}
	}

	/**
	 * Hiding the page goes through queryChart, which redraws the bars at zero and leaves the text
	 * as it was.
	 */
	private void reloadChartInBackground(){
		new Thread (new Runnable () {
			@Override
			public void run(){
				queryChart();
			}
		}) . start () ;
	}

	private void reloadStatsInBackground(){
		new Thread (new Runnable () {
			@Override
			public void run(){
				queryStats();
			}
		}) . start ();
	}

	private void queryStats(){
		long now = System.currentTimeMillis();
		// The arithmetic below treats the index as today's position in the week, counted from 1.
		// With index 3, the week starts two days before now and ends four days after it.
		int index = DateUtil.getWeekIndex(DateUtil.toDate(now));
		//本周开始与结束日期
		Date startOfWeek = DateUtil.toDate(now - ( index - 1 ) * 24 * 60 * 60 * 1000L);
		Date endOfWeek = DateUtil.toDate(now + ( 7 - index ) * 24 * 60 * 60 * 1000L);
		// weekStartMillis holds the first day of the current week, and the earlier weeks are
		// counted back from it.
		long weekStartMillis = now - ( index - 1 ) * 24 * 60 * 60 * 1000L;

		// A new builder on each call keeps conditions from an earlier query out of this one.
		QueryBuilder<SleepBean> builder =
			MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao().queryBuilder();
		// Each case selects seven calendar days counted from weekStartMillis: case 0 runs from 21
		// to 15 days before it, case 1 from 14 to 8, case 2 from 7 to 1, and case 3 from
		// startOfWeek to endOfWeek. Both bounds are inclusive on RecordId, through ge and le.
		switch (dateType) {
			case 0: {
				Date d = DateUtil.toDate(weekStartMillis - 15 * 24 * 60 * 60L * 1000L);
				// Formatting to yyyy-MM-dd drops the time of day carried over from now. Both
				// bounds are therefore built from the day alone before DateUtil.toMillis turns
				// them into the numbers compared with RecordId.
				String start = DateUtil.format(DateUtil.toDate(weekStartMillis - 21 * 24 * 60 * 60L * 1000L), "yyyy-MM-dd");
				String end = DateUtil.format(d, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				// Ascending RecordId order sets the left-to-right order of the bars, because
				// bindChartData places records by their list position.
				List<SleepBean> list = builder.list();
				showStats(list);
				break;
			}

			case 1: {
				Date d = DateUtil.toDate(weekStartMillis - 8 * 24 * 60 * 60L * 1000L);
				String start = DateUtil.format(DateUtil.toDate(weekStartMillis - 14 * 24 * 60 * 60L * 1000L), "yyyy-MM-dd");
				String end = DateUtil.format(d, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				List<SleepBean> list = builder.list();
				showStats(list);
				break;
			}

			case 2: {
				Date d = DateUtil.toDate(weekStartMillis - 1 * 24 * 60 * 60L * 1000L);
				String start = DateUtil.format(DateUtil.toDate(weekStartMillis - 7 * 24 * 60 * 60L * 1000L), "yyyy-MM-dd");
				String end = DateUtil.format(d, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				List<SleepBean> list = builder.list();
				showStats(list);
				break;
			}

			case 3: {
				String start = DateUtil.format(startOfWeek, "yyyy-MM-dd");
				String end = DateUtil.format(endOfWeek, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le
						(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				List<SleepBean> list = builder.list();
				showStats(list);
				break;
			}
		}
	}

	/**
	 * Uses the same ranges as queryStats, but the rows go to postChartUpdate. That method uses
	 * them only to style the chart and then draws zeros.
	 */
	private void queryChart(){
		long now = System.currentTimeMillis();
		int index = DateUtil.getWeekIndex(DateUtil.toDate(now));
		//本周开始与结束日期
		Date startOfWeek = DateUtil.toDate(now - ( index - 1 ) * 24 * 60 * 60 * 1000L);
		Date endOfWeek = DateUtil.toDate(now + ( 7 - index ) * 24 * 60 * 60 * 1000L);
		long weekStartMillis = now - ( index - 1 ) * 24 * 60 * 60 * 1000L;

		QueryBuilder<SleepBean> builder =
			MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao().queryBuilder();
		switch (dateType) {
			case 0: {
				Date d = DateUtil.toDate(weekStartMillis - 15 * 24 * 60 * 60L * 1000L);
				String start = DateUtil.format(DateUtil.toDate(weekStartMillis - 21 * 24 * 60 * 60L * 1000L), "yyyy-MM-dd");
				String end = DateUtil.format(d, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				List<SleepBean> list = builder.list();
				postChartUpdate(list);
				break;
			}

			case 1: {
				Date d = DateUtil.toDate(weekStartMillis - 8 * 24 * 60 * 60L * 1000L);
				String start = DateUtil.format(DateUtil.toDate(weekStartMillis - 14 * 24 * 60 * 60L * 1000L), "yyyy-MM-dd");
				String end = DateUtil.format(d, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				List<SleepBean> list = builder.list();
				postChartUpdate(list);
				break;
			}

			case 2: {
				Date d = DateUtil.toDate(weekStartMillis - 1 * 24 * 60 * 60L * 1000L);
				String start = DateUtil.format(DateUtil.toDate(weekStartMillis - 7 * 24 * 60 * 60L * 1000L), "yyyy-MM-dd");
				String end = DateUtil.format(d, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				List<SleepBean> list = builder.list();
				postChartUpdate(list);
				break;
			}

			case 3: {
				String start = DateUtil.format(startOfWeek, "yyyy-MM-dd");
				String end = DateUtil.format(endOfWeek, "yyyy-MM-dd");
				Long dateIntStart = DateUtil.toMillis(start);
				Long dateIntEnd = DateUtil.toMillis(end);
				WhereCondition inRange =
					builder.and(SQLSleepBeanDao.Properties.RecordId.ge(dateIntStart), SQLSleepBeanDao.Properties.RecordId.le
						(dateIntEnd));
				builder.where(inRange).orderAsc(SQLSleepBeanDao.Properties.RecordId);
				List<SleepBean> list = builder.list();
				postChartUpdate(list);
				break;
			}
		}
	}

	private void setupListeners(){
	}

	private void initViews(){
		weekDeepText = (TextView) rootView.findViewById(R.id.tv_sleep_week_deep);
		weekLightText = (TextView) rootView.findViewById(R.id.tv_sleep_week_light);
		totalPerDayText = (TextView) rootView.findViewById(R.id.tv_sleep_total_per_day);
		deepPerDayText = (TextView) rootView.findViewById(R.id.tv_sleep_deep_per_day);
		lightPerDayText = (TextView) rootView.findViewById(R.id.tv_sleep_light_per_day);
		barChart = (BarChart) rootView.findViewById(R.id.bar_chart);
	}

	private void showStats(final List<SleepBean> list){
		// With no rows, this returns before posting anything, so the text and the chart keep
		// whatever the last load showed.
		if ( list == null || list.size() == 0 ) return;
		float weekTotal = 0.0f;
		float weekDeep = 0.0f;
		float weekLight = 0.0f;
		for (int i = 0; i < list.size(); i++) {
			weekTotal += list.get(i).getTotalSleepTime();
			weekDeep += list.get(i).getDeepSleepTime();
			weekLight += list.get(i).getShallowSleepTime();
		}
		DecimalFormat df = new DecimalFormat("0.00");
		// The averages divide by the number of records, not by seven. Three records of 7.5, 8 and
		// 6.5 give 22 / 3, shown as 7.33.
		final String totalPerDay = df.format(weekTotal / list.size());
		final String deepPerDay = df.format(weekDeep / list.size());
		final String lightPerDay = df.format(weekLight / list.size());
		final String deepWeek = df.format(weekDeep);
		final String lightWeek = df.format(weekLight);
		// Views may only be changed on the UI thread, so the text updates and bindChartData are
		// posted there. The strings are built beforehand on the calling thread.
		getHostActivity().runOnUiThread(new Runnable () {
			@Override
			public void run(){
				weekDeepText.setText(deepWeek);
				weekLightText.setText(lightWeek);
				totalPerDayText.setText(totalPerDay);
				deepPerDayText.setText(deepPerDay);
				lightPerDayText.setText(lightPerDay);
				bindChartData(list);
			}
		});
	}

	private void postChartUpdate(final List<SleepBean> list){
		// Same empty check as showStats, so with no rows the previous bars stay visible even after
		// the page is hidden.
		if ( list == null || list.size() == 0 ) return;

		// An exception thrown while posting is printed and dropped, so a failed redraw does not
		// end the worker thread with an uncaught error.
		try {
			getHostActivity().runOnUiThread(new Runnable () {
				@Override
				public void run(){
					resetChart(list);
				}
			});
		}catch(Exception e){ e . printStackTrace () ; }
	}

	private void bindChartData(List<SleepBean> list){
		BarChartHelper.styleBarChart(barChart, list);

		//柱状图的y轴数据
		float[] deep = new float[7];
		float[] shallow = new float[7];

		if ( list.size() < 7 ) {

			for (int i = 0; i < list.size(); i++) {
				deep[i] = list.get(i).getDeepSleepTime();
				shallow[i] = list.get(i).getShallowSleepTime();
			}

			for (int i = list . size () ; i < 7 ; i ++) {
				deep [i] = 0.0f;
				shallow [i] = 0.0f;
			}
		}else {

			for (int i = 0; i < list.size(); i++) {
				deep[i] = list.get(i).getDeepSleepTime();
				shallow[i] = list.get(i).getShallowSleepTime();
			}
		}

		List<BarEntry> entries1 = new ArrayList<>();
		List<BarEntry> entries2 = new ArrayList<>();
		// Each x value equals the array index, so the seven groups start at 0 to 6 on an axis
		// fixed from 0 to 7.
		for (int j = 0; j < 7; j++) {
			BarEntry barEntry = new BarEntry(j, deep[j]);
			BarEntry barEntry2 = new BarEntry(j, shallow[j]);
			entries1.add(barEntry);
			entries2.add(barEntry2);
		}

		BarDataSet barDataSet, barDataSet2;
		barDataSet = new BarDataSet(entries1, "深睡");
		barDataSet2 = new BarDataSet(entries2, "浅睡");
		barDataSet.setColor(Color.parseColor("#3980AD"));
		barDataSet2.setColor(Color.parseColor("#98CCEC"));

		BarData data = new BarData(barDataSet, barDataSet2);
		data.setBarWidth(0.2f);
		data.setDrawValues(false);
		barChart.getXAxis().setAxisMinimum(0f);
		barChart.getXAxis().setAxisMaximum(7);

		barChart.setData(data);
		// Must follow setData. Each group is 2 × (0.2 bar + 0.05 space) + 0.5 group space = 1.0
		// wide, so the seven groups exactly fill the axis range of 7 set above.
		barChart.groupBars(0f, 0.5f, 0.05f);
		barChart.invalidate();
	}

	private void resetChart(List<SleepBean> list){
		// Styled with the same list as in bindChartData; only the bar values differ.
		BarChartHelper.styleBarChart(barChart, list);

		//柱状图的y轴数据，全部置零
		float[] deep = new float[7];
		float[] shallow = new float[7];

		if ( list.size() < 7 ) {

			for (int i = 0; i < list.size(); i++) {
				deep[i] = 0.0f;
				shallow[i] = 0.0f;
			}

			for (int i = list . size () ; i < 7 ; i ++) {
				deep[i] = 0.0f;
				shallow[i] = 0.0f;
			}
		}else {

			for (int i = 0; i < list.size(); i++) {
				deep[i] = 0.0f;
				shallow[i] = 0.0f;
			}
		}

		List<BarEntry> entries1 = new ArrayList<>();
		List<BarEntry> entries2 = new ArrayList<>();
		for (int j = 0; j < 7; j++) {
			BarEntry barEntry = new BarEntry(j, deep[j]);
			BarEntry barEntry2 = new BarEntry(j, shallow[j]);
			entries1.add(barEntry);
			entries2.add(barEntry2);
		}

		BarDataSet barDataSet, barDataSet2;
		barDataSet = new BarDataSet(entries1, "深睡");
		barDataSet2 = new BarDataSet(entries2, "浅睡");
		barDataSet.setColor(Color.parseColor("#3980AD"));
		barDataSet2.setColor(Color.parseColor("#98CCEC"));

		// Uses the same bar width, colours and grouping as bindChartData, so the zeroed chart
		// keeps the layout of the real one.
		BarData data = new BarData(barDataSet, barDataSet2);
		data.setBarWidth(0.2f);
		data.setDrawValues(false);
		barChart.getXAxis().setAxisMinimum(0f);
		barChart.getXAxis().setAxisMaximum(7);

		barChart.setData(data);
		barChart.groupBars(0f, 0.5f, 0.05f);
		barChart.invalidate();
	}
}
