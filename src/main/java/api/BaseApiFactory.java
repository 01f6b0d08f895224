package api;

import apiimpl.AppCoreImpl;
import apiimpl.ImageLoaderImpl;

/**
 * 基础工厂
 */
public class BaseApiFactory {

    /**
     * The index is forwarded to ImageLoaderImpl, which chooses the loader.
     */
    public static ImageLoader getImageLoader(int index) {
        return ImageLoaderImpl.getInstance(index);
    }

    public static ImageLoader getImageLoader() {
        return ImageLoaderImpl.getInstance();
    }
    
    /**
     * This is the AppCore source that ApiFactory.getSessionInfo reads session info from.
     */
    public static AppCore getAppCore() {
        return AppCoreImpl.getInstance();
    }
    
}
