package unnamed;

public final class ResourceLoader {

   // 0 reads the bundled images only; any other value also the downloaded records.
   public static int imageSource;

   public static ImageResource loadImage(String name, int source) {
      ImageResource resource = new ImageResource();
      resource.image = source == 0 ? ImageLoader.load(name) : GameHelper.loadImage(name);
      resource.frameCount = 1;
      return resource;
   }
}
