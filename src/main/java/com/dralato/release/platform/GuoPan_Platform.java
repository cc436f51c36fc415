/*
 * Connects the game's platform layer to the SDK reached through IGPApi. onAppCreate stores the
 * Application, and init then obtains the IGPApi asynchronously and initializes it with keys read
 * through getValue. Every later call (login, pay, role reports, logout, exit) forwards to that
 * instance and turns the SDK's numeric result codes into calls on the listener passed in. Login
 * chains the SDK login, two server checks and getToken before the game hears of success. The
 * shared mActivity field is overwritten by most methods and read later by the asynchronous
 * callbacks, and all calls except onCreate and onStart assume init's callback has already set
 * mIGPApi.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.dralato.release.ICallback;
import com.dralato.release.api.GetTokenApi;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonCallback;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GuoPan_Platform extends BasePlatform {
    private static final String TAG = GuoPan_Platform.class.getSimpleName();

    /**
     * Bound to the main looper in the constructor, so the delayed restart in reStartGame runs on
     * the UI thread whichever thread the SDK's logout event arrives on.
     */
    private Handler mHandler;
    /**
     * Null until the callback from GPApiFactory in init runs. login, logOut, exit, pay and the
     * role reports dereference it without a check, so they must not be called before that
     * callback. onCreate and onStart check it and skip the SDK call while it is null.
     */
    private IGPApi mIGPApi;
    private InitService.GameInitListener mGameInitListener;
    /**
     * Filled in sdkinitFun from getValue. APP_ID is also sent as "appId" in the token check during
     * login, so login must follow a finished init.
     */
    private String APP_ID;
    private String APP_KEY;
    private boolean isInit = false;
    /**
     * Set only by onAppCreate. If init runs without onAppCreate having been called, init logs and
     * stops, and mIGPApi stays null.
     */
    private Application mApplication;

    public GuoPan_Platform() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        Log.e(TAG, "application oncreate: ");
        mApplication = application;
    }

    @Override
    public void init(final Activity activity, final InitService.GameInitListener gameInitListener, ICallback callback) {
        super.init(activity, gameInitListener, callback);
        this.mActivity = activity;
        this.mGameInitListener = gameInitListener;
        Log.e(TAG, "init: ");
        // With the "6" returned by getPlatformId in this class the check passes. An empty id shows
        // a toast and returns before the SDK is requested.
        if (TextUtils.isEmpty(getPlatformId())) {
            Toast.makeText(mActivity, "pid is null", Toast.LENGTH_LONG).show();
            return;
        }

        if (mApplication != null) {
            // The callback stores the API first, because sdkinitFun reads mIGPApi straight away.
            GPApiFactory.getGPApiForMarshmellow(mApplication, new Callback() {
                @Override
                public void onCallBack(IGPApi api) {
                    mIGPApi = api;
                    Log.e(TAG, "mIGPApi: " + api);
                    sdkinitFun(gameInitListener);
                }
            });
        } else {
            Log.e(TAG, "mApplication is null");
        }
    }

    /**
     * Registers the inner event observer before calling initSdk, so SDK logout and account-switch
     * events are handled from the start. It then reads the app id and key and starts the
     * asynchronous init. isInit is set here, before the init result is known.
     */
    private void sdkinitFun(final InitService.GameInitListener gameInitListener) {
        isInit = true;
        //设置sdk内部事件响应
        mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkLogout() {
                writeLog("sdk登出回调:登录成功");
                reStartGame();
            }

            @Override
            public void onSdkSwitchAccount() {
                writeLog("sdk切换回调:登录成功");
                writeLog("可通过getLoginUin获取用户唯一uid");
                writeLog("可通过getLoginToken获取用户的令牌");
            }
        });
        // mActivity is the activity saved in init, which supplies the context for reading these
        // keys.
        APP_ID = getValue(mActivity, "APP_ID");
        APP_KEY = getValue(mActivity, "APP_KEY");
        mIGPApi.initSdk(mActivity, APP_ID, APP_KEY, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult gpSdkInitResult) {
                // Only an init error code of 0 is a finished init.
                gameInitListener.initSuccess(gpSdkInitResult.mInitErrCode == 0, "sdk初始化失败:" + gpSdkInitResult.mInitErrCode);
            }
        });
        Log.d(TAG, "果盘当前版本：" + mIGPApi.getVersion());
    }

    /**
     * Shows a short toast, then after 3000 ms relaunches the package's launch activity with
     * CLEAR_TOP and CLEAR_TASK and ends the current process. The delay leaves the toast time to
     * appear before the process is killed.
     */
    private void reStartGame() {
        Toast.makeText(mActivity, "正在退出账号,请稍等....", Toast.LENGTH_SHORT).show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新启动应用入口并结束当前进程
                Intent i = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(i);
                // Ending the process after startActivity lets the freshly launched task start in a
                // new process, without SDK or game state left in memory.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 3000L);
    }

    private void writeLog(String info) {
        Log.d(TAG, info);
    }

    @Override
    public void login(final Activity activity, final LoginService.GameLoginListener gameLoginListener) {
        Log.e(TAG, "login: ");
        this.mActivity = activity;
        mIGPApi.login(mActivity, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                switch (gpUserResult.mErrCode) {
                    case 0://登录成功 可获得用户uin 和 token
                        writeLog("登录回调:登录成功");
                        final String uin = mIGPApi.getLoginUin();
                        final String token = mIGPApi.getLoginToken();
                        final UserInfoModel userInfoModel = new UserInfoModel();
                        userInfoModel.id = uin;
                        // userName has no separate source, so it reuses the SDK uin.
                        userInfoModel.userName = userInfoModel.id;
                        //token 验证
                        final HashMap<String, String> params = new HashMap<>();
                        params.put("gameUin", uin);
                        params.put("appId", APP_ID);
                        params.put("token", token);

                        GuoPan_CheckToken.check(GuoPan_Platform.this, params, new JsonCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {

                                //实名接口
                                GuoPan_CheckWallow.check(GuoPan_Platform.this, params, new JsonCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        try {
                                            writeLog(jsonObject.toString());
                                            TokenListener tokenListener = new TokenListener(userInfoModel, gameLoginListener);
                                            GetTokenApi getTokenApi = new GetTokenApi();
                                            getTokenApi.setUid(uin);
                                            // The user is marked as authenticated on this path
                                            // because a successful wallow check is the condition
                                            // for reaching it.
                                            getTokenApi.setIsAuthenticated(true);
                                            // A response without "birthday" throws JSONException,
                                            // which fails the login.
                                            getTokenApi.setBirthday(jsonObject.getString("birthday"));
                                            getToken(getTokenApi, tokenListener);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            gameLoginListener.LoginFail(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        writeLog("未实名");
                                        gameLoginListener.LoginFail("未实名认证");
                                    }
                                });

                            }

                            @Override
                            public void onFail(String msg) {
                                gameLoginListener.LoginFail(msg);
                            }
                        });

                        break;
                    case 1://登录失败
                        writeLog("登录回调:登录失败");
                        gameLoginListener.LoginFail("sdk登录失败：USER_RESULT_LOGIN_FAIL");
                        break;
                }
            }
        });
    }

    @Override
    public void showFloat(Activity activity) {
        Log.e(TAG, "showFloat: ");
    }

    @Override
    public void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo) {
        Log.e(TAG, "logOut: ");
        mIGPApi.logout();
        gameLogoutListener.logoutSuccess();
    }

    @Override
    public void exit(final Activity activity, final ExitService.GameExitListener listener, GameInfo gameInfo) {
        Log.e(TAG, "exit: ");
        mIGPApi.exit(new IGPExitObsv() {
            /**
             GPExitResult 说明
             1 退出游戏，（CP 接入需要执行游戏的退出）
             6 调用果盘退出弹框失败
             7 果盘退出弹框是关闭状态
             **/
            @Override
            public void onExitFinish(GPExitResult result) {
                switch (result.mResultCode) {
                    case 1:
                        writeLog("退出回调:调用退出游戏，请执行退出逻辑");

                        // When the app id from SDKUtils equals this literal, the activity is
                        // finished and the process ends here, so listener.onSuccess is never
                        // called. For any other app id the game's listener performs the exit.
                        if (SDKUtils.getAppId(activity).equals("APP_ID_PLACEHOLDER")) {
                            if (activity != null) {
                                activity.finish();
                            }
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            listener.onSuccess();
                        }

                        break;
                    case 6:
                        writeLog("退出回调:调用退出弹框失败");
                        listener.onFail("调用退出弹框失败");
                        break;
                    case 7:
                        writeLog("退出回调:调用关闭退出弹框");
                        listener.onFail("关闭退出弹框");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void pay(final Activity activity, GamePayInfo gamePayInfo, final String orderId, GameInfo gameInfo, String ext, final OrderGenerateService.OrderGenerateListener listener) {
        // Divides the money value by 100, so "600" gives 6.0f and "99" gives 0.99f. A non-numeric
        // or null string throws before the SDK is called.
        float cash = (float) (Double.parseDouble(gamePayInfo.getMoney()) / 100.0);
        Log.e(TAG, "pay: ");
        this.mActivity = activity;
        /**内购必须参数**/
        GPSDKGamePayment gamePayment = new GPSDKGamePayment();
        gamePayment.mItemName = gamePayInfo.getProductName(); //item名称
        gamePayment.mPaymentDes = gamePayInfo.getProductName(); //item描述
        gamePayment.mItemPrice = cash; //item价格
        gamePayment.mItemCount = 1; //item数量
        // The callback below also shows its toasts on mActivity, so a later call that reassigns
        // mActivity before the result arrives changes which activity is used.
        gamePayment.mCurrentActivity = mActivity; //activity 上下文
        gamePayment.mSerialNumber = orderId; //订单号
        /**内购可选参数**/
        gamePayment.mItemId = (gamePayInfo.getProductId()); //自定义item  id
        // The timestamp suffix makes the value differ on each pay call.
        gamePayment.mReserved = ("reserved_string_" + System.currentTimeMillis());  //自定义reserved  透传参数
        gamePayment.mPlayerId = (gameInfo.getRoleId()); //用户id
        gamePayment.mPlayerNickName = (gameInfo.getRoleName()); //用户昵称
        gamePayment.mServerId = (gameInfo.getServerId()); //服务器id
        gamePayment.mServerName = (gameInfo.getZoneName()); //服务器名称
        // Fixed at 10 for every payment, no matter which product is bought.
        gamePayment.mRate = 10f; //余额充值金额倍率
        Log.d(TAG, gamePayment.toString());
        mIGPApi.buy(gamePayment, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult resultObj) {
                // Codes 0 and 7 report success. Codes 6 and 3 just show a toast and never call
                // the listener, so the caller gets no result for them.
                if (resultObj == null) {
                    /**支付结果为空**/
                    listener.onFail("支付结果为空");
                    return;
                }
                switch (resultObj.mErrCode) {
                    case 0:
                        /**支付成功**/
                        writeLog("支付回调:购买成功");
                        show(mActivity, "succ");
                        listener.onSuccess(orderId);
                        break;
                    case -2:
                        /**参数错误**/
                        writeLog("支付回调:参数错误");
                        show(mActivity, "参数错误");
                        listener.onFail("参数错误");
                        break;
                    case 2:
                        /**余额不足**/
                        writeLog("支付回调:余额不足");
                        show(mActivity, "余额不足");
                        listener.onFail("余额不足");
                        break;
                    case 7:
                        /**后台购买成功**/
                        writeLog("支付回调:后台购买成功");
                        show(mActivity, "后台购买成功");
                        listener.onSuccess(orderId);
                        break;
                    case 6:
                        /**后台正在轮循购买**/
                        writeLog("支付回调:后台正在轮循购买");
                        show(mActivity, "后台正在轮循购买");
                        break;
                    case 3:
                        /**该订单已经完成**/
                        writeLog("支付回调:该订单已经完成");
                        show(mActivity, "该订单已经完成");
                        break;
                    case 9:
                        /**登录态失效**/
                        writeLog("支付回调:登录态失效");
                        show(mActivity, "登录态失效");
                        listener.onFail("登录态失效");
                        break;
                    case 4:
                        /**用户取消**/
                        writeLog("支付回调:用户取消");
                        show(mActivity, "用户取消");
                        listener.onFail("用户取消");
                        break;
                    case 8:
                        /**后台购买超时**/
                        writeLog("支付回调:后台购买超时");
                        show(mActivity, "后台购买超时");
                        listener.onFail("后台购买超时");
                        break;
                    case 1:
                        /**用户被限制**/
                        writeLog("支付回调:用户被限制");
                        show(mActivity, "用户被限制");
                        listener.onFail("用户被限制");
                        break;
                    case 1000:
                        /**其他错误**/
                        writeLog("支付回调:其他错误");
                        show(mActivity, "其他错误");
                        listener.onFail("其他错误");
                        break;
                    case 5:
                        /**服务器错误**/
                        writeLog("支付回调:服务器错误");
                        show(mActivity, "服务器错误");
                        listener.onFail("服务器错误");
                        break;
                    case -1:
                        /**无登陆**/
                        writeLog("支付回调:无登陆");
                        show(mActivity, "无登陆");
                        listener.onFail("无登陆");
                        break;
                    // Any code not listed still ends with onFail, and the toast shows the result's
                    // toString for diagnosis.
                    default:
                        writeLog("支付回调:未知错误 " + resultObj.toString());
                        show(mActivity, "fail " + resultObj.toString());
                        listener.onFail("支付回调:未知错误");
                        break;
                }
            }
        });
    }

    /**
     * 显示Toast
     */
    public static void show(final Context context, final CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void createRole(final Activity activity, GameInfo gameInfo, final CreateRoleService.CreateRoleListener listener) {
        Log.e(TAG, "createRole: ");
        this.mActivity = activity;
        /**创建角色上报**/
        GPSDKPlayerInfo gpSdkPlayerInfo = getRoleData(gameInfo, 102);
        mIGPApi.createPlayerInfo(gpSdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                if (gpUploadPlayerInfoResult.mResultCode == 0) {
                    writeLog("上报数据回调:成功");
                    listener.onSuccess();
                } else {
                    writeLog("上报数据回调:失败");
                    listener.onFail("上报数据回调:失败");
                }
            }
        });

    }


    /**
     * Builds the player record shared by the three role reports, which differ only in the type
     * code passed in (100, 101 or 102) and in the SDK upload method used.
     */
    private GPSDKPlayerInfo getRoleData(GameInfo gameInfo, int type) {
        GPSDKPlayerInfo gpSdkPlayerInfo = new GPSDKPlayerInfo();
        gpSdkPlayerInfo.mType = type;
        gpSdkPlayerInfo.mGameLevel = gameInfo.getRoleLevel();//游戏中的等级
        gpSdkPlayerInfo.mPlayerId = gameInfo.getRoleId();//角色ID
        gpSdkPlayerInfo.mPlayerNickName = gameInfo.getRoleName();//角色昵称
        gpSdkPlayerInfo.mServerId = gameInfo.getServerId();//服务器ID
        gpSdkPlayerInfo.mServerName = gameInfo.getZoneName();//服务器名字
        // An empty balance becomes 0. Otherwise "12.5" gives 12.5f, and a non-numeric string
        // throws NumberFormatException before any upload.
        gpSdkPlayerInfo.mBalance = TextUtils.isEmpty(gameInfo.getBalance()) ? 0 : Float.parseFloat(gameInfo.getBalance());//角色余额
        gpSdkPlayerInfo.mGameVipLevel = gameInfo.getVipLevel();//vip等级
        gpSdkPlayerInfo.mPartyName = gameInfo.getPartyName();//工会名字
        writeLog("上报的信息为:" + gpSdkPlayerInfo.mGameLevel + ";" + gpSdkPlayerInfo.mPlayerId + ";" +
                gpSdkPlayerInfo.mPlayerNickName + ";" + gpSdkPlayerInfo.mServerId + ";" + gpSdkPlayerInfo.mServerName);
        return gpSdkPlayerInfo;
    }


    @Override
    public void setGameInfo(final Activity activity, GameInfo gameInfo, final SetGameInfoService.SetGameInfoListener listener) {
        Log.e(TAG, "setGameInfo: ");
        this.mActivity = activity;
        GPSDKPlayerInfo gpSdkPlayerInfo = getRoleData(gameInfo, 100);
        mIGPApi.uploadPlayerInfo(gpSdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                if (gpUploadPlayerInfoResult.mResultCode == 0) {
                    writeLog("上报数据回调:成功");
                    listener.onSuccess();
                } else {
                    writeLog("上报数据回调:失败");
                    listener.onFail("上报数据回调:失败");
                }
            }
        });
    }

    @Override
    public void levelUpdate(final Activity activity, GameInfo gameInfo, final LevelUpdateService.LevelUpdateListener listener) {
        Log.e(TAG, "levelUpdate: ");
        this.mActivity = activity;
        GPSDKPlayerInfo gpSdkPlayerInfo = getRoleData(gameInfo, 101);
        mIGPApi.uploadPlayerInfo(gpSdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                if (gpUploadPlayerInfoResult.mResultCode == 0) {
                    writeLog("上报数据回调:成功");
                    listener.LevelUpdateSuccess();
                } else {
                    writeLog("上报数据回调:失败");
                    listener.LevelUpdateFail();
                }
            }
        });
    }


    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.e(TAG, "onCreate: ");
        if (mIGPApi != null) {
            mIGPApi.setLogOpen(false); //关闭日志输出
            mIGPApi.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.e(TAG, "onStart: ");
        if (mIGPApi != null) {
            mIGPApi.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.e(TAG, "onResume: ");
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.e(TAG, "onPause: ");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.e(TAG, "onStop: ");
    }

    @Override
    public void onDestory(Activity activity) {
        super.onDestory(activity);
        Log.e(TAG, "onDestory: ");
    }

    @Override
    public void onBackKey(final Activity activity, final OnKeyPress onKeyPress) {
        Log.e(TAG, "onBackKey: ");
        super.onBackKey(activity, onKeyPress);
    }

    @Override
    public String getPlatformId() {
        return "6";
    }
}
