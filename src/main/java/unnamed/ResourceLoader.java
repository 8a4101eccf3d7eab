/*
 * Loads classpath resources: raw streams through this class's getResourceAsStream, and images
 * through a static cache keyed by path. A path that has loaded once is served from the cache
 * afterwards.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
    /**
     * Exists only so the static methods can reach getClass() for resource lookup.
     */
    private static ResourceLoader instance = new ResourceLoader();
    /**
     * Entries are never removed, so every cached image stays referenced for the life of the class.
     */
    private static Hashtable imageCache = new Hashtable();

    private ResourceLoader() {
    }

    public static InputStream openResource(String path) {
        return instance.getClass().getResourceAsStream(path);
    }

    /**
     * A null path returns null. A failed load is logged and returns null, and since failures are
     * not cached, the next call tries again.
     */
    public static Image getImage(String path) {
        if (path == null) {
            return null;
        } else {
            try {
                if (imageCache.containsKey(path)) {
                    return (Image) imageCache.get(path);
                } else {
                    Image image = Image.createImage(path);
                    imageCache.put(path, image);
                    return image;
                }
            } catch (Exception e) {
                Logger.log(new StringBuffer().append("ResourceLoader.getImage:").append(e).append(
                        " strFileName:").append(path).toString());
                return null;
            }
        }
    }
}
