/*
 * Stands in for ImageEngine of Matisse (com.zhihu.matisse.engine), which no registry here serves.
 * Android's own picker draws its thumbnails, so an engine has nothing to do here.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
