/*
 * Updates the activity's download, upload and connection-time labels. Each byte count is formatted
 * as a value with a unit. The elapsed time comes from connectedTime in the default shared
 * preferences when connectionPrefs marks the state as connected, and shows 00:00:00 otherwise.
 */
package com.free.unblock.proxy.turbovpn;

import android.preference.PreferenceManager;

import java.math.BigInteger;

class TrafficStatsUpdater implements Runnable {
	final MainActivity activity;
	final long uploadBytes;
	final long downloadBytes;

    /**
     * Takes the download count before the upload count, the reverse of the order the fields are
     * declared in.
     */
    TrafficStatsUpdater(MainActivity mainActivity, long downBytes, long upBytes) {
		activity = mainActivity;
		downloadBytes = downBytes;
		uploadBytes = upBytes;
    }
    
    /**
     * Divides by 1024 at most four times, rounding down each time. For example, 1572864 becomes
     * 1536 KB and then 1 MB, 1023 stays 1023 B, and anything past TB stays in TB.
     */
    private String formatBytes(String bytesStr) {
    	
    	String units = " B";
    	BigInteger bytes = new BigInteger(bytesStr);

    	BigInteger kb = new BigInteger("1024");
    	
    	if(bytes.compareTo(kb)>=0) {
    		units = " KB";
    		bytes = bytes.divide(kb);
    	}
    	if(bytes.compareTo(kb)>=0) {
    		units = " MB";
    		bytes = bytes.divide(kb);
    	}
    	if(bytes.compareTo(kb)>=0) {
    		units = " GB";
    		bytes = bytes.divide(kb);
    	}
    	if(bytes.compareTo(kb)>=0) {
    		units = " TB";
    		bytes = bytes.divide(kb);
    	}

    	return bytes.toString() + units;
    }

    public void run()
    {
		try {
			activity.downloadLabel.setText(formatBytes(Long.toString(downloadBytes)));
			activity.uploadLabel.setText(formatBytes(Long.toString(uploadBytes)));
			if(activity.connectionPrefs.getBoolean("connected", false)) {
				String connectionTime = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("connectedTime", "00:00:00");
				activity.connectionTimeLabel.setText(connectionTime);
			} else {
				activity.connectionTimeLabel.setText("00:00:00");
			}
		} catch(Exception ignored) {
			
		}
    }
}
