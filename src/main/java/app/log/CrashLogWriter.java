/*
 * Appends crash and diagnostic lines to a size-capped text file and offers matching Triple DES
 * (DESede, CBC, PKCS5 padding) encrypt and decrypt helpers. logException prints a throwable's
 * stack trace to a string and passes it to writeLog. writeLog builds one comma-separated line that
 * starts with logTag and writes it to logFileName inside logDir. The three static fields are read
 * on every write, and the cipher helpers share no state with the logging code.
 */
package app.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import anim.SlideAnimations;

public abstract class CrashLogWriter {

    public static String logDir = "";
    public static String logFileName = "";
    public static String logTag = "";

    /**
     * A null throwable still writes a line, with the tag followed by an empty entry. Both methods
     * lock the class, so the nested writeLog call re-enters the same lock and concurrent writers
     * run one at a time.
     */
    public static synchronized void logException(final Throwable th) {
        ArrayList arrayList = new ArrayList();
        String str = "";
        if (th != null) {
            final StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            str = stringWriter.toString();
        }
        arrayList.add(str);
        writeLog(arrayList);
    }

    public static synchronized void writeLog(ArrayList arrayList) {
        // Nothing is written unless the helper check returns false for both the file name and the
        // tag.
        if (!com.bumptech.glide.c.c(logFileName) && !com.bumptech.glide.c.c(logTag)) {
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(logTag);
            final Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                stringBuffer.append(", " + ((String) it.next()));
            }
            stringBuffer.append("\n");
            try {
                final File file = new File(logDir);
                if (!file.exists()) {
                    // The results of mkdirs and createNewFile are ignored. A failure shows up
                    // later as an exception, which the catch below drops.
                    file.mkdirs();
                }
                final File file2 = new File(logDir, logFileName);
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                final long length = file2.length();
                Writer fileWriter;
                // Append while the file stays within 50 KB, otherwise start the file over.
                if (((long) stringBuffer.length()) + length <= 51200) {
                    fileWriter = new FileWriter(file2, true);
                } else {
                    // For example, a 51,000-character file plus a 300-character line gives 51,300,
                    // which is above 51,200. The old contents are then discarded and the file
                    // holds only this line.
                    fileWriter = new FileWriter(file2);
                }
                try {
                    fileWriter.write(stringBuffer.toString());
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            } catch (final Exception unused) {
            }
        }
    }

    /**
     * Reverses encrypt when given the same key string and s. The key comes from the string's
     * default-charset bytes. Any failure, such as a rejected key or bad padding from a wrong key,
     * returns null instead of throwing.
     */
    public static byte[] decrypt(String str, byte[] bArr, final String s) {
        byte[] bArr2;
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(str.getBytes(), "DESede");
            final Cipher instance = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(SlideAnimations.buildIv(instance, s)));
            bArr2 = instance.doFinal(bArr);
        } catch (Exception unused) {
            bArr2 = null;
        }
        return bArr2;
    }

    /**
     * Uses the same key and IV derivation as decrypt and returns null on any exception.
     */
    public static byte[] encrypt(String str, byte[] bArr, final String s) {
        byte[] bArr2;
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(str.getBytes(), "DESede");
            final Cipher instance = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(SlideAnimations.buildIv(instance, s)));
            bArr2 = instance.doFinal(bArr);
        } catch (Exception unused) {
            bArr2 = null;
        }
        return bArr2;
    }
}
