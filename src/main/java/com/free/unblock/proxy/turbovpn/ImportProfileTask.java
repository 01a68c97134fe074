/*
 * Reads a bundled .ovpn asset on a background thread and copies only its host, port and protocol
 * into a new VpnProfile, which it adds to the r store and saves. The URI's last path segment names
 * both the asset and, without its .ovpn ending, the profile. doInBackground returns null on
 * success or an error text, and onPostExecute shows a dialog only for that text.
 */
package com.free.unblock.proxy.turbovpn;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import de.blinkt.openvpn.core.r;

/**
 * Imports an .ovpn file from the app assets as a profile named after the file.
 */
class ImportProfileTask extends AsyncTask {
	final MainActivity activity;

	ImportProfileTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	protected Object doInBackground(Object... uris) {
		try {
			String fileName = ((Uri) uris[0]).getLastPathSegment();
			VpnProfile profile = new VpnProfile(fileName.replaceFirst("\\.ovpn$", ""));
			BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(fileName)));
			String line;
			while((line = reader.readLine()) != null) {
				// Trimmed first so leading spaces don't make an empty first word; a blank line
				// gives [""] and matches neither directive.
				String[] words = line.trim().split("\\s+");
				if(words[0].equals("remote") && words.length > 1) {
					profile.N = words[1];
					if(words.length > 2)
						profile.I = words[2];
				} else if(words[0].equals("proto") && words.length > 1) {
					// "udp", "udp4" or "udp6" sets J and clears al; any other value, such as
					// "tcp-client", sets al and clears J.
					profile.J = words[1].startsWith("udp");
					profile.al = !profile.J;
				}
			}
			reader.close();
			r store = r.a(activity);
			store.add(profile);
			store.save(activity);
			return null;
		} catch(Exception e) {
			// Any failure, such as a missing asset, becomes the message the dialog shows.
			return "Could not import the profile: " + e.getMessage();
		}
	}

	protected void onPostExecute(Object error) {
		if(error != null)
			activity.showDialog((String) error);
	}
}
