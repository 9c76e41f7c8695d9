package com.sydetia.gridproject_android.app.acty

/**
 * Distinct top-level values telling video apart from image.
 */
val TYPE_VIDEO=0
val TYPE_IMAGE=1
