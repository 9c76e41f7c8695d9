/*
 * Stands in for GlideEngine of Matisse (com.zhihu.matisse.engine.impl), which no registry here
 * serves. Android's own picker draws its thumbnails, so it loads nothing.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
