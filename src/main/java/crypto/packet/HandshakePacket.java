/*
 * Serializes a handshake frame. build() turns an app id, a timestamp, a payload, a sequence number
 * and random filler into fields in a fixed order. It sums their lengths and copies them end to end
 * into one array, which becomes the packet's data. The layout is 1 marker byte, 2 app-id bytes, 8
 * timestamp bytes, 2 random bytes, the payload type and length bytes, the payload, 2 sequence
 * bytes, 2 random bytes, a zero byte and 4 random bytes, so a 5-byte payload yields 29 bytes.
 */
package crypto.packet;

import app.device.DeviceReportHandler;
import app.util.BoundedQueue;
import app.util.SecureRandomHolder;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

public final class HandshakePacket extends BoundedQueue {

    public HandshakePacket(byte[] data) {
        super(data);
    }

    /**
     * appId must hold at least two characters or charAt throws; the payload is filled inside
     * build, so callers need not call fillBytes first.
     */
    public static HandshakePacket build(String appId, long timestamp, PayloadBase payload, short sequence, DeviceReportHandler varint) throws UnsupportedEncodingException {
        SecureRandom random = SecureRandomHolder.random;

        // 1. 前缀magic
        byte[] magic2 = new byte[]{(byte) 1};

        // 2. appId的前两个字符
        // 每个char只取低8位
        byte[] appId2 = new byte[2];
        // For example, the characters "ab" become the bytes 0x61 and 0x62.
        appId2[0] = (byte) (appId.charAt(0) &0xff);
        appId2[1] = (byte) (appId.charAt(1) &0xff);

        // 3. 时间戳，小端
        byte[] timestamp2 = new byte[8];

        timestamp2[0] = (byte) (timestamp);
        timestamp2[1] = (byte) (timestamp >> 8);
        timestamp2[2] = (byte) (timestamp >> 16);
        timestamp2[3] = (byte) (timestamp >> 24);
        timestamp2[4] = (byte) (timestamp >> 32);
        timestamp2[5] = (byte) (timestamp >> 40);
        timestamp2[6] = (byte) (timestamp >> 48);
        timestamp2[7] = (byte) (timestamp >> 56);

        // 4. 生成随机数
        byte[] randomNum = new byte[2];
        SecureRandomHolder.getInstance().nextBytes(randomNum);

        // 5. 填充payload
        payload.fillBytes();

        // 6. payload类型
        byte[] constant = new byte[]{payload.type};

        // 7. payload长度
        byte[] payloadLen = new byte[]{payload.length};

        // 8. payload数据
        byte[] payload2 = payload.data.clone();

        // 9. short值，小端
        byte[] sendId2 = new byte[2];
        // The sequence is written low byte first, so 0x0102 becomes the bytes 02 then 01.
        sendId2[0] = (byte) (sequence);
        sendId2[1] = (byte) (sequence >> 8);

        // 10. 随机2数
        byte[] random2 = new byte[2];
        SecureRandomHolder.getInstance().nextBytes(random2);

        // 11. 空数组，本身不写入包中
        byte[] fixServiceMd5 = new byte[0];

        // 12. 单个0字节
        byte[] zeroByte = new byte[]{0};

        // 13. 空数组的副本
        byte[] test = fixServiceMd5.clone();;

        // 14. 随机4字节
        byte[] misc12 = new byte[4];
        SecureRandomHolder.getInstance().nextBytes(misc12);

        // This array order is the byte order of the packet; fillBytes ran earlier, so the type,
        // length and data taken from the payload are current.
        byte[][] packetFeature = new byte[][] {
                magic2,
                appId2,
                timestamp2,
                randomNum,
                constant,

                payloadLen,
                payload2,
                sendId2,
                random2,
                zeroByte,
                test,
                misc12
        };

        byte[] finalPacket = null;
        int headerLen = 0;

        // The first pass sums the length of every field so the output array is allocated once at
        // its full size.
        int finalSize = 0;
        for (byte[] bytes : packetFeature) {
            finalSize += bytes.length;
        }
        for (byte[] bytes : packetFeature) {
            if (finalPacket == null) {
                // The first field is copied with Arrays.copyOf, which also pads the array with
                // zeros up to the full size; each later field is written at the running offset
                // headerLen.
                finalPacket = Arrays.copyOf(bytes, finalSize);
                headerLen += bytes.length;
            } else {
                System.arraycopy(bytes, 0, finalPacket, headerLen, bytes.length);
                headerLen += bytes.length;
            }
        }

        return new HandshakePacket(finalPacket);
    }
}
