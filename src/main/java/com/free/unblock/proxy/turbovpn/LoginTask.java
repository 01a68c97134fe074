/*
 * Runs the login request off the UI thread and hands the result to LoginResultHandler. It reads
 * the stored username and sets accountStore.timeout to (retryCount+1)×30, giving 30 on the first
 * attempt and 60 after one retry, before sending the login request. Any exception leaves the empty
 * string, which the handler treats as a case to retry.
 */
package com.free.unblock.proxy.turbovpn;

import android.os.AsyncTask;

class LoginTask extends AsyncTask {
	final MainActivity activity;
	
	LoginTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

    protected String login(String... urls) {
    	String response = "";
    	try {
    		String username = activity.accountStore.getString("username");
    		activity.accountStore.timeout = (activity.retryCount+1)*30;
    		response =  activity.accountStore.request(new String[]{"login", username});
        } catch (Exception e) {
            
        }
    	
        return response;
    }

    protected void showResult(String response) {
    	activity.runOnUiThread(new LoginResultHandler(this, response));
    }
    
    protected Object doInBackground(Object... urls) {

        return login((String[])urls);
    }
    
    protected void onPostExecute(Object response) {
        showResult((String)response);
    }
}
