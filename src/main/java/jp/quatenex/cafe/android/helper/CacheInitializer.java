package jp.quatenex.cafe.android.helper;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.common.android.image.ImageLoader;

/**
 * Makes sure the image loaders, which CafeApplication sets up only in the main process, are there
 * before a screen uses them.
 */
public final class CacheInitializer {

    private CacheInitializer() {
    }

    public static void initialize() {
        if (BeanContainerImpl.getInstance().getBean(ImageLoader.class) == null) {
            new ImageCacheConfigurer().configure(AppContextHolder.getInstance().getContext());
        }
    }
}
