package com.elvoro.core.utils.common.md5;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line, as used in HTTP Basic authorization and digests.
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
