/*
 * Reports network connectivity to a ResultCallback, either as a one-shot check or as a continuing
 * subscription. Both entry points need the shared static context set by setContext; without it
 * they report -1 with an init message. checkNetworkState sorts the current state into none, wifi,
 * mobile or other by asking the NetworkInfo queries in that order. registerNetworkCallback2
 * unregisters any earlier callback, then registers a NetworkChangeCallback with
 * ConnectivityManager and keeps it in a static field. That callback turns capability changes and
 * losses into networkType codes and holds back repeats of the same type.
 */
package com.lanvelor.common.netnotify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.lanvelor.common.netnotify.api.NotifyParams;
import com.lanvelor.common.netnotify.api.ResultCallback;

public class NetworkStateHelper {

    /**
     * Shared state for the whole class: read by both entry points, by unregisterNetworkCallback
     * and by the callback's onLost. NotificationHelper.init sets it.
     */
    private static Context appContext;
    /**
     * The callback from the last successful registration, kept so unregisterNetworkCallback can
     * remove it; null when nothing is registered.
     */
    private static NetworkChangeCallback networkCallback;

    /**
     * 设置上下文
     */
    public static void setContext(Context context) {
        // Stored as given; passing null returns the class to the uninitialised state that the
        // entry points check for.
        appContext = context;
    }

    /**
     * 检查当前网络状态
     */
    public static void checkNetworkState(ResultCallback listener) {
        // Created before the context check, so the listener gets a non-null params object even on
        // the failure path.
        NotifyParams params = new NotifyParams();

        if (appContext == null) {
            if (listener != null) {
                listener.onResult(-1, "初始化失败！", params);
            }
            return;
        }

        //检查网络连接是否可用
        if (!NetworkStateHelper.isActiveNetworkAvailable(appContext)) {
            // networkState codes: -1 none, 1 wifi, 2 mobile, 3 available but neither wifi nor
            // mobile connected. Every one of these paths reports result code 1, so callers must
            // read networkState to tell them apart.
            params.put("networkState", "-1");
            if (listener == null) return;
            listener.onResult(1, "当前无网络", params);
        } else {
            //当前使用wifi
            if (NetworkStateHelper.isWifiAvailable(appContext)) {
                params.put("networkState", "1");
                if (listener == null) return;
                listener.onResult(1, "当前使用wifi网络", params);
            } else if (NetworkStateHelper.isMobileDataAvailable(appContext)) {
                params.put("networkState", "2");
                if (listener == null) return;
                listener.onResult(1, "当前使用数据", params);
            } else {
                // Reached when the active network is available but neither the TYPE_WIFI nor the
                // TYPE_MOBILE info reports connected.
                params.put("networkState", "3");
                if (listener == null) return;
                listener.onResult(1, "当前使用其他网络或无法判断网络状态", params);
            }
        }
    }

    /**
     * 设置监听网络状态变化（替换之前设置的监听）
     */
    public static void registerNetworkCallback2(ResultCallback listener) {
        NotifyParams parameter = new NotifyParams();
        if (appContext == null) {
            if (listener != null) {
                listener.onResult(-1, "初始化失败！", parameter);
            }
            return;
        }

        try {
            // The callback is built before the version check, but it is registered only on API 21
            // and above.
            NetworkChangeCallback callback = new NetworkChangeCallback(listener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A request built with no added criteria, so events are filtered only by the
                // builder's defaults.
                NetworkRequest request = new NetworkRequest.Builder().build();
                ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Removing the previous callback first keeps a single subscription; calling this
                // method again replaces the listener instead of adding a second one.
                unregisterNetworkCallback();
                manager.registerNetworkCallback(request, callback);
                // Stored only after registerNetworkCallback returns. If that call throws, the
                // field stays null, because the old callback was already unregistered, and the
                // catch reports the error.
                networkCallback = callback;
            } else {
                if (listener != null) {
                    listener.onResult(-1, "安卓版本太低，不支持此接口", parameter);
                }
            }
        } catch (final Throwable e) {
            if (listener != null) {
                listener.onResult(-1, e.getMessage(), parameter);
            }
        }
    }

    /**
     * 取消网络状态监听
     */
    static void unregisterNetworkCallback() {
        // Package-private so NotificationHelper.release can end the subscription. Errors from the
        // system service are swallowed.
        try {
            if (networkCallback != null && appContext != null) {
                ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                manager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Throwable e) {
        }
        // Cleared even when no context was set or unregistering threw, so the next registration
        // starts from an empty slot.
        networkCallback = null;
    }

    /**
     * 检查当前网络连接是否可用
     */
    public static boolean isActiveNetworkAvailable(Context context) {
        // Returns false when the context, the manager or the active NetworkInfo is missing, or
        // when anything throws. Otherwise it returns the active info's isAvailable.
        try {
            if (context == null) return false;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            return info.isAvailable();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断移动数据是否已连接
     */
    public static boolean isMobileDataAvailable(Context context) {
        if (context == null) {
            return false;
        }

        // Queries the TYPE_MOBILE info directly rather than the active network, so it answers
        // whether mobile data is connected even when another network is the default.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo dataNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (dataNetworkInfo != null) {
            return dataNetworkInfo.isConnected();
        }

        return false;
    }

    /**
     * 判断wifi是否已连接
     */
    private static boolean isWifiAvailable(Context context) {
        try {
            if (context == null) {
                return false;
            }

            // Same lookup as isMobileDataAvailable but for TYPE_WIFI; a null manager, missing info
            // or any throwable all give false.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo dataNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (dataNetworkInfo != null) {
                    return dataNetworkInfo.isConnected();
                }
            }

            return false;
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * Turns connectivity events into listener calls. It remembers the last networkType it
     * reported, so repeated capability updates for the same transport do not notify again.
     */
    private static class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

        /**
         * Last networkType reported. It starts at "0", which matches none of the codes, so the
         * first validated network is reported; it becomes "-1" after a reported loss.
         */
        String lastNetworkType = "0";
        private ResultCallback listener;

        public NetworkChangeCallback(ResultCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onAvailable(Network network) {
            // Adds nothing to the superclass; reports come from onCapabilitiesChanged once the
            // network is validated.
            super.onAvailable(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //表明是否已经连接
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        final NotifyParams params = new NotifyParams();

                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            params.put("networkType", "1");
                            // Example: two capability updates for the same wifi network give one
                            // listener call. The first sets lastNetworkType to "1", and the second
                            // sees "1" and stays silent.
                            if (!"1".equalsIgnoreCase(lastNetworkType)) {
                                if (listener != null) {
                                    listener.onResult(1, "wifi网络已连接", params);
                                }
                            }
                            // Updated even when there is no listener, so later comparisons still
                            // reflect the current transport.
                            lastNetworkType = "1";
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            //表示有流量
                            params.put("networkType", "2");
                            if (!"2".equalsIgnoreCase(lastNetworkType)) {
                                if (listener != null) {
                                    listener.onResult(1, "数据流量已连接", params);
                                }
                            }
                            lastNetworkType = "2";
                        } else {
                            // Validated networks with neither a wifi nor a cellular transport
                            // share code 3.
                            params.put("networkType", "3");
                            if (!"3".equalsIgnoreCase(lastNetworkType)) {
                                if (listener != null) {
                                    listener.onResult(1, "其他网络已连接", params);
                                }
                            }
                            lastNetworkType = "3";
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(-1, "安卓版本太低，不支持此接口", new NotifyParams());
                    }
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            //还有其他网络连接时报告该网络
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetwork needs API 23; below that, active is null and every loss is reported
            // as a disconnect.
            Network active = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? manager.getActiveNetwork() : null;
            if (active != null && !active.equals(network)) {
                // Another network is still active, so its capabilities are replayed through
                // onCapabilitiesChanged instead of reporting a disconnect. The type comparison
                // there keeps the listener quiet if the remaining network has the same transport.
                onCapabilitiesChanged(active, manager.getNetworkCapabilities(active));
                return;
            }
            //网络不可用
            if (listener != null) {
                NotifyParams params = new NotifyParams();
                params.put("networkType", "-1");

                listener.onResult(1, "网络已断开", params);
                // Set only inside the listener check. After it, a validated network of any type is
                // reported again.
                lastNetworkType = "-1";
            }
        }
    }
}
