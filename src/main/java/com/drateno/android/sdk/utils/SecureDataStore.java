/*
 * Encrypts a string, stores it as Base64 text in a file in the app's private data directory, and
 * reverses this on load. The key depends on API level. On API 23+ it is an AES key generated
 * inside AndroidKeyStore. On API 18–22 it is a software AES-256 key whose raw bytes are wrapped by
 * a KeyStore RSA pair and kept in SharedPreferences. Below 18 there is no key and data is only
 * Base64-encoded. Save and load both call getOrCreateAesKey, so a file can be read only while the
 * key that wrote it still exists. Every key, cipher and file step synchronizes on one static lock.
 */
package com.drateno.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.drateno.android.sdk.kit.YLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class SecureDataStore {
    /**
     * Shared monitor for key lookup, encrypt, decrypt and file I/O; each step takes it separately,
     * so it is not held across a whole save or load.
     */
    private static final Object lock = new Object();
    /**
     * File used by saveData and loadDefaultData.
     */
    private static final String DEFAULT_FILE_NAME = "drateno_iap_encrypted_data.dat";
    /**
     * KeyStore alias of the AES key used on API 23+.
     */
    private static final String ALIAS_AES = "drateno_iap_secure_key";
    /* ---------- API 18~22 fallback 专用 ---------- */
    private static final String RSA_WRAP_ALIAS = "drateno_iap_rsa_wrap_key";
    /**
     * Private preferences file holding the Base64 RSA-wrapped AES key bytes under KEY_WRAPPED_AES.
     */
    private static final String PREF_NAME = "drateno_secure_prefs";
    private static final String KEY_WRAPPED_AES = "wrapped_aes_key";

    /**
     * 加密存储iap数据（预设值）
     */
    public static boolean saveData(Context context, String str) {
        return saveDataToFile(context, str, DEFAULT_FILE_NAME);
    }

    /**
     * 加密存储数据
     */
    public static boolean saveDataToFile(Context context, String str, String fileName) {
        try {
            // Null or empty inputs are rejected before any key is created.
            if (context == null || str == null || fileName == null || fileName.isEmpty()) {
                YLog.e("Yodo1SecureUtil", "context 或要保存的内容为空");
                return false;
            }
            // 1. 初始化AESkey
            SecretKey key = getOrCreateAesKey(context);
            // 2. 加密数据
            String encrypted;
            // A null key only comes back below API 18, where the text is Base64-encoded and
            // nothing more.
            if (key != null) {
                encrypted = encrypt(str, key);
            } else {
                // API ≤ 17，无硬件加密能力，仅做 Base64 编码
                encrypted = Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
            }
            // 3. 写文件
            writeFile(context, encrypted, fileName);
            return true;
        } catch (Exception e) {
            YLog.e("Yodo1SecureUtil", "数据加密保存失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 读取iap加密数据并解密（预设值）
     */
    public static String loadDefaultData(Context context) {
        return loadData(context, DEFAULT_FILE_NAME);
    }

    /**
     * 读取并解密
     */
    public static String loadData(Context context, String fileName) {
        // Null is returned for bad arguments, for a missing or empty file and for any decrypt
        // failure alike, so callers cannot tell these apart.
        if (context == null || fileName == null || fileName.isEmpty()) {
            YLog.e("Yodo1SecureUtil", "context或文件名为空");
            return null;
        }
        try {
            // 1. 读文件
            String encrypted = readFile(context, fileName);
            if (encrypted == null) {
                YLog.e("Yodo1SecureUtil", "加密文件不存在或为空: " + fileName);
                return null;
            }
            // 2. 获取key
            SecretKey key = getOrCreateAesKey(context);
            // 3. 解密数据
            String decrypt;
            if (key != null) {
                decrypt = decrypt(encrypted, key);
            } else {
                // API ≤ 17，无硬件解密能力，仅做 Base64 解码
                byte[] decoded = Base64.decode(encrypted, Base64.NO_WRAP);
                decrypt = new String(decoded, "UTF-8");
            }
            return decrypt;
        } catch (Exception e) {
            YLog.e("Yodo1SecureUtil", "数据解密读取失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The transformation must match the key's spec on API 23+ (ECB with PKCS7 padding), or
     * cipher.init rejects the key. Example: 5 UTF-8 bytes pad to one 16-byte block, giving 24
     * Base64 characters.
     */
    private static String encrypt(String plain, SecretKey key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        synchronized (lock) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }
    }

    /**
     * A wrong key or altered text usually fails in doFinal with BadPaddingException, which
     * loadData catches and turns into null.
     */
    private static String decrypt(String enc, SecretKey key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        synchronized (lock) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decoded = Base64.decode(enc, Base64.NO_WRAP);
            byte[] plain = cipher.doFinal(decoded);
            return new String(plain, "UTF-8");
        }
    }

    private static void writeFile(Context ctx, String data, String fileName) throws IOException {
        synchronized (lock) {
            // The directory choice must stay identical to readFile's, or saved files are not found
            // on load.
            File path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ctx.getDataDir() : ctx.getFilesDir();
            File file = new File(path, fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data.getBytes("UTF-8"));
                fos.flush();
            }
        }
    }

    private static String readFile(Context ctx, String fileName) throws IOException {
        synchronized (lock) {
            File path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ctx.getDataDir() : ctx.getFilesDir();
            File file = new File(path, fileName);
            // A missing or zero-length file returns null instead of throwing.
            if (!file.exists() || file.length() == 0) return null;
            try (FileInputStream fis = new FileInputStream(file)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole file is read into memory in 1024-byte chunks.
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                return baos.toString("UTF-8");
            }
        }
    }

    /**
     * 获取或创建 AES Key
     * API 23+    : AndroidKeyStore AES
     * API 18~22  : AndroidKeyStore RSA 包装的 AES
     * API 17 及以下: 返回 null
     */
    private static SecretKey getOrCreateAesKey(Context context)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        synchronized (lock) {
            // load(null) initializes the AndroidKeyStore provider, which takes no password.
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The key is generated once; the alias persists in the KeyStore across launches,
                // so later calls reuse it.
                if (!ks.containsAlias(ALIAS_AES)) {
                    KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    // Randomized encryption must be off, because the KeyStore otherwise refuses
                    // ECB encryption with this key.
                    KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(ALIAS_AES,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .setRandomizedEncryptionRequired(false)
                            .setUserAuthenticationRequired(false)
                            .build();
                    kg.init(spec);
                    kg.generateKey();
                }
                // KeyStore keys have no password, hence null.
                return (SecretKey) ks.getKey(ALIAS_AES, null);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // API 18~22 使用 RSA 包装 AES 的方案
                return createWrappedAesKey(context, ks);

            } else {
                // API 17 及以下 返回 null，数据将明文处理
                YLog.w("Yodo1SecureUtil", "AndroidKeyStore not available on API "
                        + Build.VERSION.SDK_INT + ", data will be stored without hardware-backed encryption");
                // Null tells callers to use the Base64-only path.
                return null;
            }
        }
    }

    /* ---------- API 18~22 专用：RSA 包装 AES ---------- */
    private static SecretKey createWrappedAesKey(Context ctx, KeyStore ks)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String wrapped = sp.getString(KEY_WRAPPED_AES, null);
        // Unwrapping is tried only when both the stored text and the RSA alias exist; if either is
        // missing, a new pair and AES key are made below and overwrite the old ones.
        if (wrapped != null && ks.containsAlias(RSA_WRAP_ALIAS)) {
            try {
                KeyStore.PrivateKeyEntry entry =
                        (KeyStore.PrivateKeyEntry) ks.getEntry(RSA_WRAP_ALIAS, null);
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
                // Yields the 32 raw bytes of the AES-256 key generated further down.
                byte[] raw = rsa.doFinal(Base64.decode(wrapped, Base64.NO_WRAP));
                return new SecretKeySpec(raw, KeyProperties.KEY_ALGORITHM_AES);
            } catch (Exception e) {
                // 解包失败，说明旧密钥/旧密文不可逆，重置后重新生成
                YLog.w("Yodo1SecureUtil", "Failed to unwrap AES key, regenerating: " + e.getMessage());
                // Both the pair and the stored text are removed, so the pair and wrapped key
                // created next stay matched.
                ks.deleteEntry(RSA_WRAP_ALIAS);
                sp.edit().remove(KEY_WRAPPED_AES).apply();
            }
        }

        // KeyPairGeneratorSpec needs a validity window; the self-signed certificate runs 30 years
        // from now.
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 30);
        KeyPairGeneratorSpec kgs = new KeyPairGeneratorSpec.Builder(ctx)
                .setAlias(RSA_WRAP_ALIAS)
                .setSubject(new X500Principal("CN=" + RSA_WRAP_ALIAS))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpg.initialize(kgs);
        KeyPair kp = kpg.generateKeyPair();

        // A software key is used here because its raw bytes must be readable through getEncoded in
        // order to be wrapped.
        KeyGenerator aesGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
        aesGen.init(256);
        SecretKey aesKey = aesGen.generateKey();

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, kp.getPublic());
        // With the default 2048-bit RSA key, the 32-byte AES key wraps to 256 bytes, which is 344
        // Base64 characters.
        byte[] wrappedBytes = rsa.doFinal(aesKey.getEncoded());

        // apply() writes in the background; the in-memory key is returned at once.
        sp.edit().putString(KEY_WRAPPED_AES,
                Base64.encodeToString(wrappedBytes, Base64.NO_WRAP)).apply();
        return aesKey;
    }
}
