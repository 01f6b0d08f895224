package com.app.model.protocol;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Banner;

import java.util.List;

/**
 * The banners to show; each pairs an image with the address it opens.
 */
public class BannerListP extends BaseProtocol {
    public List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
