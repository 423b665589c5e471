package com.tornerex.common.utils.encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncode {

    // 密钥字符串
    private static String KEY = "YOUR_AES_KEY_16B";

    // 偏移量
    private static String IV = "0000000000000000";

    /**
     * @param plainText base64编码的密文
     * @param key       密钥
     * @param iv        偏移量
     * @return String 解密后的字符串
     **/
    public static String desEncrypt(String plainText, String key, String iv) {
        try {
            Base64Utils base64Utils = new Base64Utils();

//			关于Base64 和 AES/CBC/NoPadding
//			Base64不是安全领域的算法，通常用来将一些二进制数据字符序列进行打印，否则字符显示不出来。但是加密结果通常都是这种不可见字符，因此要通过Base64算法来解码结果。
            byte[] encrypted1 = base64Utils.decode(plainText);//先用base64解密

            // CBC可以切分成块加解密
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// "算法/模式/补码方式"
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");// 算法
            IvParameterSpec iv2 = new IvParameterSpec(iv.getBytes());// CBC使用，需要一个向量iv，可增加加密算法的强度

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv2);

            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original);
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String cleartext, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // AES是分组加密的，要求明文的长度必须是分组块长度的整数倍。
            int blockSize = cipher.getBlockSize();// 获取加密块长度

            byte[] plaintext = cleartext.getBytes();

            int plaintextLength = plaintext.length;
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] padded = new byte[plaintextLength];
            System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv2 = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv2);

            return Base64Utils.encode(cipher.doFinal(padded));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String desEncrypt(String str) {
        if (str !=null){
            String result = desEncrypt(str, KEY, IV);

            if(result!=null){
                if (result.startsWith("{")) {
                    result = result.substring(0, result.lastIndexOf("}") + 1);
                    return result;

                } else if(result.startsWith("\"")) {
                    result = result.substring(1,result.lastIndexOf("\""));
                    return result;
                } else if(result.startsWith("[")){
                    result = result.substring(0, result.lastIndexOf("]") + 1);
                    return result;
                } else {
                    result = result.replaceAll("\\u0000", "");
                    return result;
                }
            }
        }

        return  null;

    }


        public static String encrypt(String clearText) {
        String result = encrypt(clearText, KEY, IV);

        return result;

    }
}
