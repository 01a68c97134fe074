package com.free.unblock.proxy.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void knownUserStartsOnTheMainScreen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("AccountStore", Context.MODE_PRIVATE)
				.edit().putString("username", "0123456789abcdef0123456789abcdef").commit();
		Harness.registerVpnService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.connectButton);
		assertEquals("Connect", activity.connectButton.getText().toString());
		assertNotNull(activity.findViewById(R.id.lbVPNIP));
	}
}
