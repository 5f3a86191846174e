/*
 * Forwards a share request's title, content and url to the channel's ControlCenter exactly as
 * given; null fields are passed on, and no result is reported back.
 */
package com.belnotec.yegameSdk.yegame.channel;

import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.sdk.inner.platform.ControlCenter;

/**
 * 渠道分享
 */
public class ShareManager {

    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(ShareParams shareParams) {
        ControlCenter.getInstance().share(shareParams.getTitle(), shareParams.getContent(), shareParams.getUrl());
    }
}
