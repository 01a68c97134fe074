// Stand-in for the VPN engine's profile store (not served by any registry here): profiles are
// kept by name in the app's files folder.
package de.blinkt.openvpn.core;

import android.content.Context;

import com.free.unblock.proxy.turbovpn.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class r {
	private static final String PREFS = "openvpn";
	private static final String LAST_CONNECTED = "lastConnectedProfile";
	private final Map<String, VpnProfile> profiles = new HashMap<String, VpnProfile>();

	/** Reads the stored profiles. */
	public static r a(Context context) {
		r store = new r();
		File[] files = context.getFilesDir().listFiles();
		for(int i = 0; files != null && i < files.length; i++) {
			if(!files[i].getName().endsWith(".vp"))
				continue;
			try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[i]))) {
				VpnProfile profile = (VpnProfile) in.readObject();
				store.profiles.put(profile.name, profile);
			} catch(Exception ignored) {
			}
		}
		return store;
	}

	/** The profile of that name, or null. */
	public VpnProfile a(String name) {
		return profiles.get(name);
	}

	public static VpnProfile a(Context context, String key) {
		return a(context).a(key);
	}

	/** Forgets the profile that was marked connected. */
	public static void b(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(LAST_CONNECTED).commit();
	}

	static void markConnected(Context context, VpnProfile profile) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LAST_CONNECTED, profile.name).commit();
	}

	public void add(VpnProfile profile) {
		profiles.put(profile.name, profile);
	}

	public void save(Context context) throws Exception {
		for(VpnProfile profile : profiles.values()) {
			try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), profile.name + ".vp")))) {
				out.writeObject(profile);
			}
		}
	}
}
