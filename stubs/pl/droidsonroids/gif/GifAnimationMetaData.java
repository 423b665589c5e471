// Stand-in for the served android-gif-drawable's GifAnimationMetaData, whose reading runs on the library's native
// part (libpl_droidsonroids_gif.so), which a JVM can't load: it reads a GIF file's frames in Java and tells how long
// one pass of its frames takes. Only the members the app calls.
package pl.droidsonroids.gif;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifAnimationMetaData {

    private int duration;

    /** Reads the GIF at file; a file that is no GIF throws IOException, as the library's reader does. */
    public GifAnimationMetaData(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[6];
            in.readFully(header);
            if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
                throw new IOException("not a GIF: " + file);
            }
            in.skipBytes(4);
            int packed = in.readUnsignedByte();
            in.skipBytes(2);
            if ((packed & 0x80) != 0) {
                in.skipBytes(3 << ((packed & 7) + 1));
            }
            while (true) {
                int block = in.readUnsignedByte();
                if (block == 0x3B) {
                    return;
                } else if (block == 0x21) {
                    int label = in.readUnsignedByte();
                    if (label == 0xF9) {
                        // graphic control: size, flags, delay in hundredths of a second (lowest byte first)
                        in.skipBytes(2);
                        duration += (in.readUnsignedByte() | in.readUnsignedByte() << 8) * 10;
                        in.skipBytes(1);
                    }
                    skipSubBlocks(in);
                } else if (block == 0x2C) {
                    in.skipBytes(8);
                    int image = in.readUnsignedByte();
                    if ((image & 0x80) != 0) {
                        in.skipBytes(3 << ((image & 7) + 1));
                    }
                    in.skipBytes(1);
                    skipSubBlocks(in);
                } else {
                    throw new IOException("broken GIF: " + file);
                }
            }
        }
    }

    private static void skipSubBlocks(DataInputStream in) throws IOException {
        int size;
        while ((size = in.readUnsignedByte()) != 0) {
            in.skipBytes(size);
        }
    }

    /** The time one pass of the frames takes, in milliseconds. */
    public int getDuration() {
        return duration;
    }
}
