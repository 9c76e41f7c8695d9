// Stand-in for Umeng share's SHARE_MEDIA: the platform to share to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
