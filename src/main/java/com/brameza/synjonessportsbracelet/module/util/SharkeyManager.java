/*
 * Wraps the Sharkey bracelet SDK behind one object. The constructor takes the SDK singleton and
 * caches its scan, connection, communication, step and sleep sub-APIs. The other methods forward
 * to those cached APIs, except getFirmwareVersion, which fetches the comm API again. Several
 * methods turn the SDK result code into a return value: 0 means success, and anything else gives
 * null, false or an empty string. Connecting and disconnecting report through an
 * ISharkeyConnListener set just before the call. Pairing installs an ISharkeyPairListener, then
 * runs PairTask on a new thread, which reports each step through PairCallback.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.content.Context;

import com.brameza.synjonessportsbracelet.utils.LogUtils;
import com.watchdata.sharkey.sdk.ISharkeyFunc;
import com.watchdata.sharkey.sdk.SdkConf;
import com.watchdata.sharkey.sdk.Sharkey;
import com.watchdata.sharkey.sdk.SharkeyFuncImpl;
import com.watchdata.sharkey.sdk.api.comm.ISharkeyCommApi;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;
import com.watchdata.sharkey.sdk.api.comm.bean.FirmwareVerRes;
import com.watchdata.sharkey.sdk.api.comm.bean.PedoData;
import com.watchdata.sharkey.sdk.api.comm.bean.PedoRes;
import com.watchdata.sharkey.sdk.api.conn.IScanListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyPairListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyScanApi;
import com.watchdata.sharkey.sdk.api.pedo.ISharkeyPedoApi;
import com.watchdata.sharkey.sdk.api.pedo.bean.SportsRes;
import com.watchdata.sharkey.sdk.api.sleep.ISharkeySleepApi;
import com.watchdata.sharkey.sdk.api.sleep.bean.SleepDataBean;

import java.util.List;

public class SharkeyManager {

    private Context context;
    private ISharkeyFunc sharkeyFunc;
    private ISharkeyScanApi scanApi;
    private ISharkeyConnApi connApi;
    private ISharkeyCommApi commApi;
    private ISharkeyPedoApi pedoApi;
    private ISharkeySleepApi sleepApi;

    /**
     * Read from SdkConf once, at construction, and never refreshed afterwards.
     */
    public String sdkVersion;
    public int exeMode;

    public SharkeyManager(Context context){
        this.context = context;

        sdkVersion =SdkConf.getSdkVersion();
        exeMode = SdkConf.getExeMode();
        // The sub-API references are taken once here and reused by later calls.
        sharkeyFunc =SharkeyFuncImpl.getIns();


        scanApi = sharkeyFunc.scan();
        connApi = sharkeyFunc.conn();
        commApi = sharkeyFunc.comm();
        pedoApi = sharkeyFunc.pedo();
        sleepApi = sharkeyFunc.sleep();
    }

    /**
     * 搜索入口
     */
    public void startScan(IScanListener scanListener){
        // The method returns nothing, so scan results reach the caller only through the listener's
        // callbacks.
        scanApi.scan(scanListener);
    }

    /**
     * 连接入口
     */
    public void connect(Sharkey sharkey , ISharkeyConnListener connListener){
        // 设置连接状态监听
        connApi.setConnStatusListener(connListener);
        // The status listener is set before connecting, so status changes raised by this connect
        // are delivered to it.
        connApi.connect(sharkey);
        // 蓝牙连接，连接结果通过setConnStatusListener中的回调发回
    }
    /**
     * 断开连接
     */

    public void disconnect(ISharkeyConnListener connListener){
        // 设置连接状态监听
        connApi.setConnStatusListener(connListener);
        // As in connect, the status listener is set first, so the status change from this
        // disconnect is reported to the listener passed here.
        connApi.disConnect();
    }

    /**
     * 获取sharkey连接状态的入口
     */
    public int getConnStatus(){
        // Returns the SDK's numeric status unchanged; no mapping happens here.
        return connApi.getConnStatus();
    }


        /**
     * 获取手环电量
     */
    public int getBatteryLevel(){

        // The response's result code is not checked; the level is whatever the response holds.
        return commApi.queryElecQuantity().getElecQuantity();
    }

    /**
     * 查询步数信息的入口
     * @param pedoType 查询类型
     * @return 步数数据列表，失败时返回null
     */
    public List<PedoData> queryPedo(int pedoType){

        PedoRes pedoRes = commApi.getPedo(pedoType);
        // A result code of 0 means success. Any other code is logged and turned into null, so
        // callers must null-check before iterating.
        if (pedoRes.getRes() == 0) {

            return pedoRes.getPedoInfos();
        } else {
            LogUtils.e("查询步数失败"+pedoRes.getRes());
            return null;
        }
    }

    /**
     * 同步手机与手环的时间的入口
     */
    public boolean syncTime(){
        // setTime is called without arguments; only a result code of 0 gives true.
        if (commApi.setTime().getRes() == 0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取睡眠数据的入口
     * @return 睡眠数据对象
     */
    public  SleepDataBean getSleepData(){
        // The raw bean is returned with its result code unchecked; it is the same type
        // analyzeSleepData takes as input.
        return commApi.getSleepData();
    }

    /**
     * 打电话提醒
     * @return 是否发送成功
     */
    public boolean sendCallReminder(){
        // The time, number and name sent are fixed literals, not caller values; only a result code
        // of 0 gives true.
        if (commApi.callReminder("00:00:00", "13800000000", "张三").getRes() == 0){
            LogUtils.d("SharKeyUtils", "callReminder success");
            return true;
        } else {
            LogUtils.d("SharKeyUtils", "callReminder  fail");
            return false;
        }
    }

    /**
     * 发短信提醒
     */
    public boolean sendSmsReminder() {
        // The three leading ints and the text are fixed literals; only a result code of 0 gives
        // true.
        if (commApi.smsReminder(1, 1, 1, "短信提醒,这种设备不需要分屏,也不需要展示内容").getRes() == 0){
            LogUtils.d("scanFuncDemo", "smsReminder success");
            return true;
        } else {
            LogUtils.d("scanFuncDemo", "smsReminder  fail");
            return false;
        }
    }

    /**
     * 设置闹钟
     * @param alarmBeanList 闹钟列表
     * @return 是否设置成功
     */
    public boolean setAlarms(List<AlarmBean> alarmBeanList){
        // The whole list goes to the SDK in one call, so there is one pass or fail for all alarms
        // together.
        return commApi.setAlarm(alarmBeanList).getRes() == 0 ? true : false;
    }


    /**
     * 运动数据获取
     * @param pedoData　获取命令返回的对象信息
     * @return SportsRes
     */
    public SportsRes getSportsData(PedoData pedoData,int height,int weight){

        // The height and weight are passed straight through without range checks.
        return pedoApi.getSportsRes(pedoData,height,weight);
    }

    /**
     * 分析睡眠数据
     * @param sleepDataOri 获取命令返回的对象信息
     * @return SleepDataBean
     */
    public SleepDataBean analyzeSleepData(SleepDataBean sleepDataOri){
        SleepDataBean sleepDataBeanRes =sleepApi.analysisSleepData(sleepDataOri);
        // Unlike getSleepData, this checks the result code and returns null on failure, logging
        // without the code.
        if (sleepDataBeanRes.getRes() == 0) {
            return sleepDataBeanRes;
        } else {
            LogUtils.e("分析睡眠数据失败");
            return null;
        }
    }

    /**
     *
     * 获取固件版本
     */

    public String getFirmwareVersion() {
        // Gets the comm API from the SDK singleton again instead of using the cached field. A
        // non-zero result gives an empty string rather than null.
        ISharkeyCommApi iSharkeyCommApi = SharkeyFuncImpl.getIns().comm();
        FirmwareVerRes firmwareVerRes = iSharkeyCommApi.getFirmwareVer();
        if (firmwareVerRes.getRes() == 0) {
            return firmwareVerRes.getFirmwareVer();
        }else {
            return "";
        }
    }

    /**
     * PairTask fires these on its background thread, so any work touching views must be posted to
     * the main thread. Each failure that ends pairing also fires onPairAborted, as does any
     * Throwable. A failed handshake fires only onHandshakeFailed.
     */
    public interface PairCallback{
        void onHandshakeFailed();
        void onPairRequestFailed();
        /** Asks the user for the band's pairing code and returns it; blocks the pairing thread. */
        String onPairCodeInput();
        void onPairConfirmFailed();
        void onPairConfirmed();
        void onPairSucceeded();
        void onPairFailed();
        void onTapRingPrompt();
        void onSafePairScreenFailed();
        void onScreenConfirmPrompt();
        void onTapRingSafePrompt();
        void onSafePairSucceeded();
        void onSafePairFailed();
        void onPairAborted();
    }

    /**
     * An inner class, so it uses the enclosing manager's connApi; each run performs the whole
     * handshake and pairing sequence once.
     */
    public class PairTask implements Runnable{

        private Sharkey sharkey;
        private PairCallback callback;

        public PairTask(Sharkey sharkey, PairCallback callback){
            this.sharkey = sharkey;
            this.callback = callback;
        }

        @Override
        public void run(){

                try {
                    // commMode and the pair types are read only after a handshake result of 0. Any
                    // other code goes to onHandshakeFailed.
                    int handShakeRes = connApi.handShake(sharkey);
                    if (handShakeRes == 0) {
                        LogUtils.d("connFuncDemo", "Handshake succ!");
                        int commMode = sharkey.getCommMode();
                        LogUtils.d("connFuncDemo", "commMode" + commMode + "---------1一般模式；2安全模式");
                        // Mode 1, logged as normal mode, branches on getPairType; mode 2, logged
                        // as safe mode, branches on getSafePairType. Any other mode or pair type
                        // ends run with no callback.
                        if (commMode == 1) {
                            int pairType = sharkey.getPairType();
                            if (pairType == 0) {
                                int res = connApi.pair();
                                // Only -1 stops here. Any other pair() result, including other
                                // non-zero codes, goes on to asking for the code.
                                if (res == -1) {
                                    callback.onPairRequestFailed();
                                    callback.onPairAborted();
                                    LogUtils.d("connFuncDemo", "请求配对失败");
                                    return;
                                } else {
                                    LogUtils.d("connFuncDemo", "请输入配对码");
                                }
                                // 如果手环配对方式是输入配对码（密码），调用配对输入
                                int pairConfirmRes = connApi.pairConfirm(callback.onPairCodeInput());
                                // Only a pairConfirm result of 0 reaches onPairConfirmed, which is
                                // this path's success signal instead of onPairSucceeded.
                                if (pairConfirmRes != 0) {
                                    callback.onPairConfirmFailed();
                                    callback.onPairAborted();
                                    LogUtils.e("connFuncDemo", "pairConfirm fail!");
                                    return;
                                }
                                callback.onPairConfirmed();
                                LogUtils.d("connFuncDemo", "pairConfirm succ!");
                            }

                            if (pairType == 1) {
                                LogUtils.d("connFuncDemo", "请敲击手环");
                                // The tap prompt fires before pair() is called; pair() then
                                // returns 0 on success or any other value on failure.
                                callback.onTapRingPrompt();
                                int res = connApi.pair();
                                if (res == 0) {
                                    LogUtils.d("connFuncDemo", "pair succ!");
                                    callback.onPairSucceeded();
                                }
                                if (res != 0) {
                                    LogUtils.e("connFuncDemo", "pair fail!");
                                    callback.onPairFailed();
                                    callback.onPairAborted();
                                    return;
                                }
                            }
                        }
                        if (commMode == 2) {
                            int safePairType = sharkey.getSafePairType();
                            if (safePairType == 0) {
                                int res = connApi.pair();
                                // Only -1 counts as failure. Otherwise the user is prompted to
                                // confirm on screen, and this task sends no further callback on
                                // that path.
                                if (res == -1) {
                                    callback.onSafePairScreenFailed();
                                    callback.onPairAborted();
                                    LogUtils.d("connFuncDemo", "屏幕确认失败");
                                    return;
                                } else {
                                    callback.onScreenConfirmPrompt();
                                    LogUtils.d("connFuncDemo", "请屏幕确认");
                                }
                            }

                            if (safePairType == 1) {
                                LogUtils.d("connFuncDemo", "请敲击手环");
                                callback.onTapRingSafePrompt();
                                int res = connApi.pair();
                                if (res == 0) {
                                    LogUtils.d("connFuncDemo", "pair succ!");
                                    callback.onSafePairSucceeded();
                                }
                                // No return follows, but this is the last step, so run ends either
                                // way.
                                if (res != 0) {
                                    LogUtils.e("connFuncDemo", "pair fail!");
                                    callback.onSafePairFailed();
                                    callback.onPairAborted();
                                }
                            }
                        }
                    } else {
                        callback.onHandshakeFailed();
                        LogUtils.e("connFuncDemo", "Handshake fail!Code is:" + handShakeRes);
                    }
                } catch (Throwable e) {
                    // Catches any Throwable, including Errors, and ends the pairing as aborted.
                    LogUtils.e("scanFuncDemo", "auth error");
                    callback.onPairAborted();
                }
        }
    }

    /**
     *
     * pair
     */

    public void pair(Sharkey sharkey, ISharkeyPairListener pairListener, PairCallback callback) {
        // 设置配对状态监听
        connApi.setSharkeyPairListener(pairListener);
        // The pair listener is set before the thread starts, so it is in place for the whole
        // sequence. Each call starts a fresh thread and returns without waiting for it.
        new Thread(new PairTask(sharkey, callback)).start();
    }

}
