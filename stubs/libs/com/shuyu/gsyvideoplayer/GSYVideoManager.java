// Stand-in for GSYVideoPlayer's GSYVideoManager: the one shared manager of players that don't name their own.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager extends GSYVideoBaseManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }
}
