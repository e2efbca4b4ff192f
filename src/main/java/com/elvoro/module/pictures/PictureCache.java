/*
 * Indexes cached channel pictures by channel name. The singleton scans the channel picture folder
 * once at construction. Each subfolder holding .jpg files becomes a key, with entries for files
 * modified under seven days before that moment. addPicture later appends entries under the same
 * string keys. getPictures and getKeys read the shared map and list under one lock.
 */
package com.elvoro.module.pictures;

import com.elvoro.core.utils.Z;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class PictureCache {
	/**
	 * String keys sort as text in the TreeMap, so "10" precedes "2", while keys keeps discovery
	 * order.
	 */
	private final TreeMap<String, List<DownloadIndexEntry>> pictures;
	private final List<String> keys;
	private final Object lock = new Object();
	private static PictureCache instance;
	/**
	 * Fixed at construction, so the seven-day cutoff is measured from when the cache was built.
	 */
	private long currentTime;
	
	private PictureCache() {
		keys = new ArrayList<>();
		pictures = new TreeMap<>();
		
		currentTime = System.currentTimeMillis();
		reload();
	}
	
	public static synchronized PictureCache getInstance() {
		if (instance == null) {
			instance = new PictureCache();
		}
		return instance;
	}
	
	private void scanFolder(String dirPath) {
		File dirFile = new File(dirPath);
		if (dirFile.exists() && dirFile.isDirectory()) {
			/*
			 * 获取某一个设备的通道所有图片，过滤
			 */
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg")) {
						return true;
					}
					return false;
				}
			};
			
			File[] files = dirFile.listFiles();
			for (File subFile : files) {
				/*
				 * 遍历该设备下所有的子节点，如果是文件夹，就是通道的缓存
				 */
				if (subFile.isDirectory()) {
					File[] channelFiles = subFile.listFiles(filter);
					// Channel folders without .jpg files get no key, so getPictures returns null
					// for them.
					if (channelFiles.length == 0)
						continue;
					
					String channelIndex = subFile.getName();
					/*
					 * 获取当前设备的图片列表如果没有缓存，就创建一个新的并保存
					 */
					List<DownloadIndexEntry> pictureList = pictures.get(channelIndex);
					if (pictureList == null) {
						pictureList = new LinkedList<>();
						pictures.put(channelIndex, pictureList);
						keys.add(channelIndex);
					}
					
					/*
					 * 扫描该通道下所有图片文件
					 */
					for (File cacheFile : channelFiles) {
						if (cacheFile.isFile()) {
							/*
							 * 判断图片是否在一周内，过期的不扫描
							 */
							final long sevenDayInMilliSeconds = 7 * 24 * 60 * 60 * 1000;
							if (currentTime - cacheFile.lastModified() < sevenDayInMilliSeconds) {
								String file = cacheFile.getName();
								String path = cacheFile.getAbsolutePath();
								pictureList.add(new DownloadIndexEntry(file, path));
							}
						}
					}
				}
			}
		} else {
			Z.log().i("dirPath not exist: " + dirPath);
		}
	}
	
	private void reload() {
		keys.clear();
		pictures.clear();
		scanFolder(Z.utils().localFile().getChannelPictureFolderPath());
	}
	
	/**
	 * @param keyName
	 *            channel index
	 */
	public List<DownloadIndexEntry> getPictures(final String keyName) {
		synchronized (lock) {
			return pictures.get(keyName);
		}
	}
	
	/**
	 * @param channelIndex
	 *            channel index
	 */
	public void addPicture(long channelIndex, String filename, String path) {
		synchronized (lock) {
			// Channel numbers become decimal strings, so channel 3 shares the "3" entry with
			// pictures scanned from folder 3.
			List<DownloadIndexEntry> pictureList = pictures.get(Long.toString(channelIndex));
			if (pictureList == null) {
				pictureList = new LinkedList<>();
				pictureList.add(new DownloadIndexEntry(filename, path));
				pictures.put(Long.toString(channelIndex), pictureList);
				keys.add(Long.toString(channelIndex));
			} else {
				pictureList.add(new DownloadIndexEntry(filename, path));
			}
		}
	}
	
	public List<String> getKeys() {
		List<String> k;
		synchronized (lock) {
			// The caller gets the same list object that addPicture appends to, so later additions
			// show up in it.
			k = keys;
		}
		return k;
	}
}
