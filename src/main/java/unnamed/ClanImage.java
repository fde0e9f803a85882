/*
 * Describes a clan image and keeps a list of known ones. sendImage sends a packet with command -62
 * holding the image id, then adds the image to the list even if sending failed. findImage and
 * hasImage search that list linearly by id.
 */
package unnamed;

public final class ClanImage {
    public int imageId;
    public String imageName;
    public short[] pixels;
    public int goldPrice, gemPrice;
    public static ObjectList imageList = new ObjectList("vClanImage");
    public static SyncHashtable imageCache = new SyncHashtable();

    public static void sendImage(ClanImage image) {
        RequestService audio = RequestService.getInstance();
        // Only the low byte of the id is sent, so id 300 goes out as 44.
        byte command = (byte)image.imageId;
        PacketSender network = audio.connection;
        Packet packet = null;
        try {
            packet = new Packet((byte) -62);
            packet.writer().writeByte(command);
            network.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            packet.close();
        }
        imageList.addElement(image);
    }

    public static ClanImage findImage(short imageId) {
        for (int i = 0; i < imageList.size(); i++) {
            ClanImage image = (ClanImage) imageList.elementAt(i);
            if (image.imageId == imageId) return image;
        }
        return null;
    }

    public static boolean hasImage(int imageId) {
        for (int i = 0; i < imageList.size(); i++) {
            ClanImage image = (ClanImage) imageList.elementAt(i);
            if (image.imageId == imageId) return true;
        }
        return false;
    }
}
