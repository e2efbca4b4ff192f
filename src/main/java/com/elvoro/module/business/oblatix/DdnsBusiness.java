/*
 * Fetches the account's DDNS entries page by page over HTTP and copies each entry's address and
 * port data into the matching favorites and local devices. refreshDdnsList builds a deferred Rx
 * Observable whose loadAll runs on an io thread. loadAll sets the state to GETTING, requests pages
 * of 20 until a page is short or fails, and emits every DeviceNetworkInfo it collected. The
 * subscriber applies each item as it arrives. onCompleted then sets GET_SUCCESS or ERROR and
 * notifies a copy of the listener list. The succeeded and lastErrorCode fields carry outcomes from
 * the request code to the subscriber.
 */
package com.elvoro.module.business.oblatix;

import com.elvoro.core.error.AppErrorCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.DdnsListManager;
import com.elvoro.module.entity.ApiResponse;
import com.elvoro.module.entity.DeviceNetworkInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.videogo.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DdnsBusiness implements DdnsListManager {

    private static final String TAG = "OBLATIXHikConnectBusiness";
    private static DdnsBusiness instance;
    private boolean stopped = false;
    private DdnsState state = DdnsState.HAVE_NOT;
    /**
     * Reset to 0 at the start of each load and set only when requestDdnsPage catches an exception;
     * loadAll reads it to tell a network failure apart from an account with no entries.
     */
    private int lastErrorCode = 0;
    /**
     * Guarded by its own monitor; notifications iterate a snapshot, so a listener may add or
     * remove listeners while it is being notified.
     */
    private final ArrayList<DdnsListListener> listeners = new ArrayList<>();

    public static synchronized DdnsBusiness getInstance() {
        if (instance == null) {
            instance = new DdnsBusiness();
        }
        return instance;
    }

    @Override
    public void stopGettingDdnsList() {
        this.stopped = true;
    }

    /**
     * Written by loadAll before any item is emitted and read in onCompleted to choose between
     * GET_SUCCESS and ERROR.
     */
    private boolean succeeded = false;

    @Override
    public void setDdnsState(DdnsState state) {
        this.state = state;
    }

    @Override
    public DdnsState getDdnsState() {
        return state;
    }

    @Override
    public void addDdnsListListener(DdnsListListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                if (!listeners.contains(listener)) {//避免重复添加
                    listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void refreshDdnsList() {
        // defer postpones loadAll until subscription, so the HTTP requests run on the io scheduler
        // chosen by subscribeOn and refreshDdnsList returns at once.
        Observable.defer(new Func0<Observable<DeviceNetworkInfo>>() {

            @Override
            public Observable<DeviceNetworkInfo> call() {
                return loadAll();
            }

            public Observable<DeviceNetworkInfo> loadAll() {
                setDdnsState(DdnsState.GETTING);
                lastErrorCode = 0;
                ArrayList<DeviceNetworkInfo> resultDeviceNetworkInfos = new ArrayList<>();
                // A null page covers an exception, a non-2xx status, unparsable JSON, a code other
                // than 200 and an empty item list; any of these ends the paging.
                List<DeviceNetworkInfo> networkInfos = fetchOwnDdnsList(0, 20);
                if (networkInfos != null) {
                    resultDeviceNetworkInfos.addAll(networkInfos);
                }
                // Page 0 was fetched above, so the loop starts at 1. Example: pages of 20, 20 and
                // 7 entries take three requests and yield 47 results; if the third request fails,
                // the 40 already collected are still emitted.
                int page = 1;
                while (networkInfos != null && networkInfos.size() == 20) {//翻页，获取后面的内容
                    networkInfos = fetchOwnDdnsList(page, 20);//每一页20个数据
                    page++;
                    if (networkInfos != null) {
                        resultDeviceNetworkInfos.addAll(networkInfos);
                    }
                }
                //由于查看列表是不会出错误提示，这里分析一下是网络没了还是压根没有.
                if (resultDeviceNetworkInfos.size() == 0 && lastErrorCode == AppErrorCode.ERROR_OBLATIX_HTTP_API_ERROR) {//http请求解析ddns列表失败,那么这里就认为请求失败
                    succeeded = false;
                } else {
                    // An empty result without an HTTP exception, for example a non-2xx status or a
                    // code other than 200, still counts as success.
                    succeeded = true;
                }
                // Emits each collected entry in order; with an empty list the subscriber gets only
                // onCompleted.
                return Observable.from(resultDeviceNetworkInfos);
            }
        }).subscribeOn(Schedulers.io())/* 这表示 每一个 onNext发生在Io线程*/
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onError(Throwable e) {
                        // Reached when an exception escapes the chain, such as one thrown in
                        // loadAll or applyNetworkInfo; onCompleted is then not called.
                        setDdnsState(DdnsState.ERROR);
                        for (DdnsListListener listener : snapshotListeners()) {//通知监听者
                            listener.onGettingDDNSListStatusChange(DdnsState.ERROR);
                        }
                        Z.log().e(TAG, "后台更新ddns信息失败");
                    }

                    @Override
                    public void onNext(Object obj) {
                        applyNetworkInfo((DeviceNetworkInfo) obj);
                    }

                    public void applyNetworkInfo(DeviceNetworkInfo ddnsInfo) { // 更新本地收藏+更新本地设备
                        ArrayList<DeviceProfile> games = FavoriteManager.getInstance().getGames();
                        // Serials are compared with equals on the favorite, so a favorite with a
                        // null serial throws here.
                        for (DeviceProfile game : games) {//修改缓存
                            if (game.getAddress().equals(ddnsInfo.getSubSerial())) {
                                game.setNetworkInfo(ddnsInfo);
                                FavoriteManager.getInstance().updateGame(game);
                            }
                        }
                        List<LocalDevice> devices = LocalDeviceManager.getInstance().getHikConnectDevices();
                        for (LocalDevice device : devices) {
                            // Local devices are matched by marker against the entry's domain,
                            // whereas favorites above are matched by serial against the
                            // sub-serial.
                            if (device.getDeviceMarker().equals(ddnsInfo.getDomain())) {
                                // Mode 0 takes the command port from hiddnsCmdPort and the HTTP
                                // port from mappingPort, and mode 1 takes both from the mapping
                                // ports. With any other mode the ports are left unchanged, but the
                                // device is still saved below.
                                if (ddnsInfo.getUpnpMappingMode() == 0) {
                                    device.setLocalPort(ddnsInfo.getHiddnsCmdPort());
                                    device.setDomainName(ddnsInfo.getDeviceIp());
                                    device.setHttpPort(ddnsInfo.getMappingPort());
                                } else if (ddnsInfo.getUpnpMappingMode() == 1) {
                                    device.setLocalPort(ddnsInfo.getMappingHiddnsCmdPort());
                                    device.setDomainName(ddnsInfo.getDeviceIp());
                                    device.setHttpPort(ddnsInfo.getMappingHiddnsHttpPort());
                                }
                                LocalDeviceManager.getInstance().updateDevice(device, false);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (succeeded) {
                            Z.log().i(TAG, "后台更新ddns信息成功");
                            setDdnsState(DdnsState.GET_SUCCESS);
                            for (DdnsListListener listener : snapshotListeners()) {//通知监听者
                                listener.onGettingDDNSListStatusChange(DdnsState.GET_SUCCESS);
                            }
                        } else {
                            Z.log().e(TAG, "后台更新ddns信息失败");
                            setDdnsState(DdnsState.ERROR);
                            for (DdnsListListener listener : snapshotListeners()) {//通知监听者
                                listener.onGettingDDNSListStatusChange(DdnsState.ERROR);
                            }
                        }
                    }
                });
    }

    @Override
    public void removeDdnsListListener(DdnsListListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Copy taken under the same lock used by add and remove, so notification loops never iterate
     * the live list.
     */
    private List<DdnsListListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * Sends one blocking POST with form fields accessToken, pageSize and pageStart to the own or
     * shared DDNS list path under the user's area domain, and returns the raw body or null. Only a
     * caught exception sets lastErrorCode, so a non-2xx status looks to loadAll like a missing
     * page, not like a network failure.
     */
    private String requestDdnsPage(int pageStart, int pageSize, boolean own) {
        String nextPageUrl;
        OkHttpClient client = new OkHttpClient();
        String mServerUrl = null;
        try {
            if (false) {
                throw (BaseException) null;
            }
            // If this lookup throws or yields null, the fixed default host below is used instead.
            mServerUrl = VideoSdkApi.getApi().getUserInfo().getAreaDomain();
        } catch (BaseException e1) {
            int errorCode = e1.getErrorCode();
        }
        if (mServerUrl == null) {
            mServerUrl = "https://open.ezvizlife.com";
        }
        FormBody body = new FormBody.Builder()
                .add("accessToken", VideoSdkApi.getApi().getAccessToken().getAccessToken())
                .add("pageSize", String.valueOf(pageSize))
                .add("pageStart", String.valueOf(pageStart))
                .build();
        Request request;
        if (own) {
            nextPageUrl = mServerUrl + "/api/lapp/ddns/list";//自己的
            request = new Request.Builder().url(nextPageUrl).post(body).build();
        } else {//分享的
            nextPageUrl = mServerUrl + "/api/lapp/ddns/share/list";
            request = new Request.Builder().url(nextPageUrl).post(body).build();
        }


        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String str = response.body().string();
                Z.log().i(TAG, str);
                return str;
            }
        } catch (Exception e1) {
            Z.log().e(TAG, "http获取DDNS信息失败");
            Z.log().e(TAG, e1.getMessage());
            e1.printStackTrace();
            lastErrorCode = AppErrorCode.ERROR_OBLATIX_HTTP_API_ERROR;
        }
        return null;
    }

    private ArrayList<DeviceNetworkInfo> fetchOwnDdnsList(int pageStart, int pageSize) {
        String nextPage = requestDdnsPage(pageStart, pageSize, true);//同步http请求，不能在UI线程
        return parseDdnsList(nextPage);
    }

    private ArrayList<DeviceNetworkInfo> fetchSharedDdnsList(int pageStart, int pageSize) {
        String nextPage = requestDdnsPage(pageStart, pageSize, false);//同步http请求 分享的，不能在UI线程
        return parseDdnsList(nextPage);
    }

    /**
     * Turns a response body into entries and returns null for a null body, unparsable JSON, a code
     * other than 200 or an empty item list; callers treat every null as the end of the pages.
     */
    private ArrayList<DeviceNetworkInfo> parseDdnsList(String nextPage) {
        if (nextPage == null) {
            return null;
        }
        ApiResponse page;
        try {
            Type type = new TypeToken<ApiResponse>() {
            }.getType();
            page = new Gson().fromJson(nextPage, type);
        } catch (Exception e2) {
            e2.printStackTrace();
            Z.log().e(e2.getMessage());
            return null;
        }
        if (page == null) {
            return null;
        }
        if (page.getCode() != 200) {
            return null;
        }
        if ((page.getItems() == null) || page.getItems().size() == 0) {
            return null;
        }

        return page.getItems();
    }
}
