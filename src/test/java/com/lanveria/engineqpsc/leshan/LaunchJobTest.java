package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanveria.androidim.api.IMSDK_Interface;
import com.lanveria.app.AppStartDialog;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launch job: Game starts with its splash, which closes once Lua is loaded and it has played. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {
	private Dialog splash;

	@Before
	public void launch() {
		Device.prime();
		Robolectric.buildActivity(Game.class).setup();
		// If no AppStartDialog is shown, splash stays null and every test fails.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AppStartDialog) {
				splash = dialog;
			}
		}
		Device.takeLuaCalls();
	}

	@Test
	public void splashFinishesAfterCloseStartScreen() {
		assertTrue(splash.isShowing());
		// The SDKs are already up once setup returns.
		assertTrue(GodSDK.getInstance().isInitSuccess());
		assertNotNull(IMSDK_Interface.getInstance());
		Device.luaCall("CloseStartScreen", null);
		assertEquals("event_call splashScreenFinish CallResult=0 result=true",
				Device.awaitLua("event_call splashScreenFinish", 3000));
		assertFalse(splash.isShowing());
	}

	@Test
	public void splashWaitsForLuaAfterItsAnimation() {
		// After 2 s the splash is still up, so its animation alone never closes it.
		assertNull(Device.awaitLua("event_call splashScreenFinish", 2000));
		assertTrue(splash.isShowing());
		Device.luaCall("CloseStartScreen", null);
		assertNotNull(Device.awaitLua("event_call splashScreenFinish", 500));
	}
}
