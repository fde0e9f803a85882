/*
 * Loads an image from "/x" + Graphics.scale + name. Each byte is XOR-ed with a repeating key
 * before decoding. If that fails, the path is loaded directly, and null is returned when both
 * attempts fail.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    // XOR key for the bundled image resources; replace with the real key
    private static byte[] xorKey = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
	private int keyPos = 0;

    public static Image load(String name) {
        Image image = null;
        String fullPath = new StringBuffer().append("/x").append(Graphics.scale).append(name).toString();

        try {
            DataInputStream in;
            // A missing resource gives a null stream. The NullPointerException that follows is
            // caught, and the direct load below is tried.
            int len = (in = new DataInputStream("".getClass().getResourceAsStream(fullPath))).available();
            byte[] data = new byte[len];
            in.readFully(data, 0, len);
            in.close();

			ImageLoader imageLoader = new ImageLoader();
			imageLoader.keyPos = 0;

			for (int i = 0; i < data.length; ++i) {
                byte b = data[i];
                b = (byte) ((b & 0xFF) ^ (xorKey[imageLoader.keyPos++] & 0xFF));

                // keyPos wraps to 0 after the last key byte, so with the 7-byte key, data byte 9
                // uses key byte 2.
                if (imageLoader.keyPos >= xorKey.length) {
                    imageLoader.keyPos %= xorKey.length;
                }

                data[i] = b;
            }

            image = Image.createImage(data, 0, len);
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
        }

        if (image == null) {
			try {
				image = Image.createImage(fullPath);
            } catch (IOException e) {
                return null;
            }
        }

        return image;
    }
}
