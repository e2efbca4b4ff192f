package com.dalsabex.mobileutility;

/**
 * Key pair made by MobileUtility.RSA_GenerateKeyPair and handed back to its RSA encrypt and decrypt
 * methods. No caller reads its fields.
 */
public class RSAKeyPair {
}
