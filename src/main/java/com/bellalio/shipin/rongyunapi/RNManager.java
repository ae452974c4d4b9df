/*
 * Exposes a set of device helpers to JavaScript under the module name "RNManager": a phone-state
 * permission check and request, content-URI path lookup, Umeng sharing and third-party login,
 * cache size and clearing, vibration, local notifications, installed-app and brand queries, and
 * app-store navigation. The methods share no mutable state; the only field is the final context.
 * Results go back through the Callback the script passes, either as a single value or as a
 * WritableMap with a success flag. The share and login methods turn the script's integer type into
 * a SHARE_MEDIA value through getShareType and report later, from the SDK listener. Many methods
 * go through the current activity, so they expect one to be in the foreground.
 */
package com.bellalio.shipin.rongyunapi;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.bellalio.shipin.tool.CacheCleanManager;
import com.bellalio.shipin.tool.MyNotificationManager;
import com.bellalio.shipin.util.LogUtils;
import com.bellalio.shipin.util.ROMUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RNManager extends ReactContextBaseJavaModule {
    /**
     * Request code sent with the phone-state permission request; the grant or denial arrives at
     * the current activity's onRequestPermissionsResult with this code, so a handler there can
     * tell this request apart.
     */
    public static final int REQUEST_READ_PHONE_STATE = 100;
    /**
     * Set once by the constructor; the cache, installed-package, analytics and app-store methods
     * use it, while the others call getReactApplicationContext(), which returns the context given
     * to super.
     */
    private final ReactApplicationContext mReactContext;
    @Override
    public String getName() {
        // Name under which JavaScript finds this module in NativeModules.
        return "RNManager";
    }
    public RNManager(ReactApplicationContext reactContext){
        super(reactContext);
        mReactContext = reactContext;
    }

    //调用rn的测试方法
    @ReactMethod
    public void test(Callback cb){
        cb.invoke("some how ");
    }

    //判断电话状态权限
    @ReactMethod
    public void checkPhoneCall(Callback cb) {
        // Runtime permissions exist only from API 23 (M); below that the permission is granted at
        // install time, so "authorized" is reported without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                cb.invoke("authorized");
            } else {
                cb.invoke("restricted");
            }
        } else {
            cb.invoke("authorized");
        }
    }

    //申请电话状态权限
    @ReactMethod
    public void requestPermission(){
        String permissions[] = {Manifest.permission.READ_PHONE_STATE};
        // Shows the system dialog over the current activity; the script gets no result back and
        // has to call checkPhoneCall again to learn the outcome.
        ActivityCompat.requestPermissions(this.getReactApplicationContext().getCurrentActivity(),permissions,REQUEST_READ_PHONE_STATE);
    }

    //根据uri获取绝对路径
    @ReactMethod
    public void getFilePathFromContentUri(String path, Callback cb) {
        Uri contentUri = Uri.parse(path);
        String[] filePathColumn = {MediaStore.Audio.Media.DATA};
        // Reads the DATA column for the given URI and returns the first row's value; a null cursor
        // or an empty result leaves the empty string, so the script should treat "" as not found.
        Cursor cursor =
                this.getCurrentActivity().getContentResolver().query
                        (contentUri, filePathColumn, null, null, null);
        String filePath = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
            }
            // The cursor is closed on both the found and the empty path.
            cursor.close();
        }
        cb.invoke(filePath);
    }

    /**
     * Second script-side name for the same lookup; both arguments are forwarded unchanged, so the
     * callback result is identical.
     */
    @ReactMethod
    public void mediaContentToPath(String path, Callback cb) {
        getFilePathFromContentUri(path, cb);
    }
    /**
     * 友盟统一分享
     * @param type 分享类型
     * @param imageUrl 图片链接
     * @param title 分享内标题
     * @param desc 分享描述
     * @param url 分享链接
     * @param callback 分享结果回调
     */
    @ReactMethod
    public void shareLink(Integer type, String imageUrl, String title,
                          String desc, String url, final Callback callback) {
        // One map is filled by whichever listener method fires and then sent; onStart leaves it
        // untouched. success is true only from onResult, an error carries the throwable's
        // toString(), and cancellation carries a fixed message.
        final WritableMap map = Arguments.createMap();
        // The image URL only supplies the thumbnail; the shared media is the web link built next.
        UMImage image = new UMImage(this.getCurrentActivity(), imageUrl);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(desc);
        // getShareType picks the target: type 2 shares to WEIXIN, for example, while an unmapped
        // type such as 0 falls back to QQ.
        new ShareAction(this.getCurrentActivity())
                .setPlatform(getShareType(type))
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        map.putBoolean("success", true);
                        map.putString("message", "");
                        callback.invoke(map);
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        map.putBoolean("success", false);
                        map.putString("message", throwable.toString());
                        callback.invoke(map);
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        map.putBoolean("success", false);
                        map.putString("message", "用户取消分享");
                        callback.invoke(map);
                    }
                }).share();
    }

    /**
     * 友盟分享图片
     * @param type 分享类型
     * @param imagePath 图片路径
     * @param callback 分享结果回调
     */
    @ReactMethod
    public void shareImage(Integer type, String imagePath, final Callback callback) {
        // Same result shape as shareLink, except that the error message comes from getMessage()
        // and each listener step is also logged with the platform name.
        final WritableMap map = Arguments.createMap();
        ShareAction action = new ShareAction(this.getCurrentActivity());
        // The decoded Bitmap serves as both the shared image and its thumbnail.
        Bitmap bitmapImg = BitmapFactory.decodeFile(imagePath);
        UMImage image = new UMImage(this.getCurrentActivity(), bitmapImg);
        image.setThumb(new UMImage(this.getCurrentActivity(), bitmapImg));
        action.setPlatform(getShareType(type))
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.d("RNManager","Start:"+share_media.name()+","+share_media.toSnsPlatform());
                    }
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        LogUtils.d("RNManager","Result:"+share_media.name()+","+share_media.toSnsPlatform());
                        map.putBoolean("success", true);
                        map.putString("message", "");
                        callback.invoke(map);
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtils.d("RNManager","Error:"+share_media.name()+","+share_media.toSnsPlatform()+","+throwable.getMessage());
                        map.putBoolean("success", false);
                        map.putString("message", throwable.getMessage());
                        callback.invoke(map);
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        LogUtils.d("RNManager","Cancel:"+share_media.name()+","+share_media.toSnsPlatform());
                        map.putBoolean("success", false);
                        map.putString("message", "取消分享");
                        callback.invoke(map);
                    }
                }).share();

    }
    //qq登录按钮
    @ReactMethod
    public void signWithQQ(final Callback callback) {
        // Fetches the QQ profile through Umeng. On completion the SDK's key/value map is copied
        // into the result under the keys the script reads, with gender stored as unionGender.
        // Error and cancel both send only isSuccess false, with no reason attached.
        final WritableMap params = Arguments.createMap();
        UMShareAPI.get(this.getReactApplicationContext()).getPlatformInfo(getCurrentActivity(), SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                params.putBoolean("isSuccess",true);
                params.putString("uid", map.get("uid"));
                params.putString("openid", map.get("openid"));
                params.putString("unionId", map.get("unionId"));
                params.putString("accessToken", map.get("accessToken"));
                params.putString("expiration", map.get("expiration"));

                params.putString("name", map.get("name"));
                params.putString("iconurl", map.get("iconurl"));
                params.putString("unionGender", map.get("gender"));
                params.putString("originalResponse", map.get("originalResponse"));
                callback.invoke(params);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                params.putBoolean("isSuccess",false);
                callback.invoke(params);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                params.putBoolean("isSuccess",false);
                callback.invoke(params);
            }
        });

    }

    //根据第三方登录图标类型获取用户信息
    @ReactMethod
    public void getUserInfoWithPlatform(int type, Callback callback){
        // Same flow as signWithQQ but for the platform chosen by getShareType, so type 5 asks SINA
        // and an unknown type asks QQ. Here the union id is read from the lowercase "unionid" key.
        final WritableMap params = Arguments.createMap();
        SHARE_MEDIA platform = getShareType(type);
        UMShareAPI.get(getReactApplicationContext()).getPlatformInfo(getCurrentActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                params.putBoolean("isSuccess",true);
                params.putString("uid", map.get("uid"));
                params.putString("openid", map.get("openid"));
                params.putString("unionId", map.get("unionid"));
                params.putString("accessToken", map.get("accessToken"));
                params.putString("expiration", map.get("expiration"));
                params.putString("name", map.get("name"));
                params.putString("iconurl", map.get("iconurl"));
                params.putString("unionGender", map.get("gender"));
                params.putString("originalResponse", map.get("originalResponse"));
                callback.invoke(params);
            }
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                params.putBoolean("isSuccess",false);
                callback.invoke(params);
            }
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                params.putBoolean("isSuccess",false);
                callback.invoke(params);
            }
        });
    }
    //解绑第三方登录
    @ReactMethod
    public void deleteOauth(int type){
        // Removes the stored authorization for the mapped platform; every listener method is
        // empty, so the script gets neither a result nor an error back.
        SHARE_MEDIA platform = getShareType(type);
        UMShareAPI.get(getReactApplicationContext()).deleteOauth(getCurrentActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }
            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }
    //读缓存
    @ReactMethod
    public void getCacheSize(Callback cb) throws Exception{
        // Passes on whatever CacheCleanManager.getCacheSize returns; any exception it throws
        // propagates out of this bridge method.
        cb.invoke(CacheCleanManager.getCacheSize(mReactContext));
    }
    //清除缓存
    @ReactMethod
    public void clearAllCache(){
        CacheCleanManager.clearAllCache(mReactContext);
    }
    //震动1次
    @ReactMethod
    public void vibrate() {
        // Duration is in milliseconds: 300 ms here against 150 ms in vibrateLight.
        // Vibrator.vibrate(long) needs the VIBRATE permission in the manifest.
        Vibrator v = (Vibrator) getReactApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        //参数为震动时间
        v.vibrate(300);
    }
    //轻震动
    @ReactMethod
    public void vibrateLight(){
        Vibrator v = (Vibrator) getReactApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(150);
    }
    //本地通知
    @ReactMethod
    public void sendLocalNotification(ReadableMap params){
        // The ReadableMap is handed over unchanged; MyNotificationManager, not this method,
        // decides which keys it uses.
        MyNotificationManager.sendLocalNotification(getReactApplicationContext(),params);
    }
    //清除本地通知
    @ReactMethod
    public void clearNotification(){
        MyNotificationManager.clearNotification(getReactApplicationContext());
    }
    //获取手机品牌
    @ReactMethod
    public void getPhoneBrand(Callback cb){
        // Build.BRAND is the brand string set by the manufacturer, passed as-is without changing
        // its case.
        cb.invoke(Build.BRAND);
    }
    //获取分享平台
    private SHARE_MEDIA getShareType (Integer type) {
        // Maps the script's integer to a target: 1 WEIXIN_CIRCLE, 2 WEIXIN, 3 QZONE, 4 QQ, 5 SINA,
        // and any other value keeps the QQ default. The parameter is an Integer, so a null
        // argument throws when the switch unboxes it.
        SHARE_MEDIA shareMedia = SHARE_MEDIA.QQ;
        switch (type) {
            case 1:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 2:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case 4:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case 5:
                shareMedia = SHARE_MEDIA.SINA;
                break;
        }
        return shareMedia;

    }
    //判断是否安装微博
    @ReactMethod
    public void isWeiboAvailable(Callback cb){
        // Walks every installed package and reports true if any name equals the literal. Names are
        // lowercased with a fixed locale so the comparison doesn't depend on the device language.
        // The loop has no break, so the whole list is always scanned.
        boolean result = false;
        PackageManager packageManager = mReactContext.getApplicationContext().getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            String name = info.packageName.toLowerCase(Locale.ENGLISH);
            if ("com.sina.weibo".equals(name)) {
                result = true;
            }
        }
        cb.invoke(result);
    }
    //向友盟传递userId
    @ReactMethod
    public void setUmengLogin(String userId){
        LogUtils.d("RNManager","userId");
        // Reports the user id to Umeng analytics as a "__register" event with one attribute,
        // "userid".
        Map<String,String> map = new HashMap<>();
        map.put("userid",userId);
        MobclickAgent.onEvent(mReactContext.getCurrentActivity(), "__register",map);
    }

    // 跳转应用市场
    @ReactMethod
    public void goAppMarket() {
        if (ROMUtils.isSamsung()) {
            goToSamsungMarket(mReactContext,mReactContext.getPackageName());

            return;
        }
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse("market://details?id="+mReactContext.getPackageName()));
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mIntent.resolveActivity(mReactContext.getPackageManager()) != null) {
            mReactContext.startActivity(mIntent);
        }
    }



    /**
     * setPackage limits the intent to that one store package. Returns false when that package
     * isn't installed and the start throws ActivityNotFoundException, and true once the start call
     * returns.
     */
    public static boolean goToSamsungMarket(Context context, String packageName) {
        Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId="
                + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 指定由三星应用商店打开
        intent.setPackage("com.sec.android.app.samsungapps");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
