// Stand-in for the pixel display device, the BLE peripheral the app drives (the device itself is not
// here). It advertises a name and address that a test or run sets, takes one connection, and answers
// the app's command frames from the state it keeps.
//
// Frames as the app builds them (com.android.ddat.device.command, CodeConvertUtils): FE, four length
// bytes lowest first, the command byte, parameter bytes, the password in ASCII, eight trailing bytes,
// FD. After a file header (5A, AE, 5B, 59, 2A, 5C) the app sends the announced number of raw bytes.
// Answers are JSON text in GBK with the code under "C" ({"C":"#code:N",...}), as DeviceResponseHandler
// reads them. Over Wi-Fi (joinWifi) the device connects to the app's TCP server, introduces itself with
// its device info and then takes the same frames from the stream.
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PixelDevice {

    /**
     * The connection the device answers on.
     */
    public interface Link {
        void send(byte[] data);

        /**
         * The device ends the connection.
         */
        void drop();
    }

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Play-list files and two-MCU firmware come in packages of this size, one asked for at a time.
     */
    private static final int PACKAGE = 400;
    private static final Charset GBK = Charset.forName("GBK");

    private static final List<PixelDevice> AIR = new CopyOnWriteArrayList<>();

    public final String name;
    public final String mac;
    public String id;
    public String password = "12345678";
    /**
     * The S the device reports: 3 no password asked, any other value: commands must carry the
     * password; 1 also marks a lamp (the app's DeviceLedStructType.LAMP).
     */
    public int security = 0;
    public int width = 64;
    public int height = 16;
    public String version = "1.0.0";
    /**
     * 2: a two-MCU device, whose firmware comes package by package like a play-list file.
     */
    public int mcu = 1;
    public int rssi = -60;
    public int maxMtu = 512;
    public int storage = 4 * 1024 * 1024;
    /**
     * 1 to 3.
     */
    public int brightness = 2;
    /**
     * 1 list, 2 single, 3 random.
     */
    public int loop = 1;
    /**
     * 0 lit, 1 resting.
     */
    public int screen = 0;
    public int playTimes = 5;
    public int playing = 0;
    public int authorized = 0;
    public int adType = 0;
    public int md = 0;
    /**
     * The navigation picture's colours inverted (IV), 1 yes: set with D3.
     */
    public int iv = 0;
    /**
     * Play-list slot -> file.
     */
    public final TreeMap<Integer, byte[]> playList = new TreeMap<>();
    /**
     * The last single file (5A, AE) received.
     */
    public byte[] shownFile;
    public String authCode;
    /**
     * The visualizer style shown, 0 none, and the last bars sent to it.
     */
    public int visualizer;
    public byte[] spectrum;
    /**
     * -1 none, 0 navigation, 1 speed.
     */
    public int naviMode = -1;
    /**
     * idle, header (600 sent), received (800 sent), done (400 sent).
     */
    public String upgradeStep = "idle";

    private Link link;
    private Incoming incoming;
    /**
     * The start of a frame whose end has not come yet.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public PixelDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
        this.id = mac.replace(":", "");
    }

    /**
     * Switches the device on: it advertises while no one is connected.
     */
    public PixelDevice advertise() {
        if (!AIR.contains(this)) {
            AIR.add(this);
        }
        return this;
    }

    /**
     * Switches the device off: it stops advertising and drops its connection.
     */
    public synchronized void powerOff() {
        AIR.remove(this);
        if (link != null) {
            Link dropped = link;
            disconnect();
            dropped.drop();
        }
    }

    /**
     * The devices that advertise now: switched on and not connected.
     */
    public static List<PixelDevice> nearby() {
        List<PixelDevice> devices = new ArrayList<>();
        for (PixelDevice device : AIR) {
            if (device.link == null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * The devices switched on, connected or not.
     */
    public static List<PixelDevice> switchedOn() {
        return new ArrayList<>(AIR);
    }

    public static PixelDevice nearby(String mac) {
        for (PixelDevice device : nearby()) {
            if (device.mac.equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Flags (LE general discoverable, no BR/EDR) and the complete local name.
     */
    public byte[] scanRecord() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[5 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        return record;
    }

    /**
     * One service: a characteristic the app writes commands to and one the device notifies answers on.
     */
    public BluetoothGattService gattService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    /**
     * The single file shown (5A, an ad task's picture) has played the times it came with: the device
     * reports that its plays ended (code 37, Status 0).
     */
    public synchronized void playedThrough() {
        if (link != null && shownFile != null) {
            answer(37, "Status", 0);
        }
    }

    public synchronized void connect(Link link) {
        this.link = link;
    }

    /**
     * The device joins the network and connects to the app's TCP server at host:port, sends its
     * device info and then answers what comes on the stream until either side closes it.
     */
    public void joinWifi(String host, int port) throws IOException {
        Socket socket = new Socket(host, port);
        Link tcp = new Link() {
            @Override
            public void send(byte[] data) {
                try {
                    socket.getOutputStream().write(data);
                    socket.getOutputStream().flush();
                } catch (IOException e) {
                    drop();
                }
            }

            @Override
            public void drop() {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        };
        synchronized (this) {
            connect(tcp);
            info("MAC", mac, "TCP", 1);
        }
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    receive(Arrays.copyOf(buffer, n));
                }
            } catch (IOException closed) {
                // the connection ended
            }
            synchronized (this) {
                if (link == tcp) {
                    disconnect();
                }
            }
        }, "PixelDevice-" + name);
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The other side ends the connection; a file half received is dropped.
     */
    public synchronized void disconnect() {
        link = null;
        incoming = null;
        pending.reset();
    }

    /**
     * Bytes from the app, as they come (BLE packets or a TCP stream): file bytes while a file is
     * announced, else command frames, each cut from FE to the FD that closes it (a frame has at
     * least 15 bytes, so an FD among the length bytes does not close it).
     */
    public synchronized void receive(byte[] data) {
        if (link == null || data == null) {
            return;
        }
        pending.write(data, 0, data.length);
        byte[] bytes = pending.toByteArray();
        pending.reset();
        int at = 0;
        while (at < bytes.length && link != null) {
            if (incoming != null) {
                int n = Math.min(incoming.length - incoming.bytes.size(), bytes.length - at);
                take(Arrays.copyOfRange(bytes, at, at + n));
                at += n;
                continue;
            }
            int start = at;
            while (start < bytes.length && (bytes[start] & 0xff) != 0xFE) {
                start++;
            }
            int end = start + 14;
            while (end < bytes.length && (bytes[end] & 0xff) != 0xFD) {
                end++;
            }
            if (end >= bytes.length) {
                pending.write(bytes, start, bytes.length - start);
                return;
            }
            frame(Arrays.copyOfRange(bytes, start, end + 1));
            at = end + 1;
        }
    }

    private void frame(byte[] data) {
        int size = data.length;
        int command = data[5] & 0xff;
        byte[] pw = password.getBytes(StandardCharsets.ISO_8859_1);
        switch (command) {
            case 0xCF:
                answer(0, "N", name, "S", security);
                return;
            case 0x31:
                // the bars of the music visualizer, sent without the password
                spectrum = Arrays.copyOfRange(data, 6, size - 6);
                return;
            case 0xBF:
                // the old password, then the new one
                if (startsWith(data, 13, pw) && size - 1 > 13 + pw.length) {
                    password = new String(data, 13 + pw.length, size - 14 - pw.length, StandardCharsets.ISO_8859_1);
                    answer(10);
                } else {
                    answer(4);
                }
                return;
            case 0x42:
                // the password, then the code to show
                if (startsWith(data, 13, pw)) {
                    authCode = new String(data, 13 + pw.length, size - 14 - pw.length, StandardCharsets.ISO_8859_1);
                } else if (security != 3) {
                    answer(3);
                }
                return;
            default:
                break;
        }
        // Frames whose parameters may take more than one byte are read from the end: the password
        // then stands right before the eight trailing bytes.
        boolean variable = command == 0x10 || command == 0x5C || command == 0x5B || command == 0x59;
        int start = variable ? size - 9 - pw.length : 13;
        boolean passwordOk = start >= 13 && start + pw.length == size - 9 && startsWith(data, start, pw);
        if (security != 3 && !passwordOk) {
            answer(3);
            return;
        }
        int after = size - 9;
        switch (command) {
            case 0xAF:
                info();
                break;
            case 0x05:
                screen = 0;
                answer(8);
                break;
            case 0x0A:
                screen = 1;
                answer(9);
                break;
            case 0xFC:
                brightness = data[6] & 0xff;
                answer(50);
                break;
            case 0xC1:
                loop = data[6] & 0xff;
                answer(60);
                break;
            case 0xC2:
                step(-1);
                answer(70);
                break;
            case 0xC3:
                step(1);
                answer(80);
                break;
            case 0x10:
                playTimes = number(data, 6, Math.max(7, size - 9 - pw.length - 6));
                answer(18);
                break;
            case 0x19:
                answer(180, "SrlNum", playing);
                break;
            case 0x1B:
                playing = data[after] & 0xff;
                answer(12);
                break;
            case 0x1A:
            case 0x15:
                answer(28, "FileList", new JSONArray(playList.keySet()));
                break;
            case 0x55:
            case 0xAA:
                playList.clear();
                answer(520);
                break;
            case 0x35:
                answer(35, "AH", authorized);
                break;
            case 0x38:
                answer(38, "adType", adType);
                break;
            case 0xAB:
                answer(2, "ASta", md + "," + iv);
                break;
            case 0x30:
                visualizer = data[6] & 0xff;
                answer(30);
                break;
            case 0x32:
                visualizer = 0;
                answer(32);
                break;
            case 0x1F:
                brightness = data[6] & 0xff;
                playTimes = data[7] & 0xff;
                loop = data[8] & 0xff;
                playing = data[9] & 0xff;
                break;
            case 0xD0:
                int mode = data[12] & 0xff;
                if (naviMode != mode) {
                    naviMode = mode;
                    answer(mode == 1 ? 302 : 304);
                }
                break;
            case 0xD2:
                if (naviMode >= 0) {
                    int was = naviMode;
                    naviMode = -1;
                    answer(was == 1 ? 303 : 305);
                }
                break;
            case 0xD3:
                iv = data[11] & 0xff;
                answer(306);
                break;
            case 0xFB:
                Link dropped = link;
                disconnect();
                dropped.drop();
                break;
            case 0x5A:
            case 0xAE:
            case 0x5B:
            case 0x59:
            case 0x2A:
            case 0x5C:
                announce(command, data, after);
                break;
            default:
                // commands this stand-in does not model get no answer
                break;
        }
    }

    private void announce(int command, byte[] data, int after) {
        int length = (data[1] & 0xff) | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 16 | (data[4] & 0xff) << 24;
        if (command == 0x5C) {
            if (length > storage) {
                answer(499);
                return;
            }
            incoming = new Incoming(command, length, -1,
                    (data[6] & 0xff) + "." + (data[7] & 0xff) + "." + (data[8] & 0xff));
            upgradeStep = "header";
            answer(600);
            return;
        }
        if (length > storage) {
            answer(299);
            return;
        }
        boolean listFile = command == 0x5B || command == 0x59;
        incoming = new Incoming(command, length, listFile ? data[after] & 0xff : -1, null);
        answer(command == 0x2A ? 140 : listFile ? 110 : 100);
    }

    private void take(byte[] data) {
        Incoming file = incoming;
        int before = file.bytes.size();
        file.bytes.write(data, 0, data.length);
        int received = file.bytes.size();
        boolean inPackages = file.command == 0x5B || file.command == 0x59 || (file.command == 0x5C && mcu == 2);
        if (received < file.length) {
            if (inPackages && received / PACKAGE > before / PACKAGE) {
                answer(160, "idx", received / PACKAGE);
            }
            return;
        }
        incoming = null;
        byte[] bytes = file.bytes.toByteArray();
        switch (file.command) {
            case 0x5B:
                // slot 0 holds the ad (answered 220), the user's files take the other slots (200)
                playList.put(file.slot, bytes);
                answer(file.slot == 0 ? 220 : 200);
                break;
            case 0x59:
                playList.put(file.slot, bytes);
                answer(240);
                break;
            case 0x2A:
                try {
                    JSONArray slots = new JSONObject(new String(bytes, GBK)).getJSONArray("DelFileList");
                    for (int i = 0; i < slots.length(); i++) {
                        playList.remove(slots.getInt(i));
                    }
                    answer(260);
                } catch (JSONException e) {
                    answer(269);
                }
                break;
            case 0x5C:
                upgradeStep = "received";
                answer(800);
                version = file.version;
                upgradeStep = "done";
                answer(400);
                break;
            default:
                shownFile = bytes;
                answer(200);
                break;
        }
    }

    private void info(Object... more) {
        Object[] pairs = {"N", name, "W", width, "H", height, "S", security, "V", version, "M", screen, "L", brightness,
                "B", loop, "PN", playTimes, "AH", authorized, "IV", iv, "MD", md, "MCU", mcu};
        Object[] all = Arrays.copyOf(pairs, pairs.length + more.length);
        System.arraycopy(more, 0, all, pairs.length, more.length);
        answer(1, all);
    }

    private void step(int by) {
        if (playList.isEmpty()) {
            return;
        }
        Integer[] slots = playList.keySet().toArray(new Integer[0]);
        int at = Math.max(0, Arrays.asList(slots).indexOf(playing));
        playing = slots[(at + by + slots.length) % slots.length];
    }

    private void answer(int code, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            json.put("C", "#code:" + code);
            json.put("ID", id);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            link.send(json.toString().getBytes(GBK));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean startsWith(byte[] data, int from, byte[] part) {
        if (from + part.length > data.length) {
            return false;
        }
        for (int i = 0; i < part.length; i++) {
            if (data[from + i] != part[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bytes from..to as one number, highest first (as the app's toHex writes one).
     */
    private static int number(byte[] data, int from, int to) {
        int value = 0;
        for (int i = from; i < to && i < data.length; i++) {
            value = value << 8 | (data[i] & 0xff);
        }
        return value;
    }

    private static final class Incoming {
        final int command;
        final int length;
        final int slot;
        final String version;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Incoming(int command, int length, int slot, String version) {
            this.command = command;
            this.length = length;
            this.slot = slot;
            this.version = version;
        }
    }
}
