package com.elvoro.iVMSHD;

public final class Manifest {
    /**
     * Permission name strings for cloud and OBLATIX push messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elvoro.iVMSHD.permission.C2D_MESSAGE";
		public static final String OBLATIX_MESSAGE="com.elvoro.iVMSHD.push.sdk.permission.OBLATIX_MESSAGE";
    }
}
