/*
 * Holds the SDK session for the game in one shared object: the current Activity, the parsed init
 * config, the login token, the pending pay module and the registered TopCallbackListeners. Results
 * of init, role submission, logout and payment reach the game as integer codes through onResult,
 * which calls each listener in turn. initTopSDK must run first, because it stores the Activity
 * and, on success, the config that isInit and pay check. Login state lives both in mTopToken and
 * in the token string saved under KEY_TOKEN, and login uses that saved string to pick auto-login
 * or the login screen. The lifecycle methods only show, hide or destroy the float window.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.ui.common.YZXAutoLoginDialog;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.floatwindow.utils.FloatWindowHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopManager {
    private TopInitModule topInitModule;
    private Activity mActivity;
    /**
     * Listeners are called in the order they were registered; setSDKListener keeps out entries
     * that are equal to one already present.
     */
    private List<TopCallbackListener> listeners;
    /**
     * Created in the constructor on the main looper, so runOnMainThread posts through it and uses
     * the Activity only if the handler is null.
     */
    private Handler mainThreadHandler;
    private static TopManager instance;
    private TopToken mTopToken;


    private PayModule payModule;

    public PayModule getPayModule() {
        return payModule;
    }

    public TopManager() {
        this.listeners = new ArrayList<>();
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置activity，必须调用
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取当前activity
     *
     * @return
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Creates the instance lazily on first use; ParameterMap and other callers reach the session
     * through this instance.
     */
    public static TopManager getInstance() {
        if (null == instance) {
            instance = new TopManager();
        }
        return instance;
    }

    public TopToken getToken() {
        return mTopToken;
    }

    public void setTopToken(TopToken token) {
        this.mTopToken = token;
    }

    /**
     * 注册SDK回调监听，重复注册的监听只保留一个
     *
     * @param listener
     */
    public void setSDKListener(TopCallbackListener listener) {
        if (this.listeners.contains(listener)) {
            return;
        }
        if (this.listeners != null) {
            this.listeners.add(listener);
        }
    }

    public TopInitModule getSDKConfig() {
        return topInitModule;
    }

    /**
     * True only after a successful init has parsed the config in initTopSDK's success callback.
     */
    public boolean isInit() {
        return getSDKConfig() != null;
    }

    public boolean isLogin() {
        return getToken() != null;
    }

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * 本地有token时自动登录，否则打开登录界面
     */
    public void login() {
        if (SDKManager.getApplicationContext() == null || getActivity() == null) {
            System.out.println("Activity/Application must be not null, 必须先初始化");
            return;
        }
        // This value is written by onLoginResult and reset to "" by logout; any non-empty value
        // opens the auto-login dialog instead of the login screen.
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            new YZXAutoLoginDialog().initData(getActivity());
            return;
        }
        SDKTools.openActivity(getActivity(), "ACTION_LOGIN_CODE");
    }

    /**
     * Opens the notice board only when the config has a notice with non-empty content;
     * checkVersion decides when it runs.
     */
    private Runnable versionRunnable = new Runnable() {
        @Override
        public void run() {
            if (topInitModule.getData().getNotice() != null && !TextUtils.isEmpty(topInitModule.getData().getNotice().getContent())) {
                SDKTools.openActivity(getActivity(), "ACTION_INIT_BOARD");
            }
        }
    };


    /**
     * SDK初始化
     *
     * @param activity
     */
    public void initTopSDK(final Activity activity) {
        setActivity(activity);
        TopSDKModule.create().initTopSDK(activity, new IResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Code 1 is sent before AppLog setup and before the config is parsed, so during a
                // listener's onResult(1) call isInit still reports false on a first init.
                TopManager.this.onResult(1);
                // Failures in the analytics setup are caught so that the config parse and version
                // check below still run.
                try {
                    InitConfig config = new InitConfig(""+ SDKTools.getMetaData(getActivity(), "ttID"),""+SDKTools.getMetaData(getActivity(), "ttChannel") );
                    System.out.println("ttID:"+SDKTools.getMetaData(getActivity(), "ttID"));
                    System.out.println("ttChannel:"+SDKTools.getMetaData(getActivity(), "ttChannel"));
                    config.setUriConfig(0);
                    config.setEnablePlay(true);
                    AppLog.setEnableLog(false);
                    AppLog.init(getActivity(), config);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Assigned before checkVersion because versionRunnable reads this field.
                topInitModule = SDKGsonUtil.GsonToBean(data, TopInitModule.class);
                //版本更新
                TopManagerHelp.checkVersion(activity, topInitModule, versionRunnable);
            }

            @Override
            public void onError(String code) {
                // Error and failure both report code 2 with an empty message.
                TopManager.this.onResult(2, "");
            }

            @Override
            public void onFail(String error) {
                TopManager.this.onResult(2, "");
            }
        }, new HashMap<>());
    }

    public void onResult(int what, String msg) {
        for (TopCallbackListener listener : listeners) {
            listener.onResult(what, msg);
        }
    }

    /**
     * 登录验证成功,登录验证.这个方法才调起悬浮窗
     */
    public void onLoginResult(int what, TopToken token) {
        // Keeps the token in memory and saves its token string so the next login() auto-logs in,
        // then shows the float window and notifies listeners through onAuthResult.
        mTopToken = token;
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, mTopToken.getToken());
        FloatWindowHelper.getInstance().initFloatWindow(getActivity());
        FloatWindowHelper.getInstance().showFloatWindow();
        onAuthResult(token);
    }


    private void onAuthResult(TopToken token) {
        for (TopCallbackListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }

    /**
     * 初始化成功/失败，登录成功/失败
     *
     * @param what
     */
    public void onResult(int what) {
        for (TopCallbackListener listener : listeners) {
            listener.onResult(what, "");
        }
    }

    /**
     * 存储登录信息
     *
     * @param loginRequest
     */
    public void setLoginInfo(Context context, Map<String, String> loginRequest) {
        SDKSharedPreferenceUtils.putHashMapData(context, SDKEntity.KEY_NAME_PW, loginRequest);
    }

    /**
     * 存储登录信息
     *
     * @param loginInfo
     */
    public void setLoginInfoString(Context context, String loginInfo) {
        // The JSON stored here is what getLoginInfoBean returns and what checkPayCount and pay
        // parse as a TopUserBean.
        SDKSharedPreferenceUtils.setParam(context, SDKEntity.KEY_LOGIN_INFO, loginInfo);
    }

    /**
     * 取出登录信息
     *
     * @return
     */
    public String getLoginInfoBean() {
        return (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_LOGIN_INFO, "");
    }


    /**
     * 提交角色信息
     *
     * @param roleModule
     */
    public void submitInfo(TopRoleModule roleModule) {
        // Requires a login; openid is always sent, and each role field only when it is non-empty.
        if (roleModule == null || getToken() == null) {
            System.out.println("SDK没有登录");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("openid", getToken().getOpenid());
        if (!TextUtils.isEmpty(roleModule.getRoleid())) {
            params.put("roleid", roleModule.getRoleid());
        }
        if (!TextUtils.isEmpty(roleModule.getRolename())) {
            params.put("rolename", roleModule.getRolename());
        }
        if (!TextUtils.isEmpty(roleModule.getRolelevel())) {
            params.put("rolelevel", roleModule.getRolelevel());
        }
        if (!TextUtils.isEmpty(roleModule.getServerid())) {
            params.put("serverid", roleModule.getServerid());
        }
        if (!TextUtils.isEmpty(roleModule.getServername())) {
            params.put("servername", roleModule.getServername());
        }
        if (!TextUtils.isEmpty(roleModule.getType())) {
            params.put("type", roleModule.getType());
        }

        TopSDKModule.create().submitInfo(getActivity(), new IResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Success sends code 37 and then code 39; error and failure both send code 38.
                TopManager.this.onResult(37);
                TopManager.this.onResult(39);
            }

            @Override
            public void onError(String code) {
                TopManager.this.onResult(38);
            }

            @Override
            public void onFail(String error) {
                TopManager.this.onResult(38);
            }
        }, params);
    }


    /**
     * 根据用户信息生成token
     *
     * @param userBean
     * @return
     */
    public TopToken setToken(TopUserBean userBean) {
        // Builds a token from the user data and also makes it the current session token, so
        // isLogin becomes true.
        TopToken token = new TopToken();
        token.setSuc(true);
        token.setOpenid(userBean.getData().getOpenid());
        token.setUserid(userBean.getData().getUserid());
        token.setPw(userBean.getData().getPassword());
        token.setToken(userBean.getData().getToken());
        token.setSign(userBean.getData().getSign());
        token.setUsername(userBean.getData().getUsername());
        token.setId(userBean.getData().getUserid());
        token.setResetflag(userBean.getData().getResetflag() + "");
        token.setIsauth(userBean.getData().getIsauth() + "");
        token.setPhoneType(userBean.getData().getIsbindphone() + "");
        token.setPhone(userBean.getData().getTimestamp() + "");
        token.setAuthtype(userBean.getData().getAuthtype());
        mTopToken = token;
        return token;
    }

    /*退出登录之后置空token*/
    public void logout() {
        // Clearing the saved token makes the next login() open the login screen; listeners then
        // receive code 8.
        FloatWindowHelper.getInstance().destroyFloatWindow();
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
        mTopToken = null;
        onResult(8);
    }

    /**
     * 充值次数
     *
     * @param type
     * @return
     */
    public int getPayOpenAuthCount(String type) {
        // The key joins openid, the current local date and type, so each counter is separate per
        // user, per day and per type; a key with no stored value reads as 1. This needs a login,
        // since it reads the openid from the token.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        return (int) SDKSharedPreferenceUtils.getParam(getToken().getOpenid() + simpleDateFormat.format(date) + type, 1);
    }

    /**
     * 设置充值次数
     *
     * @param count
     * @param type
     */
    public void setPayOpenAuthCount(Context context, int count, String type) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        // Writes under the same per-user, per-day, per-type key that getPayOpenAuthCount reads.
        SDKSharedPreferenceUtils.setParam(context, getToken().getOpenid() + simpleDateFormat.format(date) + type, count);
    }

    /**
     * 登录之后认证完成
     * 判断充值是否超过当日限定时间
     *
     * @param isTimeAuth true 时间认证
     * @return TRUE 达到上限并可继续充值
     */
    public boolean checkPayCount(boolean isTimeAuth) {
        // Compares today's count for type "true" or "false" with popupnum of auth entry 1 for time
        // auth or entry 0 otherwise; for example, count 2 and popupnum 3 gives true.
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getLoginInfoBean(), TopUserBean.class);
        return getPayOpenAuthCount(isTimeAuth + "") <= userBean.getData().getAuth().get(isTimeAuth ? 1 : 0).getPopupnum();

    }

    /**
     * 显示时间认证或者实名认证界面
     * 必须登录之后才进行判断
     *
     * @param activity
     */
    public void pay(Activity activity, PayModule module) {
        // Each failed precondition (no login, no config, no stored login info or an empty auth
        // list) sends code 11 and stops.
        if (getToken() == null) {
            //未登录
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            //未初始化
            onResult(11);
            return;
        }
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getLoginInfoBean(), TopUserBean.class);
        if (userBean == null || userBean.getData().getAuth().size() == 0) {
            //本地没有登录信息
            onResult(11);
            return;
        }
        // The module gets the session openid and is kept for getPayModule before any screen opens.
        module.setOpenid(getToken().getOpenid());
        payModule = module;
        // 1.已实名认证 0 未实名认证
        if (getToken().getIsauth().equals("0")) {
            /** 还没有实名认证*/
            if (userBean.getData().getAuth().get(1).getStatus() == 0) {
                //开放充值
                SDKTools.openActivity(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(module));
            } else if (userBean.getData().getAuth().get(1).getStatus() == 1) {
                //判断是否可以继续充值
                if (checkPayCount(true)) {
                    // With an unverified user and auth entry 1 at status 1, a count still within
                    // popupnum opens the identity screen with "3"; once the count exceeds it, the
                    // pay screen opens directly.
                    SDKTools.openActivity(activity, "ACTION_IDEN", "3");
                } else {
                    SDKTools.openActivity(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(module));
                }
            } else if (userBean.getData().getAuth().get(1).getStatus() == 2) {
                //去实名认证
                SDKTools.openActivity(activity, "ACTION_IDEN", "2");
            } else {
                //开放充值
                SDKTools.openActivity(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(module));
            }
        } else {//已实名认证
            SDKTools.openActivity(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(module));
        }

    }


    public void onPause() {
        // Pause and stop hide the float window, resume shows it again, and destroy removes it.
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onResume() {
        FloatWindowHelper.getInstance().showFloatWindow();
    }

    public void onStop() {
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onDestroy() {
        FloatWindowHelper.getInstance().destroyFloatWindow();
    }

    public void toExit() {
        // Sends the user to the home screen, then ends the current process.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(home);
        android.os.Process.killProcess(android.os.Process.myPid());   //杀死当前进程
        System.exit(0);
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(getActivity().getPackageName());//根据包名杀死后台进程

    }

    /**
     * Always returns true.
     */
    public boolean isNoSpecial(){
        return true;
    }
}
