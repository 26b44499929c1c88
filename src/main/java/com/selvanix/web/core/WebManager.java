/*
 * A static facade that stores the config and Context given to init and passes them to the windvane
 * library. It also keeps registries that mirror what it hands to that library: plugin namespaces,
 * JS patch rules, wrapped H5 event listeners, and the URL schemes that WebViewCoreClient lets the
 * WebView load. The bridge preprocessor registered in init reads the three plugin maps at call
 * time to decide whether a call passes. init must run before the cookie and cache helpers, because
 * they read the stored Context.
 */
package com.selvanix.web.core;

import android.content.Context;
import android.taobao.windvane.b.o;
import android.taobao.windvane.b_2;
import android.taobao.windvane.g.r;
import android.taobao.windvane.g.t;
import android.taobao.windvane.j.f;
import android.taobao.windvane.j.j;
import android.taobao.windvane.j.s;
import android.taobao.windvane.q.n;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.selvanix.webview.intercept.JsPatch;
import com.selvanix.webview.intercept.WebEvent;
import com.selvanix.webview.intercept.WebEventListener;
import com.selvanix.web.view.plugin.WebPlugin;
import com.selvanix.web.view.plugin.WebSetup;
import com.selvanix.web.view.util.JsonParams;
import com.selvanix.web.view.util.Logger;

public class WebManager {
	
	/**
	 * Set by init; every cookie and cache helper below passes it to the platform, so those helpers
	 * need init to have run first.
	 */
	private static Context appContext;
	
	/**
	 * The config last passed to init, returned as is by getWebInitConfig; it is null before init.
	 */
	private static WebConfig webInitConfig;
	
	/**
	 * Plugins registered as objects, keyed by namespace; the preprocessor in init asks these
	 * objects to authorize calls.
	 */
	private static Map<String, WebPlugin> pluginInstances = new HashMap<String, WebPlugin>();
	
	/**
	 * Namespaces registered only by class through the two-argument registerPlugin; calls to them
	 * pass the preprocessor with no further test.
	 */
	private static Map<String, Class<? extends android.taobao.windvane.g.d>> pluginClasses = new HashMap<String, Class<? extends android.taobao.windvane.g.d>>();

	/**
	 * Every namespace accepted by registerPluginClass, whether it came with an object or a class;
	 * the preprocessor lets through a namespace missing from here without any check.
	 */
	private static Map<String, Class<? extends android.taobao.windvane.g.d>> allPluginClasses = new HashMap<String, Class<? extends android.taobao.windvane.g.d>>();
	
	private static Map<String, JsPatch> jsPatches = new HashMap<String, JsPatch>();
	
	/**
	 * Maps each caller listener to the wrapper given to the event dispatcher, so that the wrapper
	 * can be found again to replace or remove it.
	 */
	private static Map<WebEventListener, android.taobao.windvane.m.b> eventListeners = new HashMap<WebEventListener, android.taobao.windvane.m.b>();
	
	/**
	 * Scheme prefixes that WebViewCoreClient leaves to the WebView. Because this is a HashSet,
	 * duplicates collapse and the iteration order is unspecified.
	 */
	private static Set<String> supportSchemes = new HashSet<String>();
	
	static {
		// Runs once, when the class is first used, before any init call and before the four
		// default schemes are added.
		WebSetup.setUp();
		addSupportScheme("http");
        addSupportScheme("https");
        addSupportScheme("ftp");
        addSupportScheme("file");
	}
	
	/**
	 * 初始化WebManager
	 * 
	 * @param config
	 *            初始化配置
	 * @param applicationContext
	 *            应用Context
	 */
	public static void init(WebConfig config, Context applicationContext) {

		// Both arguments are checked before any field is written, so a call that throws leaves the
		// previous config and Context in place.
		if (null == config) {
			throw new NullPointerException("WebManager config must not be null !!!");
		}
		if (null == applicationContext) {
			throw new NullPointerException("WebManager applicationContext must not be null !!!");
		}
        
		// Stored first because the device values read below through n use appContext.
		WebManager.webInitConfig = config;
		appContext = applicationContext;
		
		Logger.log("WebManager init"
				+ " (appKey,appTag,appVersion,ttid,deviceid,mode) = "
				+ config.appKey + "," + config.appTag + ","
				+ config.appVersion + "," + config.ttid + ","
				+ config.deviceId + "," + config.environment);
		Logger.log("WebManager init" + " (needLog,needPackageApp,needDebug,needMonitor) = "
				+ config.needLog + "," + config.needPackageApp + ","
				+ config.needDebug + "," + config.needMonitor);
		Logger.log("WebManager init" + " (defaultDomainPatternTrusted) = "
				+ config.defaultDomainPatternTrusted);
		Logger.log("WebManager init" + " (defaultDomainPatternThirdParty) = "
				+ config.defaultDomainPatternThirdParty);
		
		// A null pattern leaves the current o.DOMAIN_PATTERN as it is rather than clearing it; the
		// third-party pattern follows the same rule.
		if (null != config.defaultDomainPatternTrusted) {
			o.DOMAIN_PATTERN = config.defaultDomainPatternTrusted;
		}
		
		if (null != config.defaultDomainPatternThirdParty) {
			o.THIRD_PARTY_DOMAIN_PATTERN = config.defaultDomainPatternThirdParty;
		}
		
		// Any other environment value, including null, skips setEnvMode entirely.
		if (config.environment == WebConfig.Environment.DAILY) {
			b_2.setEnvMode(android.taobao.windvane.b.a_2.DAILY);
		} else if (config.environment == WebConfig.Environment.PRE) {
			b_2.setEnvMode(android.taobao.windvane.b.a_2.PRE);
		} else if (config.environment == WebConfig.Environment.ONLINE) {
			b_2.setEnvMode(android.taobao.windvane.b.a_2.ONLINE);
		}
		
		android.taobao.windvane.b.c appParams = new android.taobao.windvane.b.c();
		appParams.b = n.getImei(appContext);
		appParams.c = n.getImsi(appContext);
		appParams.e = config.appKey;
		appParams.a = config.ttid;
		appParams.g = config.appTag;
		appParams.h = config.appVersion;
		b_2.init(appContext, null, appParams);

		// Registered on each init call; it reads the static plugin maps when a call arrives, so
		// plugins registered later take effect without calling init again.
		r.registerJsbridgePreprocessor(new android.taobao.windvane.g.o() {
			@Override
			public boolean apiAuthCheck(String url, String namespace,
					String api, String param) {
				// Unknown or null namespaces pass. A class-registered namespace passes. A
				// namespace registered only as an object asks that object. For example, after
				// registerPlugin(plugin) with the name "Foo", "Foo" is in allPluginClasses but not
				// in pluginClasses, so the object's checkPluginAuth decides.
				boolean result = true;
				if (null != namespace) {
					if (allPluginClasses.containsKey(namespace)) {
						// This check comes before pluginInstances, so if a namespace was
						// registered both ways, the class entry wins and the object is never
						// asked.
						if (pluginClasses.containsKey(namespace)) {
							result = true;
						} else {
							if (pluginInstances.containsKey(namespace)) {
								result = pluginInstances.get(namespace).checkPluginAuth(
										url, namespace, api, param);
							}
						}
					}
				}
				Logger.log("WebManager apiAuthCheck" + " result,url,pluginName,methodName,params = "
						+ result + "," + url + "," + namespace + "," + api + "," + param);
				return result;
			}
		});
		
		// Returns each URL unchanged.
		android.taobao.windvane.webview.c.registerWVURLintercepter(new android.taobao.windvane.webview.d() {
			@Override
			public String dealUrlScheme(String url) {
				return url;
			}
		});

		// Applies the log flag both to the library and to the local Logger; the init log lines
		// above run before this flag is applied.
		b_2.openLog(config.needLog);
		Logger.setOpenLog(config.needLog);

		// These three package-app steps run in this order, and only when needPackageApp is set;
		// updateOnlineConfig repeats the last step on demand.
		if (config.needPackageApp) {
			s.registerWvPackageAppConfig(new f());
			j.getInstance().init(appContext, true);
			android.taobao.windvane.b.h.getInstance().updateConfig(
					android.taobao.windvane.b.h.a_2.WVConfigUpdateFromTypeCustom);
		}

		if (config.needDebug) {
			android.taobao.windvane.d.a_2.init();
		}

		if (config.needMonitor) {
			android.taobao.windvane.i.h.init();
		}

	}
	
	/**
	 * 更新在线参数配置
	 */
	public static void updateOnlineConfig() {
		// Issues the same custom-type update as init; nothing here checks whether init has run.
		Logger.log("WebManager updateConfig");
		android.taobao.windvane.b.h.getInstance().updateConfig(
				android.taobao.windvane.b.h.a_2.WVConfigUpdateFromTypeCustom);
	}
	
	/**
	 * 注册插件
	 * 
	 * @param plugin
	 *            WebPlugin对象
	 */
	public static boolean registerPlugin(WebPlugin plugin) {
		// A null plugin returns false. The namespace is the plugin's own name, and the object is
		// stored only if the class registration succeeds, so a blank name stores nothing.
		if (null != plugin) {
			String namespace = plugin.getPluginName();
			if (registerPluginClass(namespace, plugin.getClass())) {
				pluginInstances.put(namespace, plugin);
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * 注册插件
	 * 
	 * @param namespace
	 *            插件对应的namespace
	 * @param pluginClazz
	 *            插件对应的Class
	 */
	public static boolean registerPlugin(String namespace,
			Class<? extends android.taobao.windvane.g.d> pluginClazz) {
		// Also recording the class in pluginClasses makes the preprocessor pass every call to this
		// namespace without consulting any object.
		if (registerPluginClass(namespace, pluginClazz)) {
			pluginClasses.put(namespace, pluginClazz);
			return true;
		}
		return false;
	}
	
	/**
	 * Shared by both registerPlugin forms. It rejects a null or blank namespace (" " trims to
	 * empty) and a null class; otherwise it overwrites any earlier entry for the namespace and
	 * passes the pair to t.registerPlugin.
	 */
	private static boolean registerPluginClass(String namespace,
			Class<? extends android.taobao.windvane.g.d> pluginClazz) {
		if (null != namespace && !"".equals(namespace.trim())
				&& null != pluginClazz) {
			allPluginClasses.put(namespace, pluginClazz);
			Logger.log("WebManager registerPlugin" + " (name,clazz) = "
					+ namespace + "," + pluginClazz);
			t.registerPlugin(namespace, pluginClazz);
			return true;
		}
		return false;
	}
	
	/**
	 * 反注册插件
	 * 
	 * @param namespace
	 *            插件对应的namespace
	 */
	public static boolean unregisterPlugin(String namespace) {
		// Returns true only when the namespace was in allPluginClasses; the object and class
		// entries for the namespace are removed either way.
		boolean result = false;
		if (null != namespace) {
			if (allPluginClasses.containsKey(namespace)) {
				allPluginClasses.remove(namespace);
				t.unregisterPlugin(namespace);
				result = true;
				Logger.log("WebManager unregisterPlugin" + " (pluginName) = "
						+ namespace);
			}
			if (pluginInstances.containsKey(namespace)) {
				pluginInstances.remove(namespace);	
			}
			
			if (pluginClasses.containsKey(namespace)) {
				pluginClasses.remove(namespace);
			}
		}
		return result;
	}
	
	/**
	 * 是否是官方可信url
	 */
	public static boolean isDomainTrustedUrl(String url) {
		return o.isTrustedUrl(url);
	}

	/**
	 * 是否是第三方可信url
	 */
	public static boolean isDomainThirdPartyUrl(String url) {
		return o.isThirdPartyUrl(url);
	}

	/**
	 * 向指定H5页面发送事件
	 */
	public static void postEventToSpecifyH5(BaseWebView webView,
			String eventName, String eventParam) {
		Logger.log("WebManager postEventToSpecifyH5" + " (webView,eventName,eventParam) = "
				+ webView + "," + eventName + "," + eventParam);
		android.taobao.windvane.n.a_2.postNotificationToJS(webView, eventName, eventParam);
	}
	
	/**
	 * 向所有H5页面发送事件
	 */
	public static void postEventToAllH5(String eventName, String eventParam) {
		Logger.log("WebManager postEventToAllH5" + " (eventName,eventParam) = "
				+ eventName + "," + eventParam);
		android.taobao.windvane.n.a_2.postNotificationToJS(eventName, eventParam);
	}

	/**
	 * 注册指定H5页面事件监听器，webView为null时监听所有H5页面
	 */
	public static boolean addEventListenerFromSpecifyH5(
			final BaseWebView webView, final WebEventListener eventListener) {
		// A null listener registers nothing and returns false.
		if (null != eventListener) {
			// The wrapper ignores every event id except 3005 and returns null in every case.
			android.taobao.windvane.m.b windvaneListener = new android.taobao.windvane.m.b() {
				@Override
				public android.taobao.windvane.m.c onEvent(int id, android.taobao.windvane.m.a_2 windvaneEvent,
						Object... args) {
					// 3005: H5页面发出的事件通知
					if (id == 3005) {
						boolean isNeedBack = true;
						// With a non-null webView, events whose a field is a different object are
						// dropped; the test compares identity, not equals. A null webView lets
						// events from every page through.
						if (null != webView && webView != windvaneEvent.a) {
							isNeedBack = false;
						}
						// Only a String first argument becomes a WebEvent; any other payload is
						// dropped without notice.
						if (isNeedBack && null != args && args.length > 0
								&& null != args[0]
								&& args[0] instanceof String) {
							String eventJsonParam = (String) args[0];
							String eventName = null;
							String eventParam = null;
							String eventSource = windvaneEvent.b;
							// This cast has no type check, so if a holds anything other than a
							// BaseWebView, it throws ClassCastException.
							BaseWebView eventWebView = (BaseWebView) windvaneEvent.a;
							// On unparsable JSON, eventName and eventParam stay null, but the raw
							// string still reaches the listener in jsonParam. For example,
							// {"event":"login","param":{"uid":1}} gives eventName login and
							// eventParam {"uid":1}.
							JSONObject jsonObject = JsonParams.parseParamStrToJsonIgnoreException(eventJsonParam);
							if (null != jsonObject) {
								JsonParams.JsonParamReader jsonParams = new JsonParams.JsonParamReader(jsonObject);
								eventName = jsonParams.getParamString("event", null);
								JSONObject paramObject = jsonParams.getParamJsonObject("param", null);
								if (null != paramObject) {
									eventParam = paramObject.toString();
								}
							}
							WebEvent webEvent = new WebEvent();
							webEvent.jsonParam = eventJsonParam;
							webEvent.eventName = eventName;
							webEvent.eventParam = eventParam;
							webEvent.eventSource = eventSource;
							webEvent.webView = eventWebView;
							eventListener.onEventReceived(webEvent);
						}
						return null;
					}
					return null;
				}
			};
			// Adding the same listener again swaps its wrapper: the old wrapper is removed from
			// the dispatcher before the new one is added, so each event is delivered once and
			// filtered by the latest webView argument.
			android.taobao.windvane.m.b previousListener = eventListeners.put(eventListener, windvaneListener);
			if (null != previousListener) {
				android.taobao.windvane.m.d.getInstance().removeEventListener(previousListener);
			}
			android.taobao.windvane.m.d.getInstance().addEventListener(windvaneListener);
			Logger.log("WebManager addEventListenerFromSpecifyH5 success" + " (webview,eventListener) = "
					+ webView + "," + eventListener);
			return true;
		} else {
			Logger.log("WebManager addEventListenerFromSpecifyH5 failure");
			return false;
		}
	}

	/**
	 * 注册所有H5页面事件监听器
	 */
	public static boolean addEventListenerFromAllH5(WebEventListener eventListener) {
		// A null webView turns off the page filter in the wrapper.
		return addEventListenerFromSpecifyH5(null, eventListener);
	}

	/**
	 * 移除H5页面事件监听器
	 */
	public static boolean removeEventListenerFromH5(WebEventListener eventListener) {
		// A null or unknown listener returns false and changes nothing.
		if (null != eventListener && eventListeners.containsKey(eventListener)) {
			android.taobao.windvane.m.b windvaneListener = eventListeners.get(eventListener);
			eventListeners.remove(eventListener);
			android.taobao.windvane.m.d.getInstance().removeEventListener(windvaneListener);
			Logger.log("WebManager removeEventListenerFromH5 success" + " (eventListener) = "
					+ eventListener);
			return true;
		} else {
			Logger.log("WebManager removeEventListenerFromH5 failure");
			return false;
		}
	}

	/**
	 * 添加JSPatch规则
	 */
	public static boolean addJSPatch(JsPatch jsPatch) {
		if (null != jsPatch) {
			String key = jsPatch.getKey();
			String urlPattern = jsPatch.getUrlPattern();
			String javaScript = jsPatch.getJavaScript();
			// The key must be non-blank. The URL pattern and the script are passed on unchecked,
			// and a repeated key replaces the patch stored in jsPatches.
			if (null != key && !"".equals(key.trim())) {
				jsPatches.put(key, jsPatch);
				android.taobao.windvane.h.a_2.getInstance().addRuleWithPattern(key, urlPattern,
						javaScript);
				Logger.log("WebManager addJSPatch success" + " (jsPatch key) = " + jsPatch.getKey());
				return true;
			}
		}
		Logger.log("WebManager addJSPatch failure");
		return false;
	}

	/**
	 * 移除JSPatch规则
	 */
	public static boolean removeJSPatch(String key) {
		// Only keys added through addJSPatch reach removeRuleWithKey.
		if (null != key && jsPatches.containsKey(key)) {
			jsPatches.remove(key);
			android.taobao.windvane.h.a_2.getInstance().removeRuleWithKey(key);
			Logger.log("WebManager removeJSPatch success" + " (jsPatch key) = " + key);
			return true;
		}
		Logger.log("WebManager removeJSPatch failure");
		return false;
	}

	/**
	 * 清除WebView缓存数据库
	 * 
	 */
	public static void clearCacheDataBase() {
		Logger.log("WebManager clearCacheDataBase try");
		// Any exception, including the one thrown when appContext is still null before init, is
		// caught and only logged, so the caller gets no sign of failure.
		try {
			appContext.deleteDatabase("webview.db");
			appContext.deleteDatabase("webviewCache.db");
			Logger.log("WebManager clearCacheDataBase success");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("WebManager clearCacheDataBase failure");
		}
	}

	/**
	 * 初始化Cookies
	 * 
	 * @param enabled
	 *            是否接受Cookie
	 */
	public static boolean initCookies(boolean enabled) {
		Logger.log("WebManager initCookies try"  + " (acceptCookie) = " + enabled);
		try {
			// createInstance must come before CookieSyncManager.getInstance, which throws when no
			// instance exists. Each cookie helper repeats this step, so none depends on the order
			// of calls.
			CookieSyncManager.createInstance(appContext);
			CookieManager.getInstance().setAcceptCookie(enabled);
			CookieSyncManager.getInstance().sync();
			Logger.log("WebManager initCookies success");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("WebManager initCookies failure");
			return false;
		}
	}

	/**
	 * 清除Cookies
	 */
	public static boolean clearCookies() {
		Logger.log("WebManager clearCookies try");
		try {
			CookieSyncManager.createInstance(appContext);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
			Logger.log("WebManager clearCookies success");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("WebManager clearCookies failure");
			return false;
		}
	}

	/**
	 * 设置Cookie
	 */
	public static boolean setCookie(String url, String value) {
		Logger.log("WebManager setCookie try" + " (url) = "
				+ url);
		// A null url or value fails without touching the cookie store.
		if (null != url && null != value) {
			try {
				CookieSyncManager.createInstance(appContext);
				CookieManager.getInstance().setCookie(url, value);
				Logger.log("WebManager setCookie success");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.log("WebManager setCookie failure");
		return false;
	}

	/**
	 * 获取Cookie
	 */
	public static String getCookie(String url) {
		Logger.log("WebManager getCookie try"  + " (url) = " + url);
		if (null != url) {
			try {
				CookieSyncManager.createInstance(appContext);
				// CookieManager returns null when the url has no cookies, so a null result does
				// not by itself mean failure.
				String cookie = CookieManager.getInstance().getCookie(url);
				Logger.log("WebManager getCookie success");
				return cookie;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.log("WebManager getCookie failure");
		return null;
	}

	/**
	 * 增加支持的scheme
	 */
	public static boolean addSupportScheme(String scheme) {
		if (null != scheme) {
			Logger.log("WebManager addSupportScheme" + " (scheme) = "+ scheme);
			// Adding a scheme that is already present changes nothing but still returns true.
			// removeSupportScheme likewise returns true for any non-null scheme, even an absent
			// one.
			supportSchemes.add(scheme);
			return true;
		}
		return false;
	}
		
	/**
	 * 移除支持的scheme
	 */
	public static boolean removeSupportScheme(String scheme) {
		if (null != scheme) {
			Logger.log("WebManager removeSupportScheme" + " (scheme) = "+ scheme);
			supportSchemes.remove(scheme);
			return true;
		}
		return false;
	}
	
	/**
	 * 获取支持的scheme集合
	 */
	public static Set<String> getSupportScheme() {
		// Returns the set itself, not a copy, so a caller's changes alter what WebViewCoreClient
		// lets through.
		return supportSchemes;
	}

	/**
	 * 获取初始化配置
	 */
	public static WebConfig getWebInitConfig() {
		return webInitConfig;
	}

}
