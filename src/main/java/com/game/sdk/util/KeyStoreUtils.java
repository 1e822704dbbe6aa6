/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android keystore, through one
 * shared instance. The key alias is random, created once by getAlias and stored through
 * PreferencesUtils, so the instance needs a context before any call. encryptString and
 * decryptString both call initKeyStore, which loads the keystore and creates the key pair the
 * first time the alias is missing. Ciphertext is the Base64 of RSA blocks joined together. Work
 * that touches the keystore locks on the class.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreUtils {

	private KeyStore keyStore;
	private Context context;

	/**
	 * Number of years added to the start date for the certificate end date, on the pre-M path
	 * only.
	 */
	private final int maxExpiredTime = 1000;
	private String x500PrincipalName = "CN=MyKey, O=Android Authority";
	/**
	 * Maximum plaintext bytes per RSA call; ciphertext is split into chunks of rsaDecryptBlock
	 * bytes, and each chunk must be exactly one encrypted block.
	 */
	private int rsaEncryptBlock = 244;
	private int rsaDecryptBlock = 256;

	private static final String TAG = "EncryptUtil";

	private static KeyStoreUtils instance = new KeyStoreUtils();

	private KeyStoreUtils() {
	}

	public static KeyStoreUtils getInstance(Context ctx){
		// Every call replaces the shared context, which getAlias reads.
		instance.context = ctx;
		return instance;
	}

	public void init(Context context, String x500PrincipalName) {
		this.context = context;
		// The subject name is used only when keys are generated before API level M.
		this.x500PrincipalName = x500PrincipalName;
	}

	public void initKeyStore() {
		synchronized (KeyStoreUtils.class) {
			try {
				if (keyStore == null) {
					keyStore = KeyStore.getInstance("AndroidKeyStore");
					// For the Android keystore, load(null) only opens it; no file or password is
					// involved.
					keyStore.load(null);
				}

				// Runs on every call, but returns early once the alias exists.
				createNewKeys();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void createNewKeys() {
		String alias = getAlias();
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		try {
			// Create new key if needed
			if (keyStore.containsAlias(alias)) {
				return;
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				end.add(Calendar.YEAR, maxExpiredTime);
				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(alias)
						.setSubject(new X500Principal(x500PrincipalName)).setSerialNumber(BigInteger.ONE)
						.setStartDate(start.getTime()).setEndDate(end.getTime()).build();
				KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				kpGenerator.initialize(spec);
				kpGenerator.generateKeyPair();
			} else {
				KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
						"AndroidKeyStore");
				// Only the decrypt purpose is declared; encryption uses the public key taken from
				// the certificate.
				kpGenerator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
						.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
						.setUserAuthenticationRequired(false).build());
				kpGenerator.generateKeyPair();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearKeystor() {
		try {
			String alias = getAlias();
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			// The alias stays in preferences, so the next initKeyStore makes a new key under the
			// same alias, and text encrypted earlier can no longer be decrypted (decryptString
			// returns "").
			keyStore.deleteEntry(alias);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String encryptString(String initialText) {
		String alias = getAlias();
		if (TextUtils.isEmpty(initialText) || TextUtils.isEmpty(alias)) {
			return "";
		}
		synchronized (KeyStoreUtils.class) {
			// The lock is re-entrant, so the nested lock in initKeyStore does not block here.
			initKeyStore();
			String encryptText = "";
			try {
				PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
				// Encrypt the text
				Cipher input;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				} else {
					input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				}
				input.init(Cipher.ENCRYPT_MODE, publicKey);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] inputByte = initialText.getBytes();
				int inputLength = inputByte.length;
				int offSet = 0;
				byte[] cache = {};
				int i = 0;
				// RSA can only encrypt a limited block size, so encrypt block by block
				while (inputLength - offSet > 0) {
					if (inputLength - offSet > rsaEncryptBlock) {
						cache = input.doFinal(inputByte, offSet, rsaEncryptBlock);
					} else {
						cache = input.doFinal(inputByte, offSet, inputLength - offSet);
					}
					outputStream.write(cache, 0, cache.length);
					i++;
					// Example: 500 input bytes are encrypted in pieces of 244, 244 and 12 bytes,
					// giving three ciphertext blocks.
					offSet = i * rsaEncryptBlock;
				}
				byte[] vals = outputStream.toByteArray();
				outputStream.close();
				// Any failure returns "", never a partial result.
				encryptText = android.util.Base64.encodeToString(vals, android.util.Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "in encryptString error:" + e.getMessage());
			}
			return encryptText;
		}
	}

	public String decryptString(String cipherText) {

		String alias = getAlias();
		if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(alias)) {
			return "";
		}
		synchronized (KeyStoreUtils.class) {
			initKeyStore();
			String decryptedText = "";
			try {
				PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);

				// Decrypt the text
				Cipher output;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					output = Cipher.getInstance("RSA/ECB/PKCS1Padding");

				} else {
					output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				}
				output.init(Cipher.DECRYPT_MODE, privateKey);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// DEFAULT decoding accepts the line breaks that encryptString's DEFAULT encoding
				// adds.
				byte[] vals = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);
				int inputLength = vals.length;
				int offSet = 0;
				byte[] cache = {};
				int i = 0;
				while (inputLength - offSet > 0) {
					if (inputLength - offSet > rsaDecryptBlock) {
						cache = output.doFinal(vals, offSet, rsaDecryptBlock);
					} else {
						cache = output.doFinal(vals, offSet, inputLength - offSet);
					}
					outputStream.write(cache, 0, cache.length);
					i++;
					offSet = i * rsaDecryptBlock;
				}
				vals = outputStream.toByteArray();
				outputStream.close();
				// encryptString used getBytes with the default charset, which on Android is UTF-8,
				// so the two match.
				decryptedText = new String(vals, 0, vals.length, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "in decryptString error:" + e.getLocalizedMessage());
			}
			return decryptedText;
		}
	}

	String getAlias() {
		String alias = PreferencesUtils.getInitAlias(context);
		if (TextUtils.isEmpty(alias)) {
			// 128 random bytes are Base64-encoded into the alias and saved, so later calls and
			// later launches reuse the same key.
			final int byteCount = 128;
			byte[] bytes = new byte[byteCount];
			SecureRandom random = new SecureRandom();
			random.nextBytes(bytes);
			alias = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
			PreferencesUtils.saveInitAlias(alias, context);
		}
		return alias;
	}
}
