/*
 * Immutable: both strings are set once in the constructor and only read afterwards, and the path
 * is stored as given rather than built from the name.
 */
package com.elvoro.module.pictures;

/**
 * One cached channel picture: its file name and full path.
 */
public class DownloadIndexEntry {
	private final String fileName;
	private final String filePath;

	public DownloadIndexEntry(String fileName, String filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}
}
