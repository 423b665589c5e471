/*
 * Payload that carries a string: fillBytes sets type 1, stores the UTF-8 bytes as data and stores
 * their count as the length byte.
 */
package crypto.packet;

import java.io.UnsupportedEncodingException;

public final class TextPayload extends PayloadBase {

    public final String text;

    public TextPayload(String content) {
        this.text = content;
    }

    @Override
    public void fillBytes() throws UnsupportedEncodingException {
        this.type = (byte) 1;
        this.data = text.getBytes("UTF-8");
        // Only the low 8 bits survive this cast, so 300 bytes store 44.
        this.length = (byte) this.data.length;
    }
}
