package com.dalrira.music.main.logic.ImageManager.listener;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener for BasicImageManager.loadImage; it is the image loader's own listener.
 */
public interface QkImageLoadingListener extends ImageLoadingListener {
}
