/*
 * A lazily created holder that passes each StringKey lookup to a StringSource installed through
 * setProvider. Until a source is installed, getString returns an empty string.
 */
package com.elvoro.module.common;

/**
 * 字符串提供者
 *
 */
public class StringProvider {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile StringProvider instance = null;
    private StringSource provider = null;

    private StringProvider() {
    }

    public static StringProvider getInstance() {
        if (instance == null) {
            synchronized (StringProvider.class) {
                if (instance == null) {
                    instance = new StringProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 获取特定字符串
     *
     * @param key 键
     * @return 字符串
     */
    public String getString(StringKey key) {
        return provider != null ? provider.getString(key) : "";
    }

    public void setProvider(StringSource provider) {
        // Only the first non-null source is kept; later calls are ignored, and passing null leaves
        // the slot open.
        if (this.provider == null) this.provider = provider;
    }

    /**
     * 字符串关键字
     */
    public enum StringKey {
        CAMERA,//相机
        DEMO,
        CHANNELZERO //通道0
    }

    /**
     * 字符串提供者
     */
    public interface StringSource {
        String getString(StringKey key);
    }

}
