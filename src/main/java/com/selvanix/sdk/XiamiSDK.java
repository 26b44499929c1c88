/*
 * Gives the SDK its static entry points: one-time setup, generic API calls, account login and
 * binding, and reading or writing audio file tags. init puts the key, secret and SDK version into
 * AppConfig, then sets up MusicApi and the web layer. The request and login methods go through
 * MusicApi. login exchanges a caller token for access tokens and stores them. When the server says
 * the account must be bound, login replaces PackageInfo.LOGIN_URL, which bind then opens in
 * XMLoginActivity. Login state is read back from TokenManager, where the open id "NONE" counts as
 * logged out.
 */
package com.selvanix.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.selvanix.api.AppConfig;
import com.selvanix.api.MusicApi;
import com.selvanix.common.api.parser.JsonParser;
import com.selvanix.web.core.WebConfig;
import com.selvanix.web.core.WebManager;
import com.selvanix.audio.TagUtil;
import com.selvanix.audio.parsers.TagParser;
import com.selvanix.core.api2.ApiClient;
import com.selvanix.core.api2.TokenManager;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.util.ApiConfig;
import com.selvanix.core.util.DeviceUtil;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.sdk.account.ILoginCallback;
import com.selvanix.sdk.account.XMLoginActivity;
import com.selvanix.sdk.account.XMLoginPlugin;
import com.selvanix.sdk.entities.LocalSongTag;
import com.selvanix.sdk.entities.LoginResult;
import com.selvanix.sdk.entities.TokenInfo;
import com.selvanix.sdk.entities.XMLoginConfig;
import com.selvanix.sdk.webview.XMWebPlugin;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Xiami SDK 入口类。{@link #init(Context, String, String)}为业务方首先需要调用的接口。
 *
 * <ul>
 *     <li>{@link #init(Context, String, String)} 初始化方法</li>
 *     <li>{@link #bind(Context, String, XMLoginConfig)} 调用此方法进行虾米账号绑定</li>
 *     <li>{@link #login(String, ILoginCallback)} 获取API Token Info，进行请求</li>
 *     <li>{@link #xiamiSDKRequest(String, HashMap)} 如果有特殊的请求方式，通过此方法请求</li>
 * </ul>
 */
public class XiamiSDK {
    private static final String TAG = "XiamiSDK";
    /**
     * Guards init so only the first call configures anything; later calls return at once, even
     * when they pass different keys.
     */
    private static boolean isInited = false;

    /**
     * 初始化客户端
     *
     * @param context   应用上下文
     * @param appKey    申请的key
     * @param appSecret 申请的secret
     */
    public static void init(Context context, String appKey, String appSecret) {
        // This overload always passes true for isDebug.
        init(context, appKey, appSecret, true);
    }

    /**
     * 初始化客户端
     *
     * @param context   应用上下文
     * @param appKey    申请的key
     * @param appSecret 申请的secret
     * @param isDebug   是否是Debug模式
     */
    public static void init(Context context, String appKey, String appSecret, boolean isDebug) {
        if (isInited) {
            return;
        }
        isInited = true;
        // Key, secret and version go into AppConfig before MusicApi.init runs, and web setup comes
        // last.
        AppConfig.APP_KEY = appKey;
        AppConfig.APP_SECRET = appSecret;
        AppConfig.APP_VERSION = PackageInfo.SDK_VERSION;

        MusicApi.init(context, isDebug);

        initWeb(context);
    }

    /**
     * Builds a WebConfig from the channel id, this device's id and fixed name, version and key
     * strings in the online environment. It then registers the login plugin and the web plugin
     * with WebManager.
     */
    private static void initWeb(Context context) {
        String channelId = PackageInfo.CHANNEL_ID;
        String deviceId = DeviceUtil.getDeviceID(context);
        String versionName = "XMSDK";
        String versionCode = "2020100";
        String appKey = "xiamisdk";
        WebConfig.Environment environment = WebConfig.Environment.ONLINE;

        // The constructor takes appKey before versionName and versionCode, which is not the order
        // the locals are declared in.
        WebConfig webConfig = new WebConfig(channelId, deviceId, appKey, versionName, versionCode, environment);
        WebManager.init(webConfig, context);
        // 注册登录插件
        WebManager.registerPlugin(new XMLoginPlugin());
        // 注册虾米，增加自定义的插件
        WebManager.registerPlugin(new XMWebPlugin());
    }

    /**
     * 通用api请求接口
     */
    public static String xiamiSDKRequest(String method, HashMap<String, Object> params)
            throws NoSuchAlgorithmException, IOException, AuthExpiredException, ResponseErrorException {
        // Passes the method and parameters straight to MusicApi and returns the raw JSON string;
        // failures are not caught here and surface as the declared checked exceptions.
        return MusicApi.queryMusicJsonString(method, params);
    }

    /**
     * 如需设置独立开发环境，测试用
     * 请注意设置独立开发环境后，需要把{@link PackageInfo#LOGIN_URL}也修改到相应的测试环境。
     *
     * @param apiHost 主机名
     */
    public static void setApiHost(String apiHost) {
        ApiConfig.API_HOST = apiHost;
        ApiClient.API_ENDPOINT = "https://" + ApiConfig.API_HOST + "/api";
        ApiClient.ENDPOINT = "https://" + ApiConfig.API_HOST + "/sdk";
        ApiClient.TOKEN_URL = "https://" + ApiConfig.API_HOST + "/api" + "/oauth2/token";
    }

    /**
     * 第三方直接获取access token，绕过 open id
     */
    @Deprecated
    public static LoginResult ThirdPartyLogin(String thirdPartyToken) {
        // The result's state comes from the response, or is -1 when there is no response at all.
        LoginResult result = new LoginResult();
        Map<String, Object> params = new HashMap<>();
        params.put("token", thirdPartyToken);
        ApiResponse<TokenInfo> response = MusicApi.queryMusic("account.oauth", params);
        if (response != null) {
            result.setState(response.getState());
            if (response.isResponseValid()) {
                if (response.getData() != null) {
                    JsonParser<TokenInfo> parser = new JsonParser<>(TokenInfo.class);
                    TokenInfo tokenInfo = parser.parse(response.getData());
                    // Tokens are stored only when an access token is present, and the open id is
                    // stored as "NONE", the same value isLogin treats as logged out.
                    if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getAccessToken())) {
                        MusicApi.storeToken(tokenInfo.getAccessToken(), tokenInfo.getRefreshToken(), tokenInfo.getAccessExpires(), String.valueOf(tokenInfo.getUserId()), "NONE");
                        result.setTokenInfo(tokenInfo);
                    }
                }
            } else {
                // On an invalid response only the server message is copied, and tokenInfo stays
                // unset.
                result.setMessage(response.getMessage());
            }
        } else {
            result.setState(-1);
        }
        return result;
    }

    /**
     * 注销
     */
    public static void logout() {
        MusicApi.delete();
    }

    /**
     * 判断是否已经登录
     */
    public static boolean isLogin() {
        // Logged in means the stored open id is anything other than "NONE"; equals is called on
        // getOpenId's result, so that result must not be null.
        return !TokenManager.getOpenId().equals("NONE");
    }

    public static boolean isLogin(String openId) {
        // Checks that a given open id is the one stored; passing "NONE" or null gives false.
        return !"NONE".equals(openId) && TokenManager.getOpenId().equals(openId);
    }

    public static void enableLog(boolean enable) {
        MusicApi.enableLog(enable);
    }

    /**
     * 写入文件 tag
     *
     * @param fileAbsPath 文件路径
     * @param fieldInfo   tag 字段
     * @param dataSrc     APIC 数据
     * @param mimeType    dataSrc 的 mimeType
     * @return true / false
     */
    public static boolean writeFileTags(String fileAbsPath, Map<String, String> fieldInfo, byte[] dataSrc, String mimeType) {
        return com.selvanix.audio.TagUtil.writeFileTags(fileAbsPath, fieldInfo, dataSrc, mimeType);
    }

    /**
     * Maps a LocalSongTag onto TagParser field names, with disc and track turned into strings
     * (track 3 is stored as "3"), and writes it with the picture bytes.
     */
    public static boolean writeFileTags(String fileAbsPath, LocalSongTag tag, byte[] dataSrc) {
        Map<String, String> fieldInfo = new HashMap<>();
        fieldInfo.put(TagParser.FiledName.TITLE.name(), tag.getSongName());
        fieldInfo.put(TagParser.FiledName.SINGER.name(), tag.getSingers());
        fieldInfo.put(TagParser.FiledName.ALBUM.name(), tag.getAlbumName());
        fieldInfo.put(TagParser.FiledName.ARTIST.name(), tag.getArtistName());
        fieldInfo.put(TagParser.FiledName.DISC.name(), String.valueOf(tag.getCdSerial()));
        fieldInfo.put(TagParser.FiledName.TRACK.name(), String.valueOf(tag.getTrack()));

        // The picture is always labelled PNG, whatever its bytes hold.
        String imgMimeType = "image/png";

        // The map is built before this check, so a null tag throws earlier; a null picture returns
        // false and nothing is written.
        if (dataSrc == null) {
            Log.e(TAG, "writeFileTags: byteArray is null");
            return false;
        }
        return XiamiSDK.writeFileTags(fileAbsPath, fieldInfo, dataSrc, imgMimeType);
    }

    public static Map<String, String> readFileTags(String fileAbsPath) {
        // A missing file gives null rather than an empty map, so callers need a null check.
        if (!new File(fileAbsPath).exists()) {
            Log.e(TAG, "readFileTags, file not exists");
            return null;
        }

        return com.selvanix.audio.TagUtil.readFileTags(fileAbsPath);
    }

    public static Bitmap readAPIC(String fileAbsPath, BitmapFactory.Options opts) {
        // Same existence check as readFileTags; opts goes to TagUtil unchanged for decoding the
        // embedded picture.
        if (!new File(fileAbsPath).exists()) {
            Log.e(TAG, "readAPIC, file not exists");
            return null;
        }
        return com.selvanix.audio.TagUtil.readAPIC(fileAbsPath, opts);
    }

    /**
     * 绑定虾米账号，即弹出虾米账号登录页面
     *
     * @param context       {@link Context}
     * @param token         token 由业务方提供
     * @param xmLoginConfig 登录页面配置
     */
    public static void bind(Context context, String token, XMLoginConfig xmLoginConfig) {
        // A null context is ignored, and no callback reports it.
        if (context != null) {
            // Config and caller token travel as intent extras under the keys that XMLoginActivity
            // reads back in onCreate.
            Intent intent = new Intent(context, XMLoginActivity.class);
            intent.putExtra(XMLoginActivity.CONFIG, xmLoginConfig);
            intent.putExtra(XMLoginActivity.TOKEN, token);
            context.startActivity(intent);
        }
    }

    /**
     * 获取 access token信息
     *
     * @param token    token 由业务方提供
     * @param callback {@link ILoginCallback}
     */
    public static void login(String token, ILoginCallback callback) {
        // An existing session skips the network call. The stored user id is parsed as a long, so a
        // non-numeric stored id throws NumberFormatException.
        if (isLogin()) {
            if (callback != null) {
                callback.onLoginSuccess(TokenManager.getOpenId(), Long.parseLong(TokenManager.getUserId()));
            }
            return;
        }
        LoginResult result = new LoginResult();
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        // The request runs on the calling thread, and the outcome reaches the caller only through
        // the callback.
        ApiResponse<TokenInfo> response = MusicApi.queryMusic("account.sdk-login", params);
        if (response != null) {
            result.setState(response.getState());
            if (response.isResponseValid()) {
                if (response.getData() != null) {
                    JsonParser<TokenInfo> parser = new JsonParser<>(TokenInfo.class);
                    TokenInfo tokenInfo = parser.parse(response.getData());
                    if (tokenInfo != null) {
                        // When binding is needed, no token is stored; the server's login URL
                        // replaces PackageInfo.LOGIN_URL so that a later bind opens that page.
                        if (tokenInfo.isNeedBind()) {
                            // 更新login url
                            PackageInfo.LOGIN_URL = tokenInfo.getLoginUrl();
                            if (callback != null) {
                                callback.onBindAccount(tokenInfo.getOpenId(), tokenInfo.getUserId());
                                return;
                            }
                        } else {
                            // An empty open id is stored as "NONE", so isLogin still reports false
                            // afterwards, while the callback receives the raw, possibly empty,
                            // open id.
                            String openId = TextUtils.isEmpty(tokenInfo.getOpenId()) ? "NONE" : tokenInfo.getOpenId();
                            MusicApi.storeToken(tokenInfo.getAccessToken(), tokenInfo.getRefreshToken(), tokenInfo.getAccessExpires(), String.valueOf(tokenInfo.getUserId()), openId);
                            result.setTokenInfo(tokenInfo);
                            if (callback != null) {
                                callback.onLoginSuccess(tokenInfo.getOpenId(), tokenInfo.getUserId());
                                return;
                            }
                        }
                    } else {
                        // Error codes: -1 when a valid response has no data or parses to no token
                        // info, the server state for an invalid response, and -2 when there is no
                        // response at all.
                        if (callback != null) {
                            callback.onError(-1);
                            return;
                        }
                    }
                } else if (callback != null) {
                    callback.onError(-1);
                }
            } else {
                if (callback != null) {
                    callback.onError(response.getState());
                    return;
                }
            }
        } else {
            if (callback != null) {
                callback.onError(-2);
                return;
            }
        }
    }
}
