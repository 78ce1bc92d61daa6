/*
 * Prepares request parameters by hybrid encryption and inflates zlib-compressed response bytes,
 * through one lazily created shared instance. encryptURL encrypts a string with a fresh random AES
 * key and IV, then encrypts that key and IV with a fixed RSA public key, so only the holder of the
 * matching private key can recover the string. Both paths borrow scratch arrays from
 * instance-owned byte pools and hand them back in finally blocks. A static threshold timestamp is
 * exposed through getLimit, and log trims a failed URL to at most 100 characters.
 */
package com.obtara.net.utils.encrypt;

import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NetworkEncrypt {

    static final String PUBLIC_KEY = "MHwwDQYJRhAMqzpCPNHDSHJJjcKgzJEqBKkq5brQlFevagUoFrbct5nBJp4AVT5eJv4cupPa+Fj2DJ7SMiJsCXvMgckayvFTWcFe73xO9mUdfMXKOmXKf/GG251sP962E7fbd8IAJJg52bajO+FFLV6xoViDldBVlbMGFMIU";

    public static long LIMIT_2021_01_01;
    static {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.FEBRUARY, 1);
        LIMIT_2021_01_01 = calendar.getTimeInMillis();
    }

    private static final String ALGORITHM_RSA = "RSA/ECB/PKCS1Padding";
    private static final String ALGORITHM_AES = "AES/CBC/PKCS5Padding";

    private static int POOL_SIZE_1024;
    private static int POOL_SIZE_16;    //16字节for key iv
    static{
        POOL_SIZE_1024 = 10 * 1024;
        POOL_SIZE_16 = 160;
    }

    private static NetworkEncrypt sInstance;

    private ByteArrayPool pool1024;

    private ByteArrayPool pool16;
    private Random rand;

    private NetworkEncrypt() {
        rand = new SecureRandom();
        pool1024 = new ByteArrayPool(POOL_SIZE_1024);
        pool16 = new ByteArrayPool(POOL_SIZE_16);
    }

    /**
     * Synchronized lazy creation means every caller shares one SecureRandom and one pair of pools,
     * and the pools are only ever touched through this instance.
     */
    public static synchronized NetworkEncrypt getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkEncrypt();
        }
        return sInstance;
    }

    /**
     * 生成用于加密URL的密钥
     */
    private void genEncryptKey(byte[] buf) {
        this.rand.nextBytes(buf);
    }

    /**
     * 生成用于AES私钥的向量
     */
    private void genEncryptIvParameter(byte[] buf) {
        this.rand.nextBytes(buf);
    }

    private RSAPublicKey loadRSAPublicKeyFromString(String pk) throws Exception {
        byte[] decodeByte = Base64.decode(pk);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeByte));
    }

    private byte[] rsaEncrypt(RSAPublicKey key, byte[] plainTextData) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM_RSA);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(plainTextData);
    }

    /**
     * On Android the platform encoder is used with URL_SAFE; off Android that class is missing, so
     * the fallback maps '+' to '-' and '/' to '_' and drops '=' padding. Either way, line breaks
     * are removed at the end so the result fits on one query-string line.
     */
    private String base64Encode(byte[] buf) {
        String result = null;
        try {
            result = android.util.Base64.encodeToString(buf, android.util.Base64.URL_SAFE);
        } catch (NoClassDefFoundError error) {
            result = Base64.encode(buf);
            result = result.replaceAll("\\+", "-").replaceAll("/", "_").replaceAll("=", "");
        }

        if (!TextUtils.isEmpty(result)) {
            result = result.replaceAll("\n", "");
        }
        return result;
    }

    public long getLimit() {
        return LIMIT_2021_01_01;
    }

    /**
     * Any failure in key loading, cipher setup or encryption is swallowed, and the empty string is
     * returned instead.
     */
    public String encryptURL(String str) {
        String encryptKey = "MHwwDQYJRhAMqzpCPNHDSHJJjcKgzJEqBKkq5brQlFevagUoFrbct5nBJp4AVT5eJv4cupPa+Fj2DJ7SMiJsCXvMgckayvFTWcFe73xO9mUdfMXKOmXKf/GG251sP962E7fbd8IAJJg52bajO+FFLV6xoViDldBVlbMGFMIU";
        if (TextUtils.isEmpty(encryptKey)) {
            return "";
        }

        String encodeUrl = "";
        byte[] buf_key = null;
        byte[] buf_iv = null;
        try {
            // The 16-byte buffer gives a 128-bit AES key. A second 16-byte buffer gives the IV,
            // which matches the AES block size that CBC requires.
            buf_key = pool16.getBuf(16);
            genEncryptKey(buf_key);

            buf_iv = pool16.getBuf(16);
            genEncryptIvParameter(buf_iv);

            IvParameterSpec zeroIv = new IvParameterSpec(buf_iv);
            SecretKeySpec key = new SecretKeySpec(buf_key, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // str.getBytes() uses the platform default charset, so the receiver must decode with
            // the same charset. A null str throws here and ends in the empty-string result.
            byte[] aesEncryptData = cipher.doFinal(str.getBytes());
            encodeUrl = base64Encode(aesEncryptData);

            // Key and IV are packed as key bytes followed by IV bytes. With 16 plus 16 this makes
            // 32 bytes, which a PKCS#1 RSA block encrypts in one doFinal call.
            byte[] plainTextKey = new byte[buf_key.length + buf_iv.length];
            System.arraycopy(buf_key, 0, plainTextKey, 0, buf_key.length);
            System.arraycopy(buf_iv, 0, plainTextKey, buf_key.length, buf_iv.length);

            RSAPublicKey rsaPublicKey = loadRSAPublicKeyFromString(encryptKey);
            byte[] buf_re = rsaEncrypt(rsaPublicKey, plainTextKey);
            String requestKey = base64Encode(buf_re);

            // The result has the form kk=<RSA-encrypted key and IV>&rr=<AES ciphertext>, both
            // parts Base64 URL-safe.
            encodeUrl = "kk=" + requestKey;
            encodeUrl += "&rr=" + base64Encode(aesEncryptData);
            return encodeUrl;
        } catch (Exception e) {
        } finally{
            // Buffers go back to the pool even when encryption throws. The null checks cover a
            // failure before a buffer was obtained.
            if (null!=buf_key){
                pool16.returnBuf(buf_key);
            }
            if (null!=buf_iv){
                pool16.returnBuf(buf_iv);
            }
        }
        return "";
    }

    public boolean isZlibCompress(String str) {
        // Surrounding whitespace and letter case are ignored, and null gives false.
        return str != null && "zlib".equalsIgnoreCase(str.trim());
    }

    public byte[] zlibUncompress(byte[] input, String str) {
        Inflater decompresser = null;
        byte[] output = null;
        PoolingByteArrayOutputStream bytesPool = null;
        byte[] buf = null;

        try {
            decompresser = new Inflater();
            decompresser.reset();
            decompresser.setInput(input);
            // The output stream's initial size is the compressed length, and it grows from
            // pool1024 as inflated chunks arrive.
            bytesPool = new PoolingByteArrayOutputStream(this.pool1024, input.length);
            buf = this.pool1024.getBuf(1024);
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // A zero-byte inflate while the Inflater needs more input or a dictionary means
                // the stream is truncated. Throwing here stops an endless loop, and the catch then
                // leaves output null.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new IOException("Incomplete zlib data");
                }
                bytesPool.write(buf, 0, i);
            }
            output = bytesPool.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (buf != null) {
                try {
                    this.pool1024.returnBuf(buf);
                } catch (Exception e) {
                }
            }
            if (bytesPool != null) {
                try {
                    bytesPool.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (decompresser != null) {
                try {
                    decompresser.end();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return output;
    }

    public static void log(String url) {
        Map<String, String> props = new HashMap<>();
        if (null==url){
            url = "";
        }

        try{
            // For a string shorter than 100 characters, substring throws; the empty catch then
            // keeps the whole string. A null URL has already become empty.
            url = url.substring(0,100);
        }catch (Exception e){

        }
        props.put("key_faild_url", url);
    }

}
