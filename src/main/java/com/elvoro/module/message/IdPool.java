/*
 * Hands out notification IDs 0 to 4 from a singleton whose slot list order decides reuse. acquire
 * takes the first free slot from the front. If none is free, it recycles the front slot and moves
 * it to the back. release frees a slot and also moves it to the back, so recently used IDs are
 * reused last. Every change is written as JSON to AppSettings. The constructor reloads that JSON,
 * or builds five free slots when nothing is saved.
 */
package com.elvoro.module.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoro.core.utils.Z;
import com.elvoro.module.entity.WindowState;
import com.elvoro.module.manager.api.IdAllocator;
import com.elvoro.settings.AppSettings;

import java.util.ArrayList;

/**
 * ID池管理，用于管理通知id， 并对通知的ID是否可用进行判断。
 *
 */
public class IdPool implements IdAllocator {
	// 维护的ID数目
	private final int maxSize = 5;
	private ArrayList<WindowState> slots;
	private static IdAllocator instance = null;
	
	private IdPool() {
		slots = new ArrayList<>();
		
		Context context = Z.app().getApplicationContext();
		
		// 加载保存的结果，不成功则初始化
		if (!load()) {
			// 将ID全部设为未占用状态
			for (int i = 0; i < maxSize; i++) {
				WindowState slot = new WindowState();
				slot.setId(i);
				slot.setInUse(false);
				slots.add(slot);
			}
		}
	}
	
	public static synchronized IdAllocator getInstance() {
		if (instance == null) {
			instance = new IdPool();
		}
		return instance;
	}
	
	@Override
	public synchronized void release(int id) {
		// IDs outside 0 to maxSize-1 are ignored, leaving the list and saved state untouched.
		if (id >= maxSize || id <= -1) {
			return;
		}
		
		int index = 0;
		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).getId() == id) {
				index = i;
			}
		}
		slots.get(index).setInUse(false);
		// 将释放后的id号移到列表最后
		WindowState slot = slots.get(index);
		slots.remove(index);
		// Releasing 2 from [0,1,2,3,4] gives [0,1,3,4,2], so acquire, scanning from the front,
		// picks 0 before 2.
		slots.add(slots.size(), slot);
		
		save(false);
	}
	
	@Override
	public synchronized void save(boolean reset) {
		AppSettings pref = AppSettings.getInstance();
		
		// An empty string makes load return false, so the next construction rebuilds default
		// slots; an empty list is never written.
		if (reset) {
			pref.setNotificationId("");
		} else if (slots.size() > 0) {
			/*
			 * list转换为json存储到app
			 */
			Gson gson = new Gson();
			pref.setNotificationId(gson.toJson(slots));
		}
	}
	
	@Override
	public synchronized int acquire() {
		for (int i = 0; i < slots.size(); i++) {
			if (!slots.get(i).isInUse()) {
				
				slots.get(i).setInUse(true);
				save(false);
				Z.log().e("getID", "id is " + slots.get(i).getId());
				return slots.get(i).getId();
			}
		}
		// The recycled slot keeps inUse true; with all five busy in order [0,1,2,3,4], this
		// returns 0 and leaves [1,2,3,4,0].
		WindowState slot = slots.get(0);
		// 如果id都被占用了，回收最上方的id
		slots.remove(0);
		
		// 将被回收的id移到最下方
		slots.add(slots.size(), slot);
		
		Z.log().e("getID", "id is " + slot.getId());
		save(false);
		return slot.getId();
	}
	
	@Override
	public synchronized void reset() {
		// 循环更新所有ID占用状态为false即未占用
		for (int i = 0; i < slots.size(); i++) {
			WindowState slot = slots.get(i);
			// IDs are renumbered by current position, so they become 0 to n-1 in list order.
			slot.setId(i);
			slot.setInUse(false);
		}
		
		// 重置所有数据
		save(true);
	}
	
	@Override
	public synchronized boolean load() {
		Gson gson = new Gson();
		AppSettings pref = AppSettings.getInstance();
		
		if (TextUtils.isEmpty(pref.getNotificationId())) {
			return false;
		}
		
		ArrayList<WindowState> results = gson.fromJson(pref.getNotificationId(), new TypeToken<ArrayList<WindowState>>() {}.getType());
		// Parsed entries are appended to slots rather than replacing them.
		slots.addAll(results);
		return true;
	}
	
}
