package com.dalsabex.mobileutility.shadow;

import com.dalsabex.mobileutility.MobileUtility;
import com.dalsabex.mobileutility.QrDeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Host stand-in for the native MobileUtility library (libMobileUtility.so cannot run on the host):
 * the static initializer no longer loads the library, and the natives the app calls are done in
 * Java.
 *
 * Device-list QR string: "iVMS42" + Base64(list) without a key, "iVMS45" + Base64(password,
 * IV, AES-128-CBC(list) under SHA-256(password)) with one. The list is a count followed by each
 * device's name, registration type, address, port, domain name, user name and password.
 *
 * Password level: 0 = too short/long, the user name forwards or backwards, or one kind of
 * character; 1 = two kinds; 2 = three kinds; 3 = all four kinds (digits, lower case, upper case,
 * other), as ActivateDeviceViewHandler.setLevle and ManualAddViewHandler read it.
 */
@Implements(MobileUtility.class)
public class ShadowMobileUtility {

	static final String HEADER_PLAIN = "iVMS42";
	static final String HEADER_LOCKED = "iVMS45";

	private static final int MIN_PASSWORD_LENGTH = 8;
	private static final int MAX_PASSWORD_LENGTH = 16;

	private static final SecureRandom RANDOM = new SecureRandom();

	@Implementation
	protected static void __staticInitializer__() {
		// System.loadLibrary("MobileUtility") is skipped on the host.
	}

	@Implementation
	protected int checkPasswordLevel(String pw, String username) {
		if (pw == null || pw.length() < MIN_PASSWORD_LENGTH || pw.length() > MAX_PASSWORD_LENGTH) {
			return 0;
		}
		if (username != null && !username.isEmpty()) {
			String lower = pw.toLowerCase();
			String user = username.toLowerCase();
			String reversed = new StringBuilder(user).reverse().toString();
			if (lower.contains(user) || lower.contains(reversed)) {
				return 0;
			}
		}
		boolean digit = false;
		boolean lowerCase = false;
		boolean upperCase = false;
		boolean other = false;
		for (int i = 0; i < pw.length(); i++) {
			char c = pw.charAt(i);
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lowerCase = true;
			} else if (c >= 'A' && c <= 'Z') {
				upperCase = true;
			} else {
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (lowerCase ? 1 : 0) + (upperCase ? 1 : 0) + (other ? 1 : 0);
		return kinds - 1;
	}

	@Implementation
	protected String getDeviceQRStringEx(QrDeviceInfo[] deviceInfoList, String strAESKey) {
		if (deviceInfoList == null || deviceInfoList.length == 0) {
			return null;
		}
		try {
			byte[] list = writeDeviceList(deviceInfoList);
			if (strAESKey == null || strAESKey.isEmpty()) {
				return HEADER_PLAIN + Base64.getEncoder().encodeToString(list);
			}
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			byte[] sealed = crypt(Cipher.ENCRYPT_MODE, strAESKey, iv, list);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(strAESKey);
			out.write(iv);
			out.write(sealed);
			out.flush();
			return HEADER_LOCKED + Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException | GeneralSecurityException e) {
			return null;
		}
	}

	@Implementation
	protected QrDeviceInfo[] getDeviceListEx(String strQRDecodeResult, String strAESKey) {
		if (strQRDecodeResult == null) {
			return null;
		}
		try {
			if (strQRDecodeResult.startsWith(HEADER_PLAIN)) {
				return readDeviceList(Base64.getDecoder().decode(strQRDecodeResult.substring(HEADER_PLAIN.length())));
			}
			if (strQRDecodeResult.startsWith(HEADER_LOCKED)) {
				if (strAESKey == null || strAESKey.isEmpty()) {
					return null;
				}
				byte[] body = Base64.getDecoder().decode(strQRDecodeResult.substring(HEADER_LOCKED.length()));
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
				in.readUTF();
				byte[] iv = new byte[16];
				in.readFully(iv);
				byte[] sealed = new byte[in.available()];
				in.readFully(sealed);
				return readDeviceList(crypt(Cipher.DECRYPT_MODE, strAESKey, iv, sealed));
			}
		} catch (IOException | IllegalArgumentException | GeneralSecurityException e) {
			// not a device list, or the wrong key
		}
		return null;
	}

	@Implementation
	protected String findQRPassword(String strQRInfo) {
		if (strQRInfo == null || !strQRInfo.startsWith(HEADER_LOCKED)) {
			return "";
		}
		try {
			byte[] body = Base64.getDecoder().decode(strQRInfo.substring(HEADER_LOCKED.length()));
			return new DataInputStream(new ByteArrayInputStream(body)).readUTF();
		} catch (IOException | IllegalArgumentException e) {
			return "";
		}
	}

	private static byte[] crypt(int mode, String key, byte[] iv, byte[] data) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	private static byte[] writeDeviceList(QrDeviceInfo[] devices) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int count = 0;
		for (QrDeviceInfo device : devices) {
			if (device != null) {
				count++;
			}
		}
		out.writeInt(count);
		for (QrDeviceInfo device : devices) {
			if (device == null) {
				continue;
			}
			out.writeUTF(text(device.getDeviceName()));
			out.writeInt(device.getRegType());
			out.writeUTF(text(device.getaddress()));
			out.writeInt(device.getport());
			out.writeUTF(text(device.getDomainName()));
			out.writeUTF(text(device.getUserName()));
			out.writeUTF(text(device.getPassword()));
		}
		out.flush();
		return bytes.toByteArray();
	}

	private static QrDeviceInfo[] readDeviceList(byte[] list) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(list));
		int count = in.readInt();
		if (count < 0 || count > list.length) {
			throw new IOException("bad device count " + count);
		}
		QrDeviceInfo[] devices = new QrDeviceInfo[count];
		for (int i = 0; i < count; i++) {
			String name = in.readUTF();
			int regType = in.readInt();
			String address = in.readUTF();
			int port = in.readInt();
			String domain = in.readUTF();
			String user = in.readUTF();
			String password = in.readUTF();
			devices[i] = new QrDeviceInfo(name, regType, address, port, domain, user, password);
		}
		return devices;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
