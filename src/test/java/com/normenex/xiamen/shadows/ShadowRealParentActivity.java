package com.normenex.xiamen.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Completes the host: Robolectric's Activity fake answers getParent() from a field only tests set, so a
 * tab's screen would not see the TabActivity the real framework gives it. This returns the real parent.
 */
@Implements(Activity.class)
public class ShadowRealParentActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
