package com.elvoro.core.utils.common;

/**
 * The small utilities reached through Z.utils(); one instance of each.
 */
public final class Utils {

    private static final Utils INSTANCE = new Utils();

    private final CrashUtil mCrashUtil = new CrashUtil();
    private final DensityUtil mDensityUtil = new DensityUtil();
    private final ScreenLockUtil mScreenLockUtil = new ScreenLockUtil();
    private final StorageUtil mStorageUtil = new StorageUtil();
    private final NetUtil mNetUtil = new NetUtil();
    private final IpUtil mIpUtil = new IpUtil();
    private final ByteArrayUtil mByteArrayUtil = new ByteArrayUtil();
    private final StrUtil mStrUtil = new StrUtil();
    private final LocalFileUtil mLocalFileUtil = new LocalFileUtil();

    private Utils() {
    }

    public static Utils getInstance() {
        return INSTANCE;
    }

    public CrashUtil crash() {
        return mCrashUtil;
    }

    public DensityUtil density() {
        return mDensityUtil;
    }

    public ScreenLockUtil screenLock() {
        return mScreenLockUtil;
    }

    public StorageUtil sdCard() {
        return mStorageUtil;
    }

    public NetUtil net() {
        return mNetUtil;
    }

    public IpUtil ipUtil() {
        return mIpUtil;
    }

    public ByteArrayUtil byteArray() {
        return mByteArrayUtil;
    }

    public StrUtil str() {
        return mStrUtil;
    }

    public LocalFileUtil localFile() {
        return mLocalFileUtil;
    }
}
