/*
 * Builds Glide request options that show a fallback image while loading and when loading fails;
 * each call returns a new RequestOptions.
 */
package com.telvaren.reporterstation.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvaren.reporterstation.R;

/**
 * 描述：glide options
 */

public class GlideOptUtil {

    /**
     * 默认配置
     */
    public static RequestOptions option(){

        return new RequestOptions()
                .placeholder(R.mipmap.icon_default_img)
                .error(R.mipmap.icon_default_img);
    }

    /**
     * Same as option() but uses icon_default_detail as both the placeholder and the error image.
     */
    public static RequestOptions option_1(){

        return new RequestOptions()
                .placeholder(R.mipmap.icon_default_detail)
                .error(R.mipmap.icon_default_detail);
    }

    public static RequestOptions opt_noCache(){

        // Also keeps results out of Glide's disk cache; memory caching is left unchanged here.
        return new RequestOptions()
                .placeholder(R.mipmap.icon_default_detail)
                .error(R.mipmap.icon_default_detail)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }
}
