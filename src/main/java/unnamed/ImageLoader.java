package unnamed;
public class ImageLoader { private static ImageLoader i=new ImageLoader(); public static ImageLoader getInstance(){return i;} public void init(ImageLoaderConfiguration c){} }
