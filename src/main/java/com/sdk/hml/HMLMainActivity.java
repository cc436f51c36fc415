/*
 * Hosts the Unity game in an Android activity and bridges it to the release SDK. Unity calls the
 * static methods here; they forward to YYReleaseSDK, and the shared callback sends results back
 * through UnityPlayer.UnitySendMessage to SDKGameObject. Every static method works on the static
 * instance field, which onCreate sets first. Startup follows a fixed chain: the privacy dialog,
 * then on agreement SDK init, splash and the SDK onCreate. Login proceeds only after the init
 * callback sets isInit, and role reports only after the login callback sets loginSuccess.
 */
package com.sdk.hml;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.Stack;
import com.briviro.privacy.PrivacyView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.util.SDKUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HMLMainActivity extends UnityPlayerActivity {


    /**
     * Set only by the login callback and never cleared in this class; while false, uploadUserData
     * returns without storing or reporting anything.
     */
    private static boolean loginSuccess;

    /**
     * Takes a View so it can be bound as a click handler; its body is empty, unlike the static
     * exit() that shows the quit dialog.
     */
    public void exit(View view) {

    }

//**************************  渠道基本信息  ****************************

    //渠道唯一Id
    public static String getGameChannelId() {
        // Returns the same value as getChannelID.
        return "700001";
    }
    //渠道版本号
    public static String GetCodeVer() {
        return "99021";
    }
    //登录接口名称
    public static String GetLoginInterfaceName() { return "yiyuan2"; }
    //用户中心接口
    public static String GetUserCenterName() { return ""; }


//**************************  设备信息  ****************************

    public static String getDeviceUUID() {
        // This and the next two device identifiers return empty strings instead of reading the
        // device.
        return "";
    }

    public static String getMACAddress() {
        return "";
    }

    public static String getLocalIpAddress() {
        return "";
    }

    public static String GetIMEICode() {
        // The id is read through Stack only once the phone-state permission is granted; without it
        // the result is an empty string.
        if (ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return Stack.getDeviceId((TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE));
        }
        return "";
    }
    public static boolean CheckNecessaryPermission(){
        return PermissionUtil.getNecessaryPermissionsState(instance);
    }
    //判断是否含有用户中心
    public static boolean hasUserCenter() {
        return false;
    }
    //打开用户中心
    public static void openUserCenter() {

    }
    /**
     * No token is kept in this class, so the result is always empty.
     */
    public static String getToken() {
        return "";
    }

    //维护方法
    public static void getPlayerInfo() {

    }


    //日志标签
    private static final String TAG = "unity HMLMainActivity";



    /**
     * Called after the SDK onCreate in the privacy-agree path; its body is empty.
     */
    public static void SDKCallback() {


    }



    /**
     * Static reference to the running activity, assigned at the start of onCreate; every static
     * method dereferences it, so none may run before onCreate.
     */
    private static HMLMainActivity instance;

    /**
     * Becomes true only in initSuccess; login and onRequestPermissionsResult read it to decide
     * whether to start init again.
     */
    private static boolean isInit = false;
    /**
     * One callback object is passed to every SDK call in this class; its methods turn SDK results
     * into Unity messages and the two static flags.
     */
    private static ICallback mICallback = new ICallback() {
        @Override
        public void initSuccess(){
            //接入方对接入SDK信息的处理 并回调SDK初始化成功结果
            Log.d(TAG, "SDK初始化成功");
            isInit = true;
            // Unity receives "true" on OnInitSdk; from here on, login calls reach the SDK.
            UnityPlayer.UnitySendMessage("SDKGameObject", "OnInitSdk", "true");
        }

        @Override
        public void loginSuccess(UserInfoModel spModel){
            //接入方对登录信息的处理 并回调登录成功结果
            RequestParams params = new RequestParams();
            params.addParameter("session_id", spModel.sessionId);            //会话id
            params.addParameter("pId",spModel.pid);                      //玩家平台ID
            params.addParameter("platformId", spModel.pid);     //渠道标识参数
            params.addParameter("appId", "YOUR_APP_ID"); //SDK渠道标识，登录注册的Appid
            Log.d(TAG, "SDK登录成功");
            UnityPlayer.UnitySendMessage("SDKGameObject", "OnLogin", params.toString());
            // Set after the Unity message, so role reports are accepted only from this point.
            loginSuccess =true;
        }

        @Override
        public void setGameInfoSuccess(String Msg){
            //接入方对进入游戏角色上报的处理 并回调角色上报回调
            Log.d(TAG, "进入游戏上报角色成功");
        }

        @Override
        public void createRoleSuccess(){
            //接入方对创建角色角色上报的处理 并回调角色上报回调
            Log.d(TAG, "创建角色上报角色成功");
        }

        @Override
        public void logoutSuccess(){
            //接入方对注销信息的处理 并回调注销成功结果
            Log.d(TAG, "SDK注销成功");
            UnityPlayer.UnitySendMessage("SDKGameObject","OnLogout","succeed");
        }

        @Override
        public void paySuccess(String spModel){
            //用于支付成功回调
        }

        @Override
        public void exitSuccess(){
            //接入方对退出信息的处理 并回调退出结果
            YYReleaseSDK.getInstance().onSdkExit(instance,PlayergameInfo,mICallback);
            exitGame();
        }

        @Override
        public void onError(int code, String msg){
            //接入方对各种失败code的处理
            switch (code){
                case -1:

                    break;
                default:
                    break;
            }
        }

    };

    private boolean m_isFocus = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        // Assigned before anything else because initScreenCapturer reads instance through
        // getSDPath.
        instance = this;
        super.onCreate(savedInstanceState);
        //通知Unity截图文件名
        initScreenCapturer();
        //设置HTTPS连接使用系统默认证书校验
        handleSSLHandshake();
        //适配OPPO的异形屏,华为部分手机 可能也会出现适配问题
        if(isOPPO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // On devices whose manufacturer matches, from Android 9 on, the layout extends under
            // the system bars and into the short-edge cutout; isWaKong may later switch this off
            // after measuring the cutout.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            //判断是否为挖孔手机
            isWaKong();
        }
        //全渠道弹窗接入
        PrivacyView.getInstance().startDialog(HMLMainActivity.this, new PrivacyView.OnUserPrivacy() {
            @Override
            public void onAgree() {
                //用户同意协议执行初始化SDK逻辑
                //1、实现该接口并且申请读写权限
                initSDK();
                //2、SDK开屏逻辑，setContentView与该接口的顺序请按照以下顺序、其他按需
                YYReleaseSDK.getInstance().showSplash(HMLMainActivity.this);
                YYReleaseSDK.getInstance().onCreate(HMLMainActivity.this);
                SDKCallback();
                PermissionUtil.InitStorage(instance);
            }

            @Override
            public void onRefuse() {
                //用户不同意,执行相关操作
                exitGame();
            }
        });
    }

    public static void initSDK() {
        // Runs only on the main thread and only while isInit is false; isInit is set later by
        // initSuccess, so a second call made before that callback also reaches sdkInit.
        if (!isInit && Looper.getMainLooper() == Looper.myLooper()) {
            YYReleaseSDK.getInstance().sdkInit(instance, mICallback);
            Log.d("unity HMLMainActivity","调用SDK初始化接口");
        }
    }

    /**
     * 设置HTTPS连接的默认套接字工厂，使用系统默认证书校验
     */
    public static void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults; any failure
            // is swallowed and leaves the default socket factory unchanged.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory((sc.getSocketFactory()));
        } catch (Exception e) {

        }
    }

    /**
     * 判断是否为挖孔屏手机
     */
    public void isWaKong(){
        View decorView = getWindow().getDecorView();
        // Posted so the insets are read after the decor view is attached; if they are still null
        // the case is logged and skipped.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (rootWindowInsets == null) {
                    Log.e("TAG", "rootWindowInsets为空了");
                    return;
                }
                Display display = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int height = point.y;

                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // Only a single cutout is classified; zero or several fall through to the
                    // full-screen, no-cutout layout below.
                    if (rects != null && rects.size() == 1) {
                        Rect rect = rects.get(0);
                        // A cutout farther from the left edge than from the top is taken as
                        // portrait. Example: a height of 2400 gives a limit of 600, so a hole with
                        // top 40 forces landscape and returns.
                        if (rect.left > rect.top) {
                            //如果左边距大于上边距，则认为是竖屏的状态，判断先孔高度,判断是否为挖孔屏
                            if(rect.top < height/4 ){
                                //设置屏幕方向为横屏
                                HMLMainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                return;
                            }
                        }else {
                            //如果左边距小于上边距，则认为手机是横屏的状态，判断高度和宽度一半
                            if(rect.top > height/2){
                                HMLMainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                return;
                            }
                        }
                    }
                    //挖孔屏解决方案：全屏显示
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    //不使用挖孔区域
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    getWindow().setAttributes(getWindow().getAttributes());
                }
            }
        });
    }

    /**
	 * 判断是否为OPPO系统
	 */
    public static boolean isOPPO() {
        // Compares the manufacturer string, ignoring case, against a fixed name.
        if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    public static void login() {
        // Before init succeeds this starts init instead of logging in, so the caller must call
        // login again after OnInitSdk reports true.
        if (isInit){
            Log.d("unity HMLMainActivity","调用SDK登录接口");
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    YYReleaseSDK.getInstance().sdkLogin(instance,mICallback);
                    Log.d("unity HMLMainActivity","调用SDK登录接口111111");
                }
            });

        } else{
            initSDK();
        }
    }

    /**
     * Only logs the string it receives.
     */
    public static void loginRsp(String nothing) {
        Log.d("unity HMLMainActivity", "loginRsp: =========: " + nothing);
    }

    private static GameInfo PlayergameInfo;
    //type==数据类型（1：上报进入游戏，2：升级上报接口，3：删除角色，4：创建角色）
    public static void uploadUserData(int type, String strGuildServerId, String strGuildServerName, String strRoleId, String strRoleName,
                                      int iLevel, int iVipLevel, int iSex, String strGuildName, long nCreateTime, long nTimeStamp){


        // Reports made before login are dropped entirely, and PlayergameInfo keeps its previous
        // value.
        if (!loginSuccess) {
            return;
        }
        final GameInfo gameInfo = new GameInfo();

        gameInfo.setRoleId(strRoleId);
        // Levels are sent as decimal strings; for example, 35 becomes "35".
        gameInfo.setRoleLevel(""+iLevel);
        gameInfo.setRoleName(strRoleName);

        // Both the zone id and the server id come from strGuildServerId.
        gameInfo.setZoneId(strGuildServerId);
        gameInfo.setServerId(strGuildServerId);
        gameInfo.setZoneName(strGuildServerName);

        gameInfo.setVipLevel(""+iVipLevel);
        //战力
        gameInfo.setRolePower("1");
        //金币
        gameInfo.setBalance("1");
        //角色创建时间
        gameInfo.setCreateTime( String.valueOf(nCreateTime));
        //帮会
        gameInfo.setPartyName(strGuildName);
        //上报参数保存下来，供支付、注销、退出使用
        PlayergameInfo = gameInfo;

        // The role data is stored before the type check, so type 3 and unknown types also replace
        // the saved data without reporting it.
        if (type == 1) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    //上报数据
                    YYReleaseSDK.getInstance().setGameInfo(instance, gameInfo, true, mICallback);
                    Log.d("unity HMLMainActivity","调用sdk角色上报接口__角色进入游戏");
                }
            });

        }else if(type == 2){
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    //上报数据
                    YYReleaseSDK.getInstance().levelUpdate(instance, gameInfo);
                    Log.d("unity HMLMainActivity","调用sdk角色上报接口__角色升级");
                }
            });
        }else if(type == 3){
            //删除角色不上报

        }else if(type == 4){
            // Type 4 sends the create-role call and then the same enter-game report as type 1.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    //上报数据
                    YYReleaseSDK.getInstance().createRole(instance, gameInfo,mICallback);
                    YYReleaseSDK.getInstance().setGameInfo(instance, gameInfo, true, mICallback);
                    Log.d("unity HMLMainActivity","调用sdk角色上报接口__创建角色");
                }
            });

        }

    }

    public static void logout() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Passes the last stored role data, which stays null until uploadUserData has run
                // after login.
                YYReleaseSDK.getInstance().onSdkLogOut(instance,PlayergameInfo,mICallback);
                Log.d("unity HMLMainActivity","调用SDK注销接口");
            }
        });

    }

    public static void buy(String extra, String strUserID, String strBuyGold, String strPrice, String strProductName, String strProductId, String strProductDesc, int nRMBPrice, int nGoldPrice,  String strLocalPrice, String Sign) {
        Log.d("unity HMLMainActivity","SDK start buy");
        // With goldRatio 1, the ratio sent below is "1000".
        final int goldRatio = 1;
        String mPayPointUrl = "http://api.pay-server.example/game.php/Api/pay/yiyuan5";
        // The extension field and the CP order id both take the extra string, and the money field
        // takes nGoldPrice as a decimal string.
        GamePayInfo gamePayInfo = new GamePayInfo();
        //扩展参数 至关重要
        gamePayInfo.setExtInfo(extra);


        //玩家支付金额
        gamePayInfo.setMoney(""+nGoldPrice);

        //服务器支付回调地址 充值必须传值
        gamePayInfo.setNotifyUrl(mPayPointUrl);

        //订单号
        gamePayInfo.setCpOrderId(extra);

        gamePayInfo.setProductCount(1);
        //商品id
        gamePayInfo.setProductId(strProductId);

        //道具名称
        gamePayInfo.setProductName(strProductName);


        //游戏服务器内部按多少金币算(1元=xx游戏币)，做为游戏币计算
        gamePayInfo.setRatio("" + goldRatio*1000);

        SDKUtils.getAppId(instance);
        //签名
        gamePayInfo.setSign(Sign);

        Log.d("unity HMLMainActivity","argProductName=========="+strProductName);


        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Payment uses PlayergameInfo from the last accepted uploadUserData call; it is
                // null if none has run since login.
                YYReleaseSDK.getInstance().doPay(instance, PlayergameInfo, gamePayInfo, mICallback);
            }
        });
    }

    public static void customFunction(int nFunction) {
        Log.d("unity HMLMainActivity","customFunction==========");
        try {
            // The SDK method is looked up by reflection on each call; any failure, including a
            // missing method, is caught and its stack trace printed.
            Class target = Class.forName("com.dralato.release.YYReleaseSDK");
            Method interfaceMethod = target.getDeclaredMethod("customFunction", int.class);
            interfaceMethod.invoke(target, nFunction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void buyItem(int nGoldSendOut, int i, int nRMBMoney, int nGoldMoney, int nFunctionType, String nOrderNo, String nOrderTime) {

       }
    //获取渠道ID
    public static String getChannelID() {
        return "700001";
    }


    /**
     * android 返回键 退出游戏*/
    @Override
    public void onBackPressed() {
        // A back press opens the confirmation dialog instead of finishing the activity directly.
        exit();
    }

    public static void exit(){
        // The negative button has a null listener, so cancelling only closes the dialog.
        new AlertDialog.Builder(HMLMainActivity.instance)
        .setTitle("退出").setMessage("是否退出游戏?")
            //积极
            .setPositiveButton("确定",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog ,int which)
                    {
                        exitGame();
                    }

                })
            //消极
            .setNegativeButton("取消",null).show();
    }

    public static void exitGame(){
        // Order: finish the activity, tell the SDK to destroy, then end the process.
        instance.finish();
        //退出接口
        YYReleaseSDK.getInstance().onSdkDestory(instance);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    //游戏截屏功能
    public static  String getSDPath()
    {
        // The app-specific external files directory; the screenshot helpers build their paths from
        // it.
        return instance.getApplicationContext().getExternalFilesDir(null).getPath();
    }

    /**
     * maxWidth is compared against the encoded size in KB. The loop lowers JPEG quality by 10 per
     * pass, starting again at 100, and stops after the pass at quality 0.
     */
    private static Bitmap compressImage(Bitmap image, int maxWidth)
    {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int options = 100;

        /* 压缩Bitmap到输出流中 */
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);

        int partLength = 10;

        /* 循环判断压缩后图片是否大于maxWidth kb,大于继续压缩 */
        while ((out.toByteArray().length / 1024) > maxWidth && options >= 0)
        {
            out.reset();

            /* 压缩Bitmap到输出流中 */
            image.compress(Bitmap.CompressFormat.JPEG, options, out);

            /* 每次质量减少10 */
            options -= partLength;
        }

        /* 把压缩后的数据out存放到ByteArrayInputStream中 */

        ByteArrayInputStream input
            = new ByteArrayInputStream(out.toByteArray());

        /* 把ByteArrayInputStream数据生成图片 */
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, null);

        return bitmap;
    }

    public static void initScreenCapturer() {
        // The full path is built only for the log; Unity receives just the file name.
        String path = getSDPath() + File.separator +"capturer.png";
        Log.d("unity HMLMainActivity","captureImage : " + path);
        UnityPlayer.UnitySendMessage("SDKGameObject", "OnCapturer", "capturer.png");
    }

    public static void setScreenImage(String fileName, Activity activity) {
        try {
            String imagePath = getSDPath() + File.separator +fileName;
            // Asks the media scanner to index the file, then sends Unity the name on
            // UpdateCapturer; exceptions are only logged.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
            UnityPlayer.UnitySendMessage("SDKGameObject", "UpdateCapturer", fileName);
        } catch (Exception e) {
            Log.e("unity HMLMainActivity",e.toString());
        }
    }

    public static void updateScreenImage(String fileName) {
        //压缩图片并保存
        String imagePath = getSDPath() + File.separator +fileName;

        if(fileIsExists(imagePath)){
            try {
                //根据路径获取数据
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // Shrinks the image to 50 KB or to the lowest quality tried, then encodes it again
                // as JPEG at quality 90 and overwrites the same path.
                Bitmap bm = compressImage(bitmap,50);
                FileOutputStream os = new FileOutputStream(imagePath);
                //做压缩处理
                bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.flush();
                os.close();
                Log.d("unity HMLMainActivity","success : " + imagePath);
            } catch (Exception e) {
                Log.e("unity HMLMainActivity",e.toString());
            }

        }else {
            Log.d("unity HMLMainActivity", "updateScreenImage file not exist ! "+ imagePath);
        }
    }

    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            // Returns false when the file is missing or when File throws; otherwise true.
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    public static void restartApplication() {
        Log.d("unity HMLMainActivity","restartApplication :::");

        new Thread() {
            public void run() {

                // A new thread starts the launch activity with CLEAR_TOP and then kills this
                // process, while the calling thread finishes the activity at once.
                Intent intent = instance.getBaseContext().getPackageManager().getLaunchIntentForPackage(instance.getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                instance.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        instance.finish();
    }

    public void checkVirtualMenu() {
        // The menu is hidden only while the window has focus.
        if (m_isFocus) {
            hideVirtualMenu();
        }
    }

    @SuppressLint("NewApi")
    protected void hideVirtualMenu() {
        Log.d("unity HMLMainActivity"," hideVirtualMenu");
        if (!hasNavBar(instance)) {
            Log.d("unity HMLMainActivity"," hideVirtualMenu hasNavBar false !");
            return;
        }

        try {
            // From API 12 to 18 only the hide-navigation flag is set; from API 19 the sticky
            // immersive flags also hide the status bar and keep the bars hidden after a swipe.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //lower api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            Log.d("unity HMLMainActivity"," hideVirtualMenu try catch"+e.toString());
        }
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // An id of 0 means the framework resource does not exist, and the permanent menu key check
        // decides instead.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);

            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // The system property overrides the resource: "1" forces no bar, "0" forces a bar, and
            // any other value or null keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Reads the hidden SystemProperties class by reflection on API 19 and up; any
                // Throwable leaves null, which hasNavBar treats as no override.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
            YYReleaseSDK.getInstance().onSdkPause(instance);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                YYReleaseSDK.getInstance().onSdkStop(instance);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                YYReleaseSDK.getInstance().onSdkResume(instance);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                YYReleaseSDK.getInstance().onSdkStart(instance);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                YYReleaseSDK.getInstance().onRestart(instance);
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                YYReleaseSDK.getInstance().onNewIntent(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                YYReleaseSDK.getInstance().onSdkDestory(instance);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //对应不同的Activity在合适的时机进行调用
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Callback for the result from requesting permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //在这里回调权限申请结果
        PermissionUtil.StorageRightsTip(this,requestCode,permissions,grantResults);
        //判断必要权限是否接受，都接受后再初始化SDK
        if(!isInit)
            if(requestCode == PermissionUtil.necessary_RequestCode){
                initSDK();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored first so that checkVirtualMenu sees the new focus state.
        m_isFocus = hasFocus;
        checkVirtualMenu();
    }

}
