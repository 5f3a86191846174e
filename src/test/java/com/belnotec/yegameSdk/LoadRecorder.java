/*
 * Records each WebView.loadUrl call in LOADS before the normal shadow handling, so tests and the
 * launcher can check the whole sequence of loads and not just the latest one.
 */
package com.belnotec.yegameSdk;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps every URL the WebView loads, in order (Robolectric's shadow keeps only the last). */
@Implements(WebView.class)
public class LoadRecorder extends ShadowWebView {

    static final List<String> LOADS = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADS.add(url);
        super.loadUrl(url);
    }
}
