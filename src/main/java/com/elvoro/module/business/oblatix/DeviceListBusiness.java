/*
 * Pulls the account's device list from the video SDK, turns each device into a DeviceProfile with
 * one RemoteChannel per camera, and reconciles the result with the stored favorites.
 * refreshDeviceList drives this flow. It can first clear favorites and cloud bookmarks, then calls
 * getDeviceList. Only if the probe state ends as GET_SUCCESS does it sync favorites, turn favorite
 * sync off, start a DDNS refresh for the global SDK type and notify a snapshot of the probe
 * listeners. The state field links getDeviceList to refreshDeviceList. addDevice, deleteDevice and
 * getProbeInfo each wrap one SDK call and store SDK error codes in LastErrorHolder.
 */
package com.elvoro.module.business.oblatix;

import android.text.TextUtils;

import com.elvoro.core.utils.Z;
import com.elvoro.module.bookmark.BookmarkManager;
import com.elvoro.module.business.api.ProbeManager;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.favorite.FavoriteManager;
import com.dalsabex.cmp.function.oblatix.sdk.SdkUrls;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceListBusiness implements ProbeManager {

    public static final boolean DEBUG = false;
    private static DeviceListBusiness instance = null;

    public static ProbeManager getInstance() {
        if (instance == null) {
            instance = new DeviceListBusiness();
        }
        return instance;
    }

    /**
     * Written by getDeviceList (GETTING, then GET_SUCCESS or ERROR) and read by refreshDeviceList
     * to decide whether to sync and notify.
     */
    private ProbeManager.ProbeState state = ProbeManager.ProbeState.HAVE_NOT;
    /**
     * addProbeListener does not check for duplicates, so a listener added twice is notified twice
     * per refresh.
     */
    private final ArrayList<ProbeManager.ProbeListener> listeners = new ArrayList<>();

    /**
     * Maps one SDK device onto a DeviceProfile and one RemoteChannel per camera; the serial is
     * the address, which the sync step matches on.
     */
    private DeviceProfile toDeviceEntity(EZDeviceInfo deviceInfo) {
        DeviceProfile entity = new DeviceProfile();
        entity.setAddress(deviceInfo.getDeviceSerial());
        entity.setName(deviceInfo.getDeviceName());
        entity.setDeviceType(1);
        entity.setUsername("");
        entity.setViewMode(deviceInfo.getStatus());
        // Status 2 disables the profile; every other status value leaves it enabled.
        if (deviceInfo.getStatus() == 2) {
            entity.setEnabled(false);
        } else {
            entity.setEnabled(true);
        }
        // Several SDK values are stored in profile fields of other names: the encrypt flag goes
        // into alarm type, defence into sort order, version into alias, cover into account name,
        // and the camera and detector counts into signal level and storage status.
        entity.setAlarmType(deviceInfo.getIsEncrypt());
        entity.setEncrypted(deviceInfo.getIsEncrypt() == 1);
        entity.setSortOrder(deviceInfo.getDefence());
        entity.setAlias(deviceInfo.getDeviceVersion());
        entity.setAccountName(deviceInfo.getDeviceCover());
        entity.setSignalLevel(deviceInfo.getCameraNum());
        entity.setStorageStatus(deviceInfo.getDetectorNum());
        entity.setCameraList(deviceInfo.getCameraInfoList());
        entity.setDetectorList(deviceInfo.getDetectorInfoList());
        // A null or empty camera list yields a profile with no channels.
        if (deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() > 0) {
            for (EZCameraInfo cameraInfo : deviceInfo.getCameraInfoList()) {
                RemoteChannel remoteChannel = new RemoteChannel();
                remoteChannel.setDeviceSerial(cameraInfo.getDeviceSerial());
                remoteChannel.setSerialNumber(cameraInfo.getDeviceSerial());
                // The camera number fills both index and protocol, the camera name fills both path
                // and name, and the camera's video level value goes into port.
                remoteChannel.setIndex(cameraInfo.getCameraNo());
                remoteChannel.setProtocol(cameraInfo.getCameraNo());
                remoteChannel.setPath(cameraInfo.getCameraName());
                remoteChannel.setName(cameraInfo.getCameraName());
                remoteChannel.setMode(cameraInfo.getIsShared());
                remoteChannel.setAlias(cameraInfo.getCameraCover());
                remoteChannel.setPort(cameraInfo.getVideoLevel().getVideoLevel());
                entity.addChannel(remoteChannel);
            }
        }
        return entity;
    }

    /**
     * 同步 萤石设备列表 到 本地设备收藏
     */
    private void syncDeviceList(ArrayList<DeviceProfile> oblatixDevices) {
        ArrayList<DeviceProfile> favoritesGames = FavoriteManager.getInstance().getGames();
        // A null list leaves favorites untouched.
        if (oblatixDevices != null) {
            if (favoritesGames == null || favoritesGames.isEmpty()) {
                FavoriteManager.getInstance().addGames(oblatixDevices);//本地收藏为空，全部添加
            } else {
                // Pass one collects favorites whose address is absent from the server list, pass
                // two deletes them, and pass three rereads favorites and updates or adds each
                // server device. Example: favorites A and B with server devices B and C delete A,
                // update B and add C.
                ArrayList<DeviceProfile> deleteList = new ArrayList<>();
                //先找出看新的列表中本地配置有无，没有的话记录下来
                for (DeviceProfile game : favoritesGames) {
                    boolean has = false;
                    for (DeviceProfile oblatixDevice : oblatixDevices) {
                        if (game.getAddress().equals(oblatixDevice.getAddress())) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        deleteList.add(game);
                    }
                }
                if (!deleteList.isEmpty()) {
                    for (DeviceProfile srcDevice : deleteList) {
                        FavoriteManager.getInstance().deleteFavorite(srcDevice.getAddress());
                    }
                }
                //查询出最新的列表
                ArrayList<DeviceProfile> newFavoriteGames = FavoriteManager.getInstance().getGames();
                // If every favorite was deleted, the whole server list is added in one call.
                if (newFavoriteGames == null || newFavoriteGames.isEmpty()) {
                    FavoriteManager.getInstance().addGames(oblatixDevices);
                } else {
                    for (DeviceProfile oblatixDevice : oblatixDevices) {//挨个更新设备信息
                        // Devices with an empty serial are skipped in the update pass.
                        if (TextUtils.isEmpty(oblatixDevice.getAddress())) {
                            continue;
                        }
                        boolean has = false;
                        for (DeviceProfile game : newFavoriteGames) {
                            if (oblatixDevice.getAddress().equals(game.getAddress())) {
                                has = true;
                                game.copyFrom(oblatixDevice);
                                // The matched favorite is saved with updateGame after copyFrom
                                // and before its camera list is replaced.
                                FavoriteManager.getInstance().updateGame(game);
                                game.replaceItems(oblatixDevice.getItems());//更新通道列表
                                break;
                            }
                        }
                        // No favorite has this address, so the device is added as a new one.
                        if (!has) {
                            FavoriteManager.getInstance().addGame(oblatixDevice);
                        }
                    }
                }
            }
        }
    }

    /**
     * 从萤石服务器获得设备列表
     */
    private ArrayList<DeviceProfile> getDeviceList() {
        setProbeState(ProbeManager.ProbeState.GETTING);
        List<EZDeviceInfo> result = new ArrayList<>();
        try {
            // A page of exactly 20 triggers the next request. Example: 45 devices take pages 0, 1
            // and 2 (20 + 20 + 5); 40 devices also take three requests, the last coming back
            // short.
            List<EZDeviceInfo> deviceInfos = VideoSdkApi.getApi().getDeviceList(0, 20);
            if (deviceInfos != null) {
                result.addAll(deviceInfos);
            }
            int page = 1;
            while (deviceInfos != null && deviceInfos.size() == 20) {
                deviceInfos = VideoSdkApi.getApi().getDeviceList(page, 20);
                page++;
                if (deviceInfos != null) {
                    result.addAll(deviceInfos);
                }
            }
        } catch (BaseException e) {
            Z.log().i("获得设备列表失败");
            Z.log().i("错误信息：" + e.getErrorCode());
            e.printStackTrace();
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            setProbeState(ProbeManager.ProbeState.ERROR);
            return null;
        }
        ArrayList<DeviceProfile> oblatixDevices = new ArrayList<>();
        for (EZDeviceInfo info : result) {
            oblatixDevices.add(toDeviceEntity(info));
        }
        // GET_SUCCESS is set even when the account has no devices, and the sync then deletes every
        // favorite.
        setProbeState(ProbeManager.ProbeState.GET_SUCCESS);
        return oblatixDevices;
    }

    @Override
    public void setProbeState(ProbeManager.ProbeState state) {
        this.state = state;
    }

    @Override
    public void addProbeListener(ProbeManager.ProbeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized boolean deleteDevice(String deviceSerial) {
        try {
            VideoSdkApi.getApi().deleteDevice(deviceSerial);
        } catch (BaseException e) {
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            e.printStackTrace();
            return false;
        }
        return FavoriteManager.getInstance().deleteFavorite(deviceSerial);
    }

    @Override
    public synchronized boolean addDevice(String deviceSerial, String verifyCode) {
        boolean successfully = false;
        try {
            successfully = VideoSdkApi.getApi().addDevice(deviceSerial, verifyCode);
            if (successfully) {
                refreshDeviceList(false);// 添加成功后，重新同步设备列表并通知监听者
            }
        } catch (BaseException e) {
            e.printStackTrace();
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            successfully = false;
        }
        return successfully;
    }

    @Override
    public boolean refreshDeviceList(boolean clearFavorites) {
        boolean isSuccess = false;
        if (clearFavorites) {
            FavoriteManager.getInstance().clearAllFavorites();
            BookmarkManager.getInstance().removeCloudChannels();
        }
        ArrayList<DeviceProfile> oblatixDevices = getDeviceList();
        if (getProbeState() == DeviceListBusiness.ProbeState.GET_SUCCESS) {
            syncDeviceList(oblatixDevices);
            FavoriteManager.getInstance().setSyncEnabled(false);
            // The DDNS refresh runs asynchronously, so the listeners below may be notified before
            // DDNS data has been applied.
            if (VideoSdkApi.getSdkType().equals(SdkUrls.SdkType.GLOBAL_SDK_TYPE)) {
                DdnsBusiness.getInstance().refreshDdnsList();
            }
            // Iterates a copy of listeners taken under the lock used by add and remove.
            for (ProbeManager.ProbeListener listener : snapshotListeners()) {
                listener.onProbeComplete();
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    private List<ProbeManager.ProbeListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    @Override
    public ProbeManager.ProbeState getProbeState() {
        return state;
    }

    @Override
    public synchronized EZProbeDeviceInfo getProbeInfo(String serialNumber) {
        EZProbeDeviceInfo mProbeDeviceInfo = null;
        try {
            mProbeDeviceInfo = VideoSdkApi.getApi().probeDeviceInfo(serialNumber);
        } catch (BaseException e) {
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            e.printStackTrace();
        }
        return mProbeDeviceInfo;
    }

    @Override
    public void removeProbeListener(ProbeManager.ProbeListener listener) {
        synchronized (listeners) {
            // ArrayList.remove drops a single occurrence, so a listener added twice stays
            // registered once.
            listeners.remove(listener);
        }
    }
}
