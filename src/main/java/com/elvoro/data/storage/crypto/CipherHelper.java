package com.elvoro.data.storage.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elvoro.core.utils.Z;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the secrets the app keeps in its database and preferences (device passwords and
 * addresses, the app password, the cloud account). AES/CBC with this install's own key and a fresh
 * random IV per value; the stored text is Base64 of IV followed by the cipher text. Null and ""
 * pass through unchanged.
 */
public class CipherHelper {
    private static final String TAG = "CipherHelper";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_FILE = "storage.key";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static CipherHelper instance = null;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private CipherHelper() {
        key = new SecretKeySpec(loadOrCreateKey(Z.app()), "AES");
    }

    /**
     * The key is drawn at random on the first use and kept in the app's private files, apart from
     * the database and preferences it protects, so each install has its own.
     */
    private byte[] loadOrCreateKey(Context context) {
        byte[] raw = new byte[16];
        try {
            DataInputStream in = new DataInputStream(context.openFileInput(KEY_FILE));
            try {
                in.readFully(raw);
                return raw;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            random.nextBytes(raw);
        }
        try {
            FileOutputStream out = context.openFileOutput(KEY_FILE, Context.MODE_PRIVATE);
            try {
                out.write(raw);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return raw;
    }

    public static synchronized CipherHelper getInstance() {
        if (instance == null) {
            instance = new CipherHelper();
        }
        return instance;
    }

    public String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(UTF8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Z.log().e(TAG, "encrypt failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reverses encrypt; a value that is not encrypt's output gives "".
     */
    public String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        String plain = tryDecrypt(encrypted);
        if (plain == null) {
            Z.log().e(TAG, "decrypt failed");
            return "";
        }
        return plain;
    }

    /**
     * Reverses encrypt; a value that is not encrypt's output (a row an older version stored in
     * clear) is returned as it is.
     */
    public String decryptAlt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        String plain = tryDecrypt(encrypted);
        return plain == null ? encrypted : plain;
    }

    /**
     * Reads a value stored before the account was re-saved (resaveAccount); same rule as
     * decryptAlt.
     */
    public String decryptLegacy(String encrypted) {
        return decryptAlt(encrypted);
    }

    private String tryDecrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH || (in.length - IV_LENGTH) % 16 != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
        } catch (Exception e) {
            return null;
        }
    }
}
