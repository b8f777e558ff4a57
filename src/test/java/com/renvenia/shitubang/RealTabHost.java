package com.renvenia.shitubang;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost and TabSpec run under Robolectric (named in robolectric.properties).
 * Robolectric's shadows of them add each tab's indicator to the TabHost itself instead of its
 * TabWidget: the indicators lie on each other in the middle of the screen, the TabWidget stays
 * empty and a tap on a tab does nothing.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * With no methods shadowed, TabSpec's own code runs, so indicators go into the TabWidget.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
