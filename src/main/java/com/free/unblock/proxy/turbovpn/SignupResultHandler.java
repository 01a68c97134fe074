/*
 * Handles the signup response on the UI thread. On status OK with an info.username of exactly 32
 * characters, it stores the name in accountStore and calls setupMainView. Every other outcome,
 * including an empty response, another status, a wrong length or an exception, shows the failure
 * dialog and calls exitApp.
 */
package com.free.unblock.proxy.turbovpn;

class SignupResultHandler implements Runnable {
	final SignupTask task;
	final String response;
	
	SignupResultHandler(SignupTask signupTask, String signupResponse) {
		task = signupTask;
		response = signupResponse;
	}

	public void run() {
		try {
            if(!response.isEmpty()) {
                try {
                    a.c.a.d json = (a.c.a.d)new a.c.a.a.c().a(response);
                    if(((String)(json.get("status"))).equals("OK")) {
                        a.c.a.d infoJson = (a.c.a.d)json.get("info");
                        task.activity.username = (String)infoJson.get("username");
                        // Length is the only check made on the name, so a 31-character name also
                        // ends in exitApp. A username value that is not a String throws
                        // ClassCastException, which the catch below handles.
                        if(task.activity.username.length() == 32) {
                            task.activity.accountStore.setValue("username", task.activity.username);
                            task.activity.setupMainView();
                        } else {
                        	task.activity.showDialog("VPN Server connection failed!");
                        	task.activity.exitApp();
                        }
                    } else {
                    	task.activity.showDialog("VPN Server connection failed!");
                    	task.activity.exitApp();
                    }
                } catch(Exception e) {
                	task.activity.showDialog("VPN Server connection failed!");
                	task.activity.exitApp();
                }
            } else {
            	task.activity.showDialog("VPN Server connection failed!");
            	task.activity.exitApp();
            }
        } catch(Exception e) {

        }
	}

}
