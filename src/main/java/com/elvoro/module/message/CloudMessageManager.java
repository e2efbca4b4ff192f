package com.elvoro.module.message;

import com.elvoro.core.error.APPException;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.loop.Invoker;
import com.elvoro.core.utils.loop.LoopCommand;
import com.elvoro.module.business.cloudmessage.CloudMessageParser;
import com.elvoro.module.business.oblatix.CloudMessageBusiness;
import com.elvoro.module.common.StringProvider;
import com.elvoro.module.entity.Device;
import com.elvoro.module.entity.Device.DeviceType;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.manager.api.ChannelEventSource;
import com.elvoro.module.manager.api.MessageManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAlarmInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 云设备消息管理类，主要管理云设备mesage的更新，数量统计，状态维护等逻辑
 */
public class CloudMessageManager implements MessageManager {
	private static MessageManager instance = null;
	
	/*
	 * 消息列表，保存本地设备和云端设备的消息
	 */
	private LinkedList<Device> messages = new LinkedList<>();
	// 监听消息列表内容改变的监听消息
	private final ArrayList<MessageManager.MessageListener> messageListeners = new ArrayList<>();
	// 监听未读消息数量触发的监听集合
	private final ArrayList<MessageManager.UnreadListener> unreadListeners = new ArrayList<>();
	// 获取云消息时的页码
	private int pageIndex = 0;
	// 云端未读消息的数量
	private int unreadCount = 0;
	// 设置云消息刷新的标记
	private boolean refreshPending = false;
	
	private CloudMessageManager() {
		// Keeps message display fields in step with local channel and device edits after the
		// messages are stored.
		LocalDeviceManager.getInstance().addChannelRenameListener(new ChannelEventSource.AlarmListener() {
			@Override
			public void onChannelRenamed(LocalChannel channel) {
				updateMessageChannelNames(channel);
			}
		});
		
		LocalDeviceManager.getInstance().addDeviceModifyListener(new ChannelEventSource.DeviceModifyListener() {
			@Override
			public void onDeviceModified(LocalDevice device) {
				updateMessageDeviceNames(device);
			}
		});
	}
	
	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new CloudMessageManager();
		}
		return instance;
	}
	
	/**
	 * 通道信息更新
	 */
	private synchronized void updateMessageChannelNames(LocalChannel channel) {
		synchronized (messages) {
			for (Device device : messages) {
				// Messages of the same device serial and channel number take the channel's new name.
				if (device.getDeviceSerial().equals(channel.getDeviceSerial()) && device.getChannelNo() == channel.getIndex()) {
                    device.setChannelName(channel.getName());
				}
			}
		}
	}
	
	/**
	 * 设备信息更新
	 */
	private synchronized void updateMessageDeviceNames(LocalDevice device) {
		synchronized (messages) {
			for (Device msg : messages) {
				// Device messages are matched by serial, and the device name is copied into the
				// message.
				if (msg.getDeviceSerial().equals(device.getAddress())) {
					msg.setDeviceName(device.getName());
				}
			}
		}
	}
	
	/*
	 * 将云消息转换成标准设备消息
	 */
	private ArrayList<Device> convertAlarms(ArrayList<EZAlarmInfo> alarms) {
		ArrayList<Device> convertedAlarms = null;
		if (alarms == null) {
			convertedAlarms = null;
		} else {
			convertedAlarms = new ArrayList<>();
			for (EZAlarmInfo alarm : alarms) {
				Device device = new Device();
				device.setDeviceSerial(alarm.getDeviceSerial());
				device.setDeviceName(alarm.getAlarmName());
				/*
				 * 云报警信息中的CameraNo,其实是设备的channel index
				 */
				device.setChannelNo(alarm.getCameraNo());
				String cameraString = StringProvider.getInstance().getString(StringProvider.StringKey.CAMERA);
				device.setChannelName(String.format(Locale.getDefault(), cameraString + " %02d", alarm.getCameraNo()));
				device.setType(DeviceType.EZVIZDEVICE);
				// For cloud messages the read flag comes from the cloud's isRead, which
				// countLocalUnread relies on for local ones.
				device.setRead(alarm.getIsRead() == 1);
				/*
				 * 云报警信息中保存的alarm id
				 */
				device.setUniqueId(alarm.getAlarmId());
				device.setAppTime(CloudMessageParser.getInstance().parseTimestamp(alarm.getAlarmStartTime()));
				device.setCreateTime(CloudMessageParser.getInstance().parseTimestamp(alarm.getAlarmStartTime()));
				// The alarm type is kept as the message type index.
				device.setMessageTypeIndex(alarm.getAlarmType());
				CloudMessageParser.getInstance().mapAlarmType(device);
				
				convertedAlarms.add(device);
			}
		}
		return convertedAlarms;
	}
	
	/*
	 * 移除云消息队列中保存的云消息
	 */
	private void removeOblatixMessages(LinkedList<Device> messages) {
		if (messages != null) {
			Iterator<Device> iterator = messages.iterator();
			while (iterator.hasNext()) {
				Device device = iterator.next();
				if (device.getType() == DeviceType.EZVIZDEVICE) {
					iterator.remove();
				}
			}
		}
	}
	
	/*
	 * 保存1000条消息，超过1000条移除前面超出的消息
	 */
	private void trimMessages() {
		/*
		 * 每次检查是否对超过1000个的元素进行修剪
		 */
		if (messages.size() > 1000) {
			ArrayList<Device> cutters = new ArrayList<>();
			int cutOffSize = messages.size() - 1000;
			for (int i = 0; i < cutOffSize; i++) {
				cutters.add(messages.get(i));
			}
			// removeAll uses equals, so duplicates of a cut message later in the list are removed
			// too.
			messages.removeAll(cutters);
		}
	}
	
	/**
	 * 未读消息失败错误错误码处理
	 * @param err 错误码
	 */
	private void notifyErrorCode(int err) {
		if (messageListeners.isEmpty()) {
			return;
		}
		ArrayList<MessageManager.MessageListener> listeners = (ArrayList<MessageManager.MessageListener>)messageListeners.clone();
		ErrorMessageUpdater receiver = new ErrorMessageUpdater(listeners, err);
		// Delivery happens through the loop invoker rather than on the calling thread.
		LoopCommand command = new LoopCommand(LoopCommand.CmdType.UPDATE_CLOUD_MSG, true, receiver);
		
		ArrayList<LoopCommand> commands = new ArrayList<>();
		commands.add(command);
		Invoker.getInstance().execute(commands);
	}
	
	/*
	 * 消息内容改变后需要通知消息监听者
	 */
	private void notifyMessageChanged() {
		if (messageListeners.isEmpty()) {
			return;
		}
		ArrayList<MessageManager.MessageListener> listeners = (ArrayList<MessageManager.MessageListener>)messageListeners.clone();
		MessageUpdateReceiver receiver = new MessageUpdateReceiver(listeners);
		LoopCommand command = new LoopCommand(LoopCommand.CmdType.UPDATE_CLOUD_MSG, true, receiver);
		
		ArrayList<LoopCommand> commands = new ArrayList<>();
		commands.add(command);
		Invoker.getInstance().execute(commands);
	}
	
	/**
	 * 获取本地未读消息数目
	 * @return 消息数量
	 */
	@Override
	public int countLocalUnread() {
		int messageCount = 0;
		synchronized (messages) {
			for (Device message : messages) {
				/*
				 * 离线的判定为未读消息
				 */
				if (!message.isRead() && message.getType() == DeviceType.LOCALDEVICE) {
					messageCount++;
				}
			}
		}
		return messageCount;
	}
	
	/*
	 * 获取所有未读消息数，包括本地未读消息和云端未读消息
	 * 如果需要更新云消息则实时获取，否则使用之前记录的数
	 */
	@Override
	public int getUnreadCount(boolean refreshCloud) {
		if (refreshCloud) {
			// Blocks on the cloud count, so a true argument should not be passed from the UI
			// thread.
			unreadCount = CloudMessageBusiness.getInstance().getAlarmCount();
			return countLocalUnread() + unreadCount;
		}
		return countLocalUnread() + unreadCount;
	}
	
	@Override
	public synchronized void addMessageListener(MessageManager.MessageListener listener) {
		if (listener != null) {
			messageListeners.add(listener);
		}
	}
	
	@Override
	public synchronized void addUnreadListener(MessageManager.UnreadListener listener) {
		if (listener != null) {
			unreadListeners.add(listener);
		}
	}
	
	/*
	 * 移除设备的所有消息
	 */
	@Override
	public synchronized void removeMessagesByDevice(String deviceSerial) {
		if (deviceSerial == null)
			return;
		
		LinkedList<Device> messageTrashes = new LinkedList<>();
		synchronized (messages) {
			for (Device message : messages) {
				if (deviceSerial.equals(message.getDeviceSerial())) {
					messageTrashes.add(message);
				}
			}
			
			if (messageTrashes.size() > 0) {
				messages.removeAll(messageTrashes);
				// Called while holding the messages lock; the count is computed later on an io
				// thread.
				notifyUnreadCount(false);
				notifyMessageChanged();
			}
		}
	}
	
	/*
	 * 添加一条新消息到消息队列
	 */
	@Override
	public synchronized boolean addMessage(Device msg) {
		boolean operateResult = false;
		if (msg == null) {
			/*
			 * 错误码定义未消息为NULL
			 */
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
			return false;
		}
		
		// Cloud messages are not stored here; they only trigger a reload when a refresh is
		// pending.
		if (msg.getType() == DeviceType.EZVIZDEVICE) {
			if (refreshPending) {
				loadOblatixMessages();
			}
			notifyUnreadCount(true);
			operateResult = true;
		} else {
			synchronized (messages) {
				messages.add(msg);
				// Device must be Comparable; sorting before trimming decides which entries are
				// dropped.
				Collections.sort(messages);
				trimMessages();
			}
			notifyMessageChanged();
			notifyUnreadCount(false);
			operateResult = true;
		}
		return operateResult;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public synchronized LinkedList<Device> getMessages() {
		// A shallow copy: the list is separate but the Device objects are shared.
		return (LinkedList<Device>)messages.clone();
	}
	
	@Override
	public synchronized void removeMessageListener(MessageManager.MessageListener listener) {
		if (listener != null) {
			messageListeners.remove(listener);
		}
	}
	
	@Override
	public synchronized void removeUnreadListener(MessageManager.UnreadListener listener) {
		if (listener != null) {
			unreadListeners.remove(listener);
		}
	}
	
	/*
	 * refreshCloud为true表示通知刷新云消息
	 */
	@Override
	public void notifyUnreadCount(final boolean refreshCloud) {
		// The listener check is not synchronized with add and remove, which are.
		if (!unreadListeners.isEmpty()) {
			Observable.defer(new Func0<Observable<Integer>>() {
				@Override
				public Observable<Integer> call() {
					// Deferred so getUnreadCount, possibly a network call, runs on the io
					// scheduler.
					return Observable.just(getUnreadCount(refreshCloud));
				}
			}).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
				@Override
				public void onCompleted() {
					
				}
				
				@Override
				public void onError(Throwable throwable) {
					Z.log().e("获取萤石未读消息过程 RxJava Fail " + throwable.getMessage());
				}
				
				@Override
				public void onNext(Integer result) {
					Iterator<MessageManager.UnreadListener> iterator = unreadListeners.iterator();
					while (iterator.hasNext()) {
						MessageManager.UnreadListener listener = iterator.next();
						listener.onUnreadMessageCountChanged(result);
					}
				}
			});
		}
	}
	
	/*
	 * 获取第一页云消息，合并到消息队列中
	 */
	private void loadOblatixMessages() {
		rx.Observable.defer(new Func0<Observable<ArrayList<EZAlarmInfo>>>() {
			@Override
			public Observable<ArrayList<EZAlarmInfo>> call() {
				List<EZAlarmInfo> results = CloudMessageBusiness.getInstance().getAlarmList(0);
				// Returning null from defer makes the stream fail, so onError handles a missing
				// first page.
				return (results == null) ? null : Observable.just(new ArrayList<EZAlarmInfo>(results));
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<ArrayList<EZAlarmInfo>, ArrayList<Device>>() {
			@Override
			public ArrayList<Device> call(ArrayList<EZAlarmInfo> alarms) {
				/*
				 * 获取到的消息转换为设备，加入到设备队列中
				 */
				return (alarms == null) ? null : new ArrayList<>(convertAlarms(alarms));
			}
		}).observeOn(Schedulers.io()).map(new Func1<ArrayList<Device>, Boolean>() {
			@Override
			public Boolean call(ArrayList<Device> messages) {
				if (messages == null) {
					return false;
				} else {
					synchronized (CloudMessageManager.this.messages) {
						/*
						 * 如果消息不存在则将新的消息插入
						 */
						for (Device msg : messages) {
							// Duplicate check uses Device.equals, so merging does not duplicate
							// already loaded alarms.
							if (!CloudMessageManager.this.messages.contains(msg)) {
								CloudMessageManager.this.messages.add(msg);
                            }
						}
						
						Collections.sort(CloudMessageManager.this.messages);
						trimMessages();
					}
					return true;
				}
			}
		}).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Boolean>() {
			@Override
			public void onCompleted() {
			
			}
			
			@Override
			public void onError(Throwable throwable) {
				// Listeners are notified even on failure so the view leaves its loading state.
				notifyMessageChanged();
				Z.log().e("RxJava Fail " + throwable.getMessage());
			}
			
			@Override
			public void onNext(Boolean result) {
				/*
				 * 更新消息后，无论是否获取成功都要通知消息改变
				 */
				notifyMessageChanged();
			}
		});
	}
	
	/*
	 * 删除指定的消息，萤石云消息同时向云端删除
	 */
	@Override
	public synchronized boolean removeMessage(Device message) {
		boolean hasRemoved = false;
		if (message == null) {
			/*
			 * 错误码定义未消息为NULL
			 */
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
			return false;
		}
		
		if (message.getType() == DeviceType.LOCALDEVICE) {
			synchronized (messages) {
				hasRemoved = messages.remove(message);
			}
			if (hasRemoved) {
				notifyMessageChanged();
			}
		} else {
			try {
				List<String> idList = new ArrayList<>();
				idList.add(message.getUniqueId());
				// Cloud messages are removed locally only after the cloud delete succeeds; the SDK
				// error code is kept otherwise.
				if (VideoSdkApi.getApi().deleteAlarm(idList)) {
					synchronized (messages) {
						messages.remove(message);
						hasRemoved = true;
						notifyMessageChanged();
					}
				}
			} catch (BaseException e) {
				LastErrorHolder.getInstance().setCode(e.getErrorCode());
				e.printStackTrace();
			}
		}
		return hasRemoved;
	}
	
	/**
	 * 清除所有消息
	 */
	@Override
	public synchronized void clearMessages() {
		// Counted before clearing, so unread listeners are told only when the count actually
		// changes.
		int unReadedCount = getUnreadCount(false);
		messages.clear();
		notifyMessageChanged();
		if (unReadedCount != 0) {
			notifyUnreadCount(false);
		}
	}
	
	/*
	 * 刷新配置云服务消息状态，默认为非刷新
	 */
	@Override
	public void setRefreshPending(boolean refreshPending) {
		this.refreshPending = refreshPending;
	}
	
	/**
	 * 从云端刷新消息
	 */
	@Override
	public void refreshFromCloud() {
		Observable.defer(new Func0<Observable<ArrayList<EZAlarmInfo>>>() {
			@Override
			public Observable<ArrayList<EZAlarmInfo>> call() {
				List<EZAlarmInfo> results = CloudMessageBusiness.getInstance().getAlarmList(0);
				// The last error code recorded on the io thread becomes the failure's code for
				// listeners.
				return (results == null) ? Observable.error(new APPException(LastErrorHolder.getInstance().getCode()))
						: Observable.just(new ArrayList<EZAlarmInfo>(results));
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<ArrayList<EZAlarmInfo>, ArrayList<Device>>() {
			@Override
			public ArrayList<Device> call(ArrayList<EZAlarmInfo> alarms) {
				/*
				 * 获取到的消息转换为设备，加入到设备队列中
				 */
				return (alarms == null) ? null : new ArrayList<>(convertAlarms(alarms));
			}
		}).observeOn(Schedulers.io()).map(new Func1<ArrayList<Device>, Boolean>() {
			@Override
			public Boolean call(ArrayList<Device> messages) {
				if (messages == null) {
					return false;
				} else {
					synchronized (CloudMessageManager.this.messages) {
						/*
						 * 先删除原有的消息，再加入新的消息
						 */
						removeOblatixMessages(CloudMessageManager.this.messages);
						CloudMessageManager.this.messages.addAll(messages);
						Collections.sort(CloudMessageManager.this.messages);
						trimMessages();
					}
					return true;
				}
			}
		}).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Boolean>() {
			@Override
			public void onCompleted() {
			
			}
			
			@Override
			public void onError(Throwable throwable) {
				if (throwable instanceof APPException) {
					int err = ((APPException)throwable).getErrorCode();
					notifyErrorCode(err);
				} else {
					notifyMessageChanged();
				}
                Z.log().e("RxJava Fail " + throwable.getMessage());
			}
			
			@Override
			public void onNext(Boolean result) {
				/*
				 * 更新消息后，成功更新消息重新计数未读
				 */
				notifyMessageChanged();
				if (result) {
					// A successful refresh returns paging to the first page so loadNextPage asks
					// for page 1 next.
					pageIndex = 0;
					notifyUnreadCount(true);
				}
			}
		});
	}
	
	/*
	 * pageIndex为已加载的最后一页，获取下一页需要+1
	 */
	@Override
	public void loadNextPage() {
		Observable.defer(new Func0<Observable<ArrayList<EZAlarmInfo>>>() {
			@Override
			public Observable<ArrayList<EZAlarmInfo>> call() {
				ArrayList<EZAlarmInfo> alarmInfos = new ArrayList<>();
				// Reads pageIndex on an io thread; it is advanced only in onNext after a
				// successful merge.
				List<EZAlarmInfo> results = CloudMessageBusiness.getInstance().getAlarmList(pageIndex + 1);
				if (results == null) {
					return Observable.error(new APPException(LastErrorHolder.getInstance().getCode()));
				}
				alarmInfos.addAll(results);
				return Observable.just(alarmInfos);
			}
		}).subscribeOn(Schedulers.io()).map(new Func1<ArrayList<EZAlarmInfo>, ArrayList<Device>>() {
			@Override
			public ArrayList<Device> call(ArrayList<EZAlarmInfo> alarms) {
				return (alarms == null) ? null : new ArrayList<>(convertAlarms(alarms));
			}
		}).observeOn(Schedulers.io()).map(new Func1<ArrayList<Device>, Boolean>() {
			@Override
			public Boolean call(ArrayList<Device> messages) {
				if (messages == null) {
					return false;
				} else {
					synchronized (CloudMessageManager.this.messages) {
						for (Device message : messages) {
							if (!CloudMessageManager.this.messages.contains(message)) {
								CloudMessageManager.this.messages.add(message);
                            }
						}
						
						Collections.sort(CloudMessageManager.this.messages);
						trimMessages();
					}
					return true;
				}
			}
		}).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Boolean>() {
			@Override
			public void onCompleted() {
			
			}
			
			@Override
			public void onError(Throwable throwable) {
				if (throwable instanceof APPException) {
					int err = ((APPException)throwable).getErrorCode();
					notifyErrorCode(err);
				} else {
					notifyMessageChanged();
				}
			}
			
			@Override
			public void onNext(Boolean result) {
				if (result) {
					/*
					 * 成功获取下一页消息后更新页码
					 */
					pageIndex = pageIndex + 1;
					notifyMessageChanged();
				}
				
			}
		});
	}
	
	/**
	 * 清除所有萤石云消息
	 */
	@Override
	public void clearOblatixMessages() {
		synchronized (messages) {
			/*
			 * 遍历所有消息，对萤石云消息进行清除操作
			 */
			Iterator<Device> iterator = messages.iterator();
			while (iterator.hasNext()) {
				Device message = iterator.next();
				if (message.getType() == DeviceType.EZVIZDEVICE) {
					iterator.remove();
				}
			}
		}
		notifyMessageChanged();
		// Passing true fetches the cloud unread count again after cloud messages are cleared.
		notifyUnreadCount(true);
	}
}
