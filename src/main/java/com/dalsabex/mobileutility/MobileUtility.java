/*
 * Loads a native library when the class is initialized and hands out one lazily created shared
 * instance whose methods are all native. The Java side only loads the library and manages that
 * instance; every result, including the QrDeviceInfo arrays and QR strings, comes from native
 * code.
 */
package com.dalsabex.mobileutility;

public class MobileUtility {
	static {
		// Runs once at class initialization; if the library cannot be loaded, initialization fails
		// and none of the methods can be used.
		System.loadLibrary("MobileUtility");
	}

	private static MobileUtility mInstance = null;

	/**
	 * Synchronized so that concurrent first calls create one instance; the implicit public
	 * constructor still lets other code create more with new.
	 */
	public static synchronized MobileUtility getInstance() {
		if (mInstance == null)
			mInstance = new MobileUtility();

		return mInstance;
	}
	public native String getOldVersion3DESKey();
	public native String AES_CBC_Encrypt(String plainText, String strKey);
	public native String AES_CBC_Decrypt(String cipherText, String strKey);
	/**
	 * The _Ex variants take an explicit length for each array; nothing on the Java side checks
	 * that the lengths match the arrays.
	 */
	public native byte[] AES_CBC_Encrypt_Ex(byte[] plainText, int plainTextLen, byte[] strKey, int nKeyLen, byte[] initV, int nInitVLen);
	public native byte[] AES_CBC_Decrypt_Ex(byte[] cipherText, int cipherTextLen, byte[] strKey, int nKeyLen, byte[] initV, int nInitVLen);
	
	public native byte[] AES_ECB_Encrypt(byte[] plainText, int plainTextLen, byte[] key, int nKeyLen);
	public native byte[] AES_ECB_Decrypt(byte[] cipherText, int cipherTextLen, byte[] key, int nKeyLen);
	
	public native int checkPasswordLevel(String pw, String username);
	
	public native QrHeaderInfo getQRHeaderInfo(String strQRDecodeResult);
	
	public native QrDeviceInfo[] getDeviceList(String strQRDecodeResult);
	public native QrDeviceInfo[] getDeviceListEx(String strQRDecodeResult, String strAESKey);
	public native String getDeviceQRString(QrDeviceInfo[] deviceInfoList);
	public native String getDeviceQRStringEx(QrDeviceInfo[] deviceInfoList, String strAESKey);
	public native String findQRPassword(String strQRInfo);

	public native FireDetectInfo[] getFireInfo(byte[] jpegPicBuffer, int jpegPicSize);
	public native HeatImageInfo[] getHeatInfo(byte[] jpegPicBuffer, int jpegPicSize);
	

	
	public native RSAKeyPair RSA_GenerateKeyPair();
	public native byte[] RSA_EncryptByPublicKey(RSAKeyPair keyPair, byte[] toEncryptedData, int nDataSize);
	public native byte[] RSA_DecryptByPrivateKey(RSAKeyPair keyPair, byte[] encyptedData, int nDataSize);

}
