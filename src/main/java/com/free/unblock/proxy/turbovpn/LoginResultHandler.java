/*
 * Runs on the UI thread with the login response text from LoginTask and applies it to the shared
 * MainActivity. On status OK, it copies ad settings into activity fields and connectionPrefs,
 * stores ad weights, shows the client and server IPs, and, if AccountStore.isReachable accepts the
 * server IP, saves the server and group and hides the loading screen. An empty response increments
 * activity.retryCount, which LoginTask and LoginRetryRunnable also read, and schedules another
 * attempt. Any other failure shows the same failure dialog and clears the connecting flag.
 */
package com.free.unblock.proxy.turbovpn;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.free.unblock.proxy.turbovpn.util.AccountStore;
import com.free.unblock.proxy.turbovpn.util.InterstitialManager;

import java.util.Random;

/**
 * The response must be non-null: run calls isEmpty first, and a null would reach the outer catch,
 * which shows the dialog but leaves connecting unchanged.
 */
class LoginResultHandler implements Runnable {
	final LoginTask task;
	final String response;
	
	LoginResultHandler(LoginTask loginTask, String loginResponse) {
		task = loginTask;
		response = loginResponse;
	}

	public void run() {
		try {
            if(!response.isEmpty()) {
                try {
                    // A status or info value of another type throws ClassCastException, which the
                    // catch further down turns into the failure dialog and connecting set to
                    // false.
                    a.c.a.d json = (a.c.a.d)new a.c.a.a.c().a(response);
                    if(((String)(json.get("status"))).equals("OK")) {
                        a.c.a.d infoJson = (a.c.a.d)json.get("info");
                        String local_ip = (String)infoJson.get("cip");
                        String server_ip = (String)infoJson.get("ip");
                        String launchIntId = (String)infoJson.get("adi");
                        String resumeIntId = (String)infoJson.get("adil");
                        String bannerId = (String)infoJson.get("adb");
                        String adInterval = (String)infoJson.get("mi");
                        String timeout = (String)infoJson.get("timeout");
                        String group = (String)infoJson.get("group");
                        String rateText = (String)infoJson.get("rate");

                        // This block has its own try, so a missing key or non-numeric text
                        // (NumberFormatException) stops it partway, and login still continues.
                        // Fields assigned before the failure keep their new values, but nothing
                        // reaches the preferences, because commit is the last step.
                        try {
                            a.c.a.d adSettings = (a.c.a.d)infoJson.get("data");
                            task.activity.connectAdProb = Integer.parseInt((String)adSettings.get("connectAdProb"));
                            task.activity.resumeAdProb = Integer.parseInt((String)adSettings.get("resumeAdProb"));
                            task.activity.launchAdProb  = Integer.parseInt((String)adSettings.get("launchAdProb"));
                            task.activity.bannerProb  = Integer.parseInt((String)adSettings.get("bannerProb"));
                            task.activity.launchIntId = (String)adSettings.get("launchIntId");
                            task.activity.resumeIntId = (String)adSettings.get("resumeIntId");
                            task.activity.connectIntId = (String)adSettings.get("connectIntId");
                            task.activity.bannerId = (String)adSettings.get("bannerId");
                            task.activity.shareProb = Integer.parseInt((String)adSettings.get("shareProb"));
                            task.activity.rateProb = Integer.parseInt((String)adSettings.get("rateProb"));
                            SharedPreferences.Editor editor = task.activity.connectionPrefs.edit();
                            editor.putInt("connectAdProb", task.activity.connectAdProb);
                            editor.putInt("resumeAdProb", task.activity.resumeAdProb);
                            editor.putInt("launchAdProb", task.activity.launchAdProb);
                            editor.putInt("bannerProb", task.activity.bannerProb);
                            editor.putString("launchIntId", task.activity.launchIntId);
                            editor.putString("resumeIntId", task.activity.resumeIntId);
                            editor.putString("connectIntId", task.activity.connectIntId);
                            editor.putString("bannerId", task.activity.bannerId);
                            editor.putInt("shareProb", task.activity.shareProb);
                            editor.putInt("rateProb", task.activity.rateProb);
                            editor.commit();
                        } catch(Exception ignored) {

                        }

                        // nextInt(100) gives 0 to 99, so the values 0 to 29 trigger the rate
                        // prompt: 30 out of 100 draws when rate is "1".
                        if(rateText != null && rateText.equals("1")) {
                            int rnd = (new Random()).nextInt(100);
                            if(rnd < 30) {
                                task.activity.launchCounter = 1;
                                TextView share_rate_text = task.activity.findViewById(R.id.shareText);
                                share_rate_text.setText("Rate UnblockVPN with a 5-star rating.");
                            }
                        }
                        
                        // This has its own try, so an exception from the labels does not skip the
                        // ad-weight and reachability steps that follow.
                        try {
                        	task.activity.localIpLabel.setText(local_ip);
                        	task.activity.vpnIpLabel.setText(server_ip);
                        } catch(Exception ignored) {
                        	
                        }
                        
                        // The ads value must be integer text or the whole block is skipped. The
                        // editor is committed only inside the interstitialManager null check, so
                        // when the manager is null, firstAdNetwork is not saved either.
                        try {
                        	String adNetworkStr = (String)infoJson.get("ads");
                        	int adNetwork = Integer.valueOf(adNetworkStr);
                        	SharedPreferences.Editor editor = task.activity.connectionPrefs.edit();
                        	editor.putInt("firstAdNetwork", adNetwork);
                        	if(task.activity.interstitialManager != null) {
                	        	// Every index from 0 to adNetworkCount-1 gets a weight, so weights
                	        	// from an earlier login are always overwritten. A missing or
                	        	// non-numeric entry stores 0. For example, ad0 "5" with no ad1
                	        	// gives adWeight0=5 and adWeight1=0.
                	        	for(int i=0; i<InterstitialManager.adNetworkCount; i++) {
                	        		if(infoJson.containsKey("ad" + String.valueOf(i))) {
                	        			try {
                	        				adNetworkStr = (String)infoJson.get("ad" + String.valueOf(i));
                	        				int adWeight = Integer.valueOf(adNetworkStr);
                	                    	editor.putInt("adWeight" + String.valueOf(i), adWeight);
                	        			} catch(Exception e) {
                	        				editor.putInt("adWeight" + String.valueOf(i), 0);
                	        			}
                	        		} else {
                	                	editor.putInt("adWeight" + String.valueOf(i), 0);
                	        		}
                	        	}
                	        	editor.commit();
                	        	// Runs only after the new weights have been committed.
                	        	InterstitialManager.reloadAds();
                        	}
                        } catch(Exception ignored) {
                        	
                        }
                        
                        // The server IP, group, adInterval and timeout are stored only when this
                        // check passes. Otherwise the failure path runs instead.
                        if(AccountStore.isReachable(server_ip)) {
                            SharedPreferences.Editor editor = task.activity.connectionPrefs.edit();
                            editor.putString("adInterval", adInterval);
                            editor.putString("timeout", timeout);
                            editor.commit();
                            task.activity.accountStore.setValue("serverIp", server_ip);
                            task.activity.accountStore.setValue("vpnGroup", group);
                        	task.activity.loadingVisible = true;

                            // While a launch ad is pending, the loading screen stays visible and
                            // refreshStatus is not called here.
                            if(!task.activity.launchAdPending) {
                                task.activity.findViewById(R.id.loadingScreen).setVisibility(View.GONE);
                                task.activity.refreshStatus();
                            }
                        } else {
                        	task.activity.showDialog("VPN Server connection failed!");
                            SharedPreferences.Editor editor = task.activity.connectionPrefs.edit();
                            editor.putBoolean("connecting", false);
                            editor.commit();
                        }
                    } else {
                    	// Clearing connecting on each failure path resets the stored connection
                    	// state to not connecting.
                    	task.activity.showDialog("VPN Server connection failed!");
                        SharedPreferences.Editor editor = task.activity.connectionPrefs.edit();
                        editor.putBoolean("connecting", false);
                        editor.commit();
                    }
                } catch(Exception e) {
                	task.activity.showDialog("VPN Server connection failed!");
                    SharedPreferences.Editor editor = task.activity.connectionPrefs.edit();
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            } else {
            	// Empty response: retry up to three times before giving up
            	task.activity.retryCount++;
            	// retryCount also sets LoginTask's timeout and LoginRetryRunnable's delay. The
            	// first empty response gives count 1, a 2000 ms wait and a timeout of 60. The
            	// second gives count 2, 4000 ms and 90. The third gives count 3, which stops
            	// retrying.
            	if(task.activity.retryCount < 3) {
            		new Thread(new LoginRetryRunnable(task.activity)).start();
                } else {
                	task.activity.showDialog("VPN Server connection failed!");
                    SharedPreferences.Editor editor = task.activity.connectionPrefs.edit();
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            }
        } catch(Exception e) {
        	// This outer catch only shows the dialog and does not clear connecting.
        	task.activity.showDialog("VPN Server connection failed!");
        }
	}

}
