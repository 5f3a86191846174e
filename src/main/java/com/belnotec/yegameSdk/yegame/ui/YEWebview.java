/*
 * Plain WebView subclass with only the context constructor, used as the game's page view.
 */
package com.belnotec.yegameSdk.yegame.ui;

import android.content.Context;
import android.webkit.WebView;

public class YEWebview extends WebView {
    public YEWebview(Context context) {
        super(context);
    }
}
