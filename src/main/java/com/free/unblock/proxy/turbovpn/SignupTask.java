/*
 * Sends the signup request in doInBackground and passes the response to SignupResultHandler on the
 * UI thread. An exception from request leaves the empty string, which the handler turns into the
 * failure dialog and exitApp. The url arguments are not used.
 */
package com.free.unblock.proxy.turbovpn;

import android.os.AsyncTask;

class SignupTask extends AsyncTask {
	final MainActivity activity;
	
	SignupTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

    protected String signup(String... urls) {
    	String response = "";
    	try {
            response = activity.accountStore.request(new String[]{"signup"});
        } catch (Exception e) {
            
        }
        return response;
    }

    protected void showResult(String response) {
    	activity.runOnUiThread(new SignupResultHandler(this, response));
    }
    
    protected Object doInBackground(Object... urls) {

        return signup((String[])urls);
    }
    
    protected void onPostExecute(Object response) {
        showResult((String)response);
    }
}
