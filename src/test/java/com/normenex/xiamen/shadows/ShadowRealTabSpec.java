package com.normenex.xiamen.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Completes the host: lets the real TabHost.TabSpec run instead of Robolectric's fake. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
