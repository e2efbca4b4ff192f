/*
 * Keeps one in-memory index of local media by day and deletes files from disk through it. loadData
 * must run before the getters hold anything: it clears the index, walks the capture folder and,
 * when it differs, the record folder, then sorts each day newest first. Screens mark MediaFile
 * objects selected, and commitChanges deletes those files and their thumbnails and prunes the
 * index. Every method that touches the index is synchronized on the singleton; getChangedFiles and
 * clean are not.
 */
package com.elvoro.module.data.media;

import com.elvoro.core.utils.Z;
import com.elvoro.module.entity.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Bookkeeping of the media the app keeps on the phone: captured pictures (.jpg) and recorded
 * videos (.mp4) under the capture and record folders of Z.utils().localFile(), grouped by day
 * ("yyyy-MM-dd": the day folder a file lies in, else its modification day; kept in MediaFile's
 * date as PlaybackPlayer does), plus the cached channel
 * pictures of each device. A file is deleted by selecting it and committing.
 */
public class DeviceDataCleaner {
    private static final String TAG = "DeviceDataCleaner";
    private static final String PICTURE_SUFFIX = ".jpg";
    private static final String VIDEO_SUFFIX = ".mp4";
    private static final String PROBE_NAME = "probe";

    private static DeviceDataCleaner instance;

    /**
     * Day to files of that day, newest day first; files are kept newest first.
     */
    private final TreeMap<String, List<MediaFile>> filesByDate = new TreeMap<>(Collections.<String>reverseOrder());
    /**
     * Files deleted by the last commits that asked to keep them, for screens that show the same files.
     */
    private final List<MediaFile> changedFiles = new ArrayList<>();

    private DeviceDataCleaner() {
    }

    public static synchronized DeviceDataCleaner getInstance() {
        if (instance == null) {
            instance = new DeviceDataCleaner();
        }
        return instance;
    }

    /**
     * Rebuilds the lists from the capture and record folders.
     */
    public synchronized void loadData() {
        filesByDate.clear();
        // The probe file is not created here; its path only serves to find the folder, and
        // mediaRoot strips the file name and any day folder from it.
        File captureRoot = mediaRoot(Z.utils().localFile().getCaptureFileFullPath(PROBE_NAME, false));
        File recordRoot = mediaRoot(Z.utils().localFile().getRecordFileFullPath(PROBE_NAME, false));
        // The thumbnail folder is passed to scan so that it is skipped when it lies inside a media
        // root.
        File thumbnailDir = parentOf(Z.utils().localFile().getThumbnailsFileFullPath(PROBE_NAME, false));
        scan(captureRoot, thumbnailDir);
        // Skipped when both roots are the same folder, which would otherwise list every file
        // twice.
        if (recordRoot != null && !recordRoot.equals(captureRoot)) {
            scan(recordRoot, thumbnailDir);
        }
        // Sorting waits until both scans are done, since scan appends files in directory order.
        for (List<MediaFile> list : filesByDate.values()) {
            sortNewestFirst(list);
        }
    }

    public synchronized List<String> getDateList() {
        // Copied, so callers can't change the index. Reverse order on the fixed-width yyyy-MM-dd
        // keys is what puts the newest day first.
        return new ArrayList<>(filesByDate.keySet());
    }

    public synchronized List<MediaFile> getMediaFilesByDate(String date) {
        List<MediaFile> list = filesByDate.get(date);
        // An unknown day gives an empty list, never null.
        return list == null ? new ArrayList<MediaFile>() : new ArrayList<>(list);
    }

    public synchronized MediaFile findMediaFile(String date, String name) {
        List<MediaFile> list = filesByDate.get(date);
        // Only the given day is searched, so a name filed under another day is not found.
        if (list == null || name == null) {
            return null;
        }
        for (MediaFile file : list) {
            if (name.equals(file.getFileName())) {
                return file;
            }
        }
        return null;
    }

    /**
     * Records a file just written (a captured picture); its day is the one in its date.
     */
    public synchronized void addMediaFile(MediaFile mediaFile) {
        if (mediaFile == null || mediaFile.getFilePath() == null) {
            return;
        }
        String date = mediaFile.getDate();
        // A file without a day gets one from its timestamp, and the MediaFile itself is updated so
        // it carries that day too.
        if (date == null || date.isEmpty()) {
            date = formatDate(mediaFile.getTimeStamp());
            mediaFile.setDate(date);
        }
        List<MediaFile> list = filesByDate.get(date);
        if (list == null) {
            list = new LinkedList<>();
            filesByDate.put(date, list);
        }
        // A path already listed is ignored, so recording the same capture twice keeps a single
        // entry.
        for (MediaFile file : list) {
            if (mediaFile.getFilePath().equals(file.getFilePath())) {
                return;
            }
        }
        // Inserting at the front keeps the list newest first, on the understanding that a
        // just-written file is newer than those already listed.
        list.add(0, mediaFile);
    }

    /**
     * Deletes every file that is selected, with its thumbnail, and drops it from the
     * lists; days left empty are dropped too. With keepChanged the deleted files are added to
     * getChangedFiles.
     */
    public synchronized void commitChanges(boolean keepChanged) {
        // Empty days are collected here and removed after the loop, because removing keys while
        // iterating the keySet would throw ConcurrentModificationException.
        List<String> emptyDates = new ArrayList<>();
        for (String date : filesByDate.keySet()) {
            List<MediaFile> list = filesByDate.get(date);
            List<MediaFile> removed = new ArrayList<>();
            for (MediaFile file : list) {
                if (file.isSelected()) {
                    // A failed disk delete is only logged; the entry still leaves the index.
                    deleteFile(file.getFilePath());
                    deleteFile(file.getThumbnailUrl());
                    removed.add(file);
                }
            }
            list.removeAll(removed);
            if (keepChanged) {
                changedFiles.addAll(removed);
            }
            if (list.isEmpty()) {
                emptyDates.add(date);
            }
        }
        for (String date : emptyDates) {
            filesByDate.remove(date);
        }
    }

    /**
     * The live list of files deleted by commits that kept them; the caller clears it once handled.
     */
    public List<MediaFile> getChangedFiles() {
        // Returns the list itself, not a copy, so clearing the returned list clears the record
        // here.
        return changedFiles;
    }

    /**
     * Removes the cached channel pictures of a deleted device (the folder named by its id under
     * the channel picture folder).
     */
    public void clean(long deviceId) {
        // Example: device 7 maps to a folder named "7" under the channel picture folder.
        File folder = new File(Z.utils().localFile().getChannelPictureFolderPath(), Long.toString(deviceId));
        // deleteTree returns false when the folder does not exist, so nothing is logged then.
        if (deleteTree(folder)) {
            Z.log().i(TAG, "channel pictures removed for device " + deviceId);
        }
    }

    private void scan(File dir, File thumbnailDir) {
        // Also stops descent into the thumbnail folder, so files kept there are never listed as
        // media.
        if (dir == null || !dir.isDirectory() || dir.equals(thumbnailDir)) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, thumbnailDir);
                continue;
            }
            String name = file.getName();
            MediaFile.MediaType type;
            if (name.endsWith(PICTURE_SUFFIX)) {
                type = MediaFile.MediaType.PICTURE;
            } else if (name.endsWith(VIDEO_SUFFIX)) {
                type = MediaFile.MediaType.VIDEO;
            } else {
                continue;
            }
            // The name without its suffix also names the thumbnail; lastIndexOf keeps inner dots,
            // so "a.b.jpg" gives "a.b".
            String baseName = name.substring(0, name.lastIndexOf('.'));
            String thumbnail = Z.utils().localFile().getThumbnailsFileFullPath(baseName, false);
            long time = file.lastModified();
            String dayFolder = dir.getName();
            // A parent folder named like yyyy-MM-dd gives the day; otherwise the modification time
            // does, so a file outside any day folder lands on the day it was last changed.
            String date = dayFolder.matches("\\d{4}-\\d{2}-\\d{2}") ? dayFolder : formatDate(time);
            List<MediaFile> list = filesByDate.get(date);
            if (list == null) {
                list = new LinkedList<>();
                filesByDate.put(date, list);
            }
            list.add(new MediaFile(type, name, file.getAbsolutePath(), thumbnail, date, time));
        }
    }

    /**
     * The folder that holds the media of every day: the parent of a file path, or the parent of
     * that when it is a day folder.
     */
    private static File mediaRoot(String probePath) {
        File dir = parentOf(probePath);
        // Accepts day folder names with or without dashes, but scan only takes the dashed form as
        // a day, so files in an eight-digit folder fall back to their modification day.
        if (dir != null && dir.getName().matches("\\d{4}-?\\d{2}-?\\d{2}")) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    private static File parentOf(String path) {
        return path == null ? null : new File(path).getParentFile();
    }

    private static String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // %tF writes year-month-day with dashes, the same shape scan matches for day folders.
        return String.format(Locale.getDefault(), "%tF", calendar);
    }

    private static void sortNewestFirst(List<MediaFile> list) {
        Collections.sort(list, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile a, MediaFile b) {
                // The arguments are swapped, which reverses the order compareByTime gives.
                return b.compareByTime(a);
            }
        });
    }

    private static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A missing file is not an error; only a failed delete of an existing file is logged.
        if (file.exists() && !file.delete()) {
            Z.log().e(TAG, "delete failed: " + path);
        }
    }

    private static boolean deleteTree(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so a file goes straight to delete. Children go first
        // because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // The result reflects only this file or folder, not whether every child was deleted.
        return file.delete();
    }
}
