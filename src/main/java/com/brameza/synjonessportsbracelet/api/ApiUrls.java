/*
 * Collects the server endpoint addresses the app calls, each built by appending a fixed path to
 * the shared base string ThirdPartyAuthChecker.extraInfo. Callers pass these constants to HTTP
 * requests, and the paths fall into user account, public data, bracelet and device groups.
 * Interface fields are computed once, when the interface is initialized, so every URL keeps
 * whatever base value extraInfo held at that moment and does not follow any later change to it.
 */
package com.brameza.synjonessportsbracelet.api;

import com.brameza.synjonessportsbracelet.auth.ThirdPartyAuthChecker;

public interface ApiUrls {
    //注册接口
    String REGISTER_URL = ThirdPartyAuthChecker.extraInfo + "/user/userRegist";
    //获取注册协议
    String REGISTER_AGREEMENT_URL = ThirdPartyAuthChecker.extraInfo + "/user/userRegistAgreement";
    //登录接口
    String LOGIN_URL = ThirdPartyAuthChecker.extraInfo + "/user/userLogin";
    //获取手环的公用参数
    String BRACELET_PUB_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/pub/braceletPubData";
    //退出登录接口
    String LOGOUT_URL = ThirdPartyAuthChecker.extraInfo + "/user/logout";
    /**
     * The SMS code endpoint for registration; the next line is the SMS endpoint for the
     * forgotten-password flow, which FORGET_LOGIN_PWD_URL below completes.
     */
    String REGIST_SMS_CODE_URL = ThirdPartyAuthChecker.extraInfo + "/user/registSmscode";
    String SEND_FORGET_PWD_SMS_URL = ThirdPartyAuthChecker.extraInfo + "/user/sendforgetLoginPwdSms";
    String USER_INFO_SUBMIT_URL = ThirdPartyAuthChecker.extraInfo + "/user/userInfoSubmit";
    /**
     * Uses the same userInfoSubmit path as USER_INFO_SUBMIT_URL but under /thirdPartUser, so
     * swapping the two sends the request to a different route.
     */
    String THIRD_PART_USER_INFO_SUBMIT_URL = ThirdPartyAuthChecker.extraInfo + "/thirdPartUser/userInfoSubmit";
    String FORGET_LOGIN_PWD_URL = ThirdPartyAuthChecker.extraInfo + "/user/forgetLoginPwd";
    //绑定手环设备检验
    String BIND_DEVICE_VERIFY_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/bindDeviceVerify";
    //绑定手环设备接口
    String BIND_DEVICE_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/bindDeviceData";
    //解绑手环设备接口
    String UNBIND_DEVICE_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/unBindDeviceData";
    //更新手环固件 版本 提交接口
    String UPDATE_GUJIAN_URL = ThirdPartyAuthChecker.extraInfo + "/device/updateGuJian";
    //修改用户手机号
    String MODIFY_PHONE_NO_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifyPhoneNo";
    //修改性别
    String MODIFY_SEX_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifySex";
    //意见反馈
    String FEEDBACK_URL = ThirdPartyAuthChecker.extraInfo + "/pub/feedback";
    //修改生日
    String MODIFY_BIRTHDAY_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifyBrithday";
    /**
     * The second /thirdPartUser endpoint, next to THIRD_PART_USER_INFO_SUBMIT_URL; everything else
     * about accounts lives under /user.
     */
    String THIRD_PART_USER_CHECK_URL = ThirdPartyAuthChecker.extraInfo + "/thirdPartUser/check";
    /**
     * Belongs to the /user modify* family; each of those endpoints changes one profile field.
     */
    String MODIFY_STEP_TARGET_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifyStepTarget";
    //修改身高
    String MODIFY_HEIGHT_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifyHeight";
    //修改体重
    String MODIFY_WEIGHT_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifyWeight";
    //修改昵称
    String MODIFY_NICK_NAME_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifyNickName";
    //更新用户头像
    String UPDATE_USER_IMG_URL = ThirdPartyAuthChecker.extraInfo + "/user/updateUserImg";
    /**
     * The only user query endpoint here, as opposed to the modify* endpoints around it that each
     * change a single field.
     */
    String QUERY_USER_INFO_URL = ThirdPartyAuthChecker.extraInfo + "/user/queryUserInfo";
    //修改密码
    String MODIFY_PWD_URL = ThirdPartyAuthChecker.extraInfo + "/user/modifyPwd";
    //上传运动数据
    String UPLOAD_SPORT_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/uploadSportData";
    //批量上传运动数据接口
    String BATCH_UPLOAD_SPORT_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/batchUploadSportData";
    //上传睡眠数据接口
    String UPLOAD_SLEEP_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/uploadSleepData";
    //查询最近七天的运动数据
    String QUERY_SEVEN_DAY_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/querySevendayData";
    //查询四周的运动数据接口
    String QUERY_SPORT_FOUR_WEEKS_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/querySportFourWeeksData";
    /**
     * The sleep counterpart of QUERY_SPORT_FOUR_WEEKS_DATA_URL; the two paths differ only in Sport
     * versus Sleep.
     */
    String QUERY_SLEEP_FOUR_WEEKS_DATA_URL = ThirdPartyAuthChecker.extraInfo + "/sportbracelet/querySleepFourWeeksData";
}
