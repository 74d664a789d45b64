/*
 * Routes calls from web pages to native handlers by reflection. register scans a handler class
 * once and files its matching methods under an exposed name. callJava splits a URI path such as
 * /bridge/showToast into that name and a method name, parses the "p" query parameter as the JSON
 * arguments, and invokes the method statically. Both lookup tables are static and shared, so
 * handlers must be registered before any page calls them.
 */
package com.talreren.common.web.h5.js_bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * h5通过URL schemes传参给java，原生需解析参数并执行对应方法
 */
public class ZAJsBridge {

  private static Map<Class<? extends IBridge>, HashMap<String, Method>> classMethodCache =
      new HashMap<>();
  private static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

  public static void register(String exposeName, Class<? extends IBridge> exposeClass) {
    // A class already scanned is skipped, even when it is registered under a second name.
    if (!classMethodCache.containsKey(exposeClass)) {
      try {
        HashMap<String, Method> methods = getAllMethod(exposeClass);
        classMethodCache.put(exposeClass, methods);
        HashMap<String, Method> ms = exposedMethods.get(exposeName);
        // A name seen for the first time takes the scanned map; otherwise the new methods are
        // merged in, and a same-named method replaces the earlier one.
        if (ms == null || ms.isEmpty()) {
          exposedMethods.put(exposeName, methods);
        } else {
          ms.putAll(methods);
          exposedMethods.put(exposeName, ms);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static HashMap<String, Method> getAllMethod(Class injectedCls) throws Exception {
    HashMap<String, Method> mMethodsMap = new HashMap<String, Method>();
    Method[] methods = injectedCls.getDeclaredMethods();
    for (Method method : methods) {
      // Modifiers must equal exactly public static, so a method that is also final or synchronized
      // is skipped.
      if (method.getModifiers() != (Modifier.STATIC | Modifier.PUBLIC)) {
        continue;
      }
      String sign = method.getName();
      if (sign == null) {
        continue;
      }
      Class[] parameters = method.getParameterTypes();
      // Only the first three parameter types are checked. The fourth, the host, may be any type,
      // and a host of the wrong runtime type makes invoke throw, which callJava catches.
      if (parameters == null || parameters.length != 4
          || parameters[0] != WebView.class
          || parameters[1] != JSONObject.class
          || parameters[2] != Callback.class) {
        continue;
      }
      mMethodsMap.put(sign, method);
    }
    return mMethodsMap;
  }

  public static Object callJava(WebView view, String uri, Object host) {
    String host_name = "";
    String method = "";
    String p = "";
    if (!TextUtils.isEmpty(uri)) {
      Uri parseUri = Uri.parse(uri);
      p = parseUri.getQueryParameter("p");
      String path = parseUri.getPath();
      // "/bridge/showToast" splits into "", "bridge" and "showToast", so index 1 is the exposed
      // name and index 2 the method; shorter paths leave both empty.
      if (!TextUtils.isEmpty(path) && path.contains("/")) {
        String[] paths = path.split("/");
        if (paths.length > 2) {
          host_name = paths[1];
          method = paths[2];
        }
      }
    } else {
      p = "{}";
    }
    if (exposedMethods.containsKey(host_name)) {
      HashMap<String, Method> methodHashMap = exposedMethods.get(host_name);
      if (methodHashMap == null || methodHashMap.size() == 0 || !methodHashMap.containsKey(method)) {
        return null;
      }

      Method methodImplements = methodHashMap.get(method);
      if (methodImplements != null) {
        try {
          JSONObject jsonObject;
          if (TextUtils.isEmpty(p)) {
            jsonObject = new JSONObject();
          } else {
            jsonObject = new JSONObject(p);
          }
          // Reads __callbackName from the arguments and hands it to Callback together with the
          // view; it is empty when absent.
          String callbackName = jsonObject.optString("__callbackName");
          Callback callback = new Callback(view, callbackName);
          // Handlers are static, so the target is null. Their return value is passed back to the
          // caller, and any failure, including bad JSON in p, yields null.
          return methodImplements.invoke(null, view, jsonObject, callback, host);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return null;
  }

}
