/*
 * Stands in for OnBannerListener of Banner 1.4 (com.youth.banner.listener), which no registry
 * here serves in that version.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
