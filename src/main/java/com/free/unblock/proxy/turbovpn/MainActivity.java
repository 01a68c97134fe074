/*
 * Runs the single screen of an OpenVPN-based client. It restores ad settings and the account from
 * storage, then signs up or logs in, and toggles a connection whose state is kept in the
 * "connected" and "connecting" flags of connectionPrefs. A connect runs through startVpn,
 * setActiveProfile, startConnection and checkVpnPermission, then onActivityResult with
 * VPN_PERMISSION_REQUEST_CODE. From there loadVpnProfile fills the profile from AccountStore and
 * the stored port index before starting VpnStartThread. The two overridden a callbacks rewrite
 * those flags and push UI work onto the main thread. Lifecycle methods bind to OpenVPNService and
 * forward to InterstitialManager, while launch, resume and connect interstitials are each gated by
 * randomChance.
 */
package com.free.unblock.proxy.turbovpn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.dp;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.free.unblock.proxy.turbovpn.util.AccountStore;
import com.free.unblock.proxy.turbovpn.util.InterstitialManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.aa;
import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.v;
import de.blinkt.openvpn.core.w;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements both aa and v, so the casts in onResume and onPause choose which VpnStatus overload
 * receives this activity.
 */
public class MainActivity extends Activity implements aa, v {
    public static final String SHOW_NO_LOG_WINDOW_KEY = "vpnfree.openvpn.showNoLogWindow";
    public static final String PACKAGE_NAME = "com.free.unblock.proxy.turbovpn";

    private static final int PROFILE_REQUEST_CODE = 92;
    private static final int VPN_PERMISSION_REQUEST_CODE = 70;
    private static final int FILE_REQUEST_CODE = 231;

    public final static String SHORTCUT_PROFILE_UUID_KEY = "vpnfree.openvpn.shortcutProfileUUID";

    public final static String SHORTCUT_PROFILE_NAME_KEY = "vpnfree.openvpn.shortcutProfileName";
    public static final String PREFS_NAME = "MyPrefs";
    TextView statusLabel;
    TextView connectionTimeLabel;
    TextView vpnIpLabel;
    TextView localIpLabel;
    TextView downloadLabel;
    TextView uploadLabel;
    AdView bannerAd;
    WebView webView;

    /**
     * Declared but not read by any method here.
     */
    int retryCount = 0;


    VpnProfile currentProfile;
    /**
     * Refreshed by setupMainView and startVpn and then passed to setActiveProfile, which copies it
     * into currentProfile.
     */
    private VpnProfile activeProfile;

    Button connectButton;
    public InterstitialAd launchAd, resumeAd;
    boolean adsEnabled = false;
    /**
     * Chance values for randomChance, overridden from connectionPrefs by loadAdSettings; 0 or 1
     * never passes and 100 passes 99 times in 100.
     */
    int launchAdProb = 100;
    int resumeAdProb = 100;
    int connectAdProb = 100;
    int bannerProb = 100;
    String launchIntId = "YOUR_LAUNCH_INTERSTITIAL_ID";
    String resumeIntId = "YOUR_RESUME_INTERSTITIAL_ID";
    String connectIntId = "YOUR_CONNECT_INTERSTITIAL_ID";
    String bannerId = "YOUR_BANNER_ID";
    int shareProb = 5;
    int rateProb = 5;


    boolean showAds = true;


    /**
     * Stored under "portIndex"; loadVpnProfile splits it into a parity bit and an index into
     * defaultPorts.
     */
    int portIndex;
    private boolean unusedFlag = false;
    private ServiceConnection serviceConnection;


    /**
     * Indexed by portIndex / 2, so valid stored portIndex values run from 0 to 11.
     */
    String[] defaultPorts = new String[]{"80", "443", "45000", "4500", "5555", "8000"};

    int launchCounter = 0;
    protected OpenVPNService vpnService;
    boolean isResumed;

    SharedPreferences connectionPrefs, defaultPrefs;
    Random random;
    private boolean tunModuleLoaded = false;

    String username;
    public boolean loadingVisible = false;
    /**
     * Cleared by onLaunchAdSkipped once no launch ad will be shown.
     */
    public boolean launchAdPending = true;
    public InterstitialManager interstitialManager;
    private boolean connectAdPending = false;
    /**
     * Set by the status callback when a log message contains "Cannot open TUN".
     */
    public boolean tunError = false;
    public AccountStore accountStore;


    /**
     * Scales by the display density and truncates toward zero, so 16 dp at density 2.0 gives 32 px
     * and 10.5 dp at 1.5 gives 15.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Adds each ancestor's top offset until the parent is the root view, giving the offset from
     * the root. For a view at top 10 inside a parent at top 50 whose parent is the root, the
     * result is 10 + 50 = 60. Every parent in the chain is cast to View.
     */
    private int getAbsoluteTop(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getTop();
        } else {
            return view.getTop() + getAbsoluteTop((View) view.getParent());
        }
    }


    /**
     * Builds an HH:MM:SS string with each part zero-padded to two digits. For example, 3725 s
     * gives 1 h, 2 min and 5 s, so "01:02:05", and 7 s takes the short branch and gives
     * "00:00:07". Hours above 99 print with more digits.
     */
    String formatDuration(long seconds) {


        String result;

        if (seconds >= 60) {
            int hours = (int) (seconds / 3600);
            int minutes = (int) ((seconds % 3600) / 60);

            int remainder = (int) ((seconds % 3600) % 60);

            result = (hours > 9 ? "" : "0") + hours + ":" + (minutes > 9 ? "" : "0") + minutes + ":" + (remainder > 9 ? "" : "0") + remainder;
        } else {
            result = "00:00:" + (seconds > 9 ? "" : "0") + seconds;

        }
        return result;

    }


    /**
     * ImportProfileTask runs asynchronously, so the profile is not available when this method
     * returns.
     */
    private void importProfile(Uri data) {
        new ImportProfileTask(this).execute(data);
    }


    /**
     * Always starts a connection attempt right after storing the profile.
     */
    private void setActiveProfile(VpnProfile profile) {
        currentProfile = profile;


        startConnection();
    }


    /**
     * Builds a notification with the launcher bitmap, title and message, and picks the
     * ic_connected or ic_disconnected drawable from the flag. It always uses id 1, so each call
     * replaces the previous notification. Any failure is swallowed.
     */
    final void showNotification(Boolean connected, String title, String message) {
        try {
            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.ic_launcher);

            dp mBuilder =
                    new dp(this).a(largeIcon).a(title).b(message);


            if (connected)
                mBuilder.a(R.drawable.ic_connected);
            else
                mBuilder.a(R.drawable.ic_disconnected);


            Intent notificationIntent = new Intent(this, MainActivity.class);


            // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so a tap always
            // opens a fresh MainActivity intent.
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);


            mBuilder.a(intent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(1, mBuilder.c());
        } catch (Exception e) {
        }


    }

    /**
     * commit writes synchronously, so the value is on disk before the method returns.
     */
    private void saveBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = connectionPrefs.edit();


        editor.putBoolean(name, value);


        editor.commit();
    }


    /**
     * Acts on the stored flags. If "connected" is set, it clears both flags and tears the
     * connection down. If neither flag is set, it calls startVpn. If only "connecting" is set, it
     * does nothing, so a tap during an attempt is ignored. The connect interstitial may be shown
     * first, whatever the branch.
     */
    private void toggleConnection(boolean show) {


        if (randomChance(connectAdProb)) {
            if (show)
                showInterstitialIfReady(0);

        }


        // The flags are cleared before the teardown calls, so the UI reads as disconnected even if
        // those calls throw.
        if (connectionPrefs.getBoolean("connected", false)) {
            SharedPreferences.Editor editor = connectionPrefs.edit();
            editor.putBoolean("connected", false);
            editor.putBoolean("connecting", false);
            editor.commit();


            try {
                r.b(this);

                if (vpnService != null && vpnService.e() != null)
                    vpnService.e().c();

            } catch (Exception ee) {
            }
            try {
                com.flurry.android.b.b("Disconnect");
            } catch (Exception e) {
            }


        } else if (!connectionPrefs.getBoolean("connected", false) && !connectionPrefs.getBoolean("connecting", false)) {
            startVpn();

            try {

                com.flurry.android.b.b("Connect");
            } catch (Exception e) {
            }

        } else if (!connectionPrefs.getBoolean("connected", false) && connectionPrefs.getBoolean("connecting", false)) {
        }
        // Runs for every branch so the status views match the new flags.
        refreshStatus();
        connectAdPending = false;

    }

    /**
     * Lets callers try a URI scheme that may have no handler and fall back without crashing.
     */
    private boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ae) {
            return false;
        }
    }

    private boolean isSystemApp(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    /**
     * Returns true when newVersion is lower than oldVersion, comparing dot-separated parts
     * numerically and treating missing parts as 0. For example, "1.2" against "1.10" compares 2 <
     * 10 and returns true, while "1.0" against "1" is equal and returns false. A non-numeric part
     * throws inside the try and also yields false.
     */
    private boolean isVersionOlder(String newVersion, String oldVersion) {
        try {
            String[] v1 = newVersion.split("\\.");
            String[] v2 = oldVersion.split("\\.");

            int maxLen = Math.max(v1.length, v2.length);

            for (int i = 0; i < maxLen; i++) {
                int vnum1 = 0, vnum2 = 0;

                if (i < v1.length) {
                    vnum1 = Integer.parseInt(v1[i]);
                }
                if (i < v2.length) {
                    vnum2 = Integer.parseInt(v2[i]);
                }

                if (vnum1 < vnum2) {
                    return true;
                } else if (vnum1 > vnum2) {
                    return false;
                }

            }

        } catch (Exception e) {

        }
        return false;
    }


    /* Run a command as root */
    private void runRootCommand(String command) {
        // Runs the command through su and blocks until it exits. Only exit code 0 sets
        // tunModuleLoaded, which checkVpnPermission uses to skip the chown step.
        ProcessBuilder processBuilder = new ProcessBuilder("su", "-c", command);
        try {
            Process process = processBuilder.start();
            int exitValue = process.waitFor();
            if (exitValue == 0)
                tunModuleLoaded = true;
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /* Save String Value */
    private void saveString(String name, String value) {
        SharedPreferences.Editor editor = connectionPrefs.edit();

        editor.putString(name, value);

        editor.commit();
    }

    /**
     * The draw x runs from 1 to 100 and the test is strict, so probability p passes for p - 1 of
     * the 100 values. For example, 5 passes 4 times in 100.
     */
    final boolean randomChance(int probability) {

        int x = random.nextInt(100) + 1;

        return (x < probability);

    }

    /**
     * The "openCount" value cycles 0 to 9, so a prompt appears on every tenth launch, when the
     * stored count was 9. nextInt(100) > 50 covers 51 to 99, so the rate dialog appears 49 times
     * in 100 and the share dialog 51 times.
     */
    private void maybeShowPromptDialog() {
        try {
            int count = defaultPrefs.getInt("openCount", 0);


            SharedPreferences.Editor editor = defaultPrefs.edit();


            editor.putInt("openCount", (count + 1) % 10);


            editor.commit();


            if (count == 9) {

                Random rand = new Random();
                if (rand.nextInt(100) > 50)
                    showRateDialog();
                else
                    showShareDialog();
            }
        } catch (Exception e) {

        }

    }


    /**
     * A key missing from connectionPrefs leaves the field default in place, so these values only
     * change once they have been stored.
     */
    private void loadAdSettings() {
        try {


            connectAdProb = connectionPrefs.getInt("connectAdProb", connectAdProb);
            resumeAdProb = connectionPrefs.getInt("resumeAdProb", resumeAdProb);
            launchAdProb = connectionPrefs.getInt("launchAdProb", launchAdProb);
            bannerProb = connectionPrefs.getInt("bannerProb", bannerProb);
            launchIntId = connectionPrefs.getString("launchIntId", launchIntId);
            resumeIntId = connectionPrefs.getString("resumeIntId", resumeIntId);
            connectIntId = connectionPrefs.getString("connectIntId", connectIntId);
            bannerId = connectionPrefs.getString("bannerId", bannerId);
            shareProb = connectionPrefs.getInt("shareProb", shareProb);
            rateProb = connectionPrefs.getInt("rateProb", rateProb);

        } catch (Exception e) {
        }
    }

    /**
     * Fills currentProfile from AccountStore and the stored port index, then starts
     * VpnStartThread.
     */
    private void loadVpnProfile() {

        boolean useTcp = true;


        currentProfile = r.a(this).a("vpnfree");

        try {
            currentProfile.ab_2 = accountStore.getString("username") + " " + accountStore.getString("vpnGroup");
            currentProfile.aa = "";


            currentProfile.N = accountStore.getString("serverIp");


            portIndex = connectionPrefs.getInt("portIndex", 0);


            // The lowest bit selects the transport mode, the rest indexes the port list
            useTcp = portIndex % 2 == 0;

            // For example, portIndex 3 is odd, so the non-TCP flags are chosen and index 1 selects
            // "443".
            int port_index = portIndex / 2;

            if (useTcp) {
                currentProfile.al = true;
                currentProfile.J = false;
            } else {
                currentProfile.al = false;
                currentProfile.J = true;
            }

            // An index past the end of defaultPorts, such as portIndex 12 giving index 6, throws
            // here and resets the profile to the even-index flags on port "80".
            try {
                currentProfile.I = defaultPorts[port_index];
            } catch (Exception e) {
                currentProfile.al = true;
                currentProfile.J = false;
                currentProfile.I = "80";
            }


        } catch (Exception e) {
            showDialog(e.getMessage());
        }
        // This still runs after an exception above was shown in a dialog, so VpnStartThread starts
        // with whatever fields were already set on the profile.
        onConnectionReady();

        new VpnStartThread(this).start();

    }

    /**
     * On API 21 and later the task is also removed from recents, and System.exit then ends the
     * whole process, including anything still running in it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void exitApp() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
            finish();
            System.exit(0);
        } catch (Exception e) {
        }
    }


    /**
     * Shows the loading screen first, so the SignupTask path starts covered.
     */
    private void importDefaultProfile() {
        showLoadingScreen();
        new SignupTask(this).execute(new String[0]);
    }


    /**
     * Resets both connection flags at startup. Otherwise stale values left from a killed process
     * would make startVpn return early and toggleConnection take the disconnect branch.
     */
    final void setupMainView() {

        new LoginTask(this).execute(new String[0]);


        loadLaunchAd();


        SharedPreferences.Editor editor = connectionPrefs.edit();
        editor.putBoolean("connecting", false);
        editor.putBoolean("connected", false);
        editor.commit();


        r.a(getApplicationContext());

        activeProfile = r.a(getApplicationContext()).a("vpnfree");


        // When no "vpnfree" profile exists yet, the bundled asset is imported so later connects
        // find one.
        if (activeProfile == null) {

            importProfile(Uri.parse("file:///android_asset/vpnfree.ovpn"));


        }
        connectButton = findViewById(R.id.connectVpnButton);

        statusLabel = findViewById(R.id.lbStatus);
        connectionTimeLabel = findViewById(R.id.lbConnectionTime);
        localIpLabel = findViewById(R.id.lbLocalIP);
        vpnIpLabel = findViewById(R.id.lbVPNIP);
        downloadLabel = findViewById(R.id.lbDownload);
        uploadLabel = findViewById(R.id.lbUpload);

        findViewById(R.id.shareLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }

        });


        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConnection(true);

            }

        });
    }

    /**
     * Tries the store app's market URI first, and opens the store web page only if no activity
     * handles it.
     */
    final void openRatingPage() {
        Intent ratingIntent = new Intent(Intent.ACTION_VIEW);
        ratingIntent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
        if (!tryStartActivity(ratingIntent)) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
        }
    }


    private void initStatusUpdates() {
        /** Status Update Handler*/
        runOnUiThread(new InitStatusRunnable(this));


    }

    /**
     * Returns without doing anything while an attempt is in progress or already connected, which
     * prevents a second start. Setting "connecting" before the profile lookup makes repeat taps
     * no-ops until the status callback clears it.
     */
    public void startVpn() {

        if (connectionPrefs.getBoolean("connecting", false) || connectionPrefs.getBoolean("connected", false))
            return;

        SharedPreferences.Editor editor = connectionPrefs.edit();
        editor.putBoolean("connecting", true);
        editor.commit();

        activeProfile = r.a(getApplicationContext()).a("vpnfree");

        setActiveProfile(activeProfile);

    }

    /**
     * Used by checkVpnPermission, which passes a string resource id as the message.
     */
    void showErrorDialog(int error_id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.config_error_found);
        dialog.setMessage(error_id);
        dialog.setPositiveButton(android.R.string.ok, new ErrorDialogOkListener(this));

        dialog.show();
    }


    @Override
    public void a(final long in, final long out, long diffIn, long diffOut) {

        // Hands the byte counts to the UI thread
        try {
            runOnUiThread(new TrafficStatsUpdater(this, in, out));
        } catch (Exception e) {
        }

    }

    void showDialog(String message) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Super VPN");

            dialog.setMessage(message);
            dialog.setPositiveButton(android.R.string.ok, new MessageDialogOkListener(this));

            dialog.show();
        } catch (Exception ee) {
        }
    }

    @Override
    public void a(final String state, final String logmessage, final int localizedResId, final w level) {

        try {

            // Both flags are cleared on these levels, so a failed attempt can be started again.
            if (level == w.LEVEL_NOTCONNECTED || level == w.UNKNOWN_LEVEL || level == w.LEVEL_AUTH_FAILED) {
                if (connectionPrefs.getBoolean("connected", false) || connectionPrefs.getBoolean("connecting", false)) {

                    SharedPreferences.Editor editor = connectionPrefs.edit();
                    editor.putBoolean("connected", false);
                    editor.putBoolean("connecting", false);
                    editor.commit();

                }


            } else if (level == w.LEVEL_CONNECTED) {
                SharedPreferences.Editor editor = connectionPrefs.edit();
                editor.putBoolean("connected", true);
                editor.putBoolean("connecting", false);
                editor.commit();
            }


            if (state.contains("FATAL")) {
                runOnUiThread(new FatalErrorRunnable(this));


            }

            // Runs after the flags are committed so the refreshed status reflects this update.
            refreshStatus();

            if (logmessage.contains("Cannot open TUN")) {
                tunError = true;

                runOnUiThread(new TunErrorRunnable(this));



            }
        } catch (Exception ee) {
        }
    }


    void startConnection() {

        checkVpnPermission();

    }


    /**
     * Shows the interstitial only if the manager reports ready and more than the interval has
     * passed since "interstitialLastShow". The interval comes from the "adInterval" string
     * (default "30"), and 180 s applies only if that value fails to parse. With no stored time,
     * lastShown is 0 and the gap is always large enough. The count argument is not used.
     */
    public boolean showInterstitialIfReady(int count) {


        boolean show = false;

        try {

            int waitTime = 3 * 60; //seconds
            Time now = new Time();
            now.setToNow();


            try {
                waitTime = Integer.parseInt(connectionPrefs.getString("adInterval", "30"));
            } catch (Exception e) {

            }


            if (interstitialManager != null && interstitialManager.isReady()) {
                long lastShown = connectionPrefs.getLong("interstitialLastShow", 0);

                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(now.toMillis(true) - lastShown);

                if (diffInSec > waitTime) {
                    show = true;


                    showLoadingScreen();

                    try {
                        // A paused activity skips the ad and hides the loading screen that was
                        // just shown.
                        if (isResumed) {
                            try {
                                com.flurry.android.b.b("Ad Show");
                            } catch (Exception ee) {
                            }

                            interstitialManager.show();
                        } else {
                            connectAdPending = false;
                            hideLoadingScreen();
                        }


                    } catch (Exception e) {
                        connectAdPending = false;
                        onAdFailed();
                    }
                }


            }
        } catch (Exception e) {
            connectAdPending = false;
            onAdFailed();
            show = false;
        }


        return show;
    }

    /**
     * The value from currentProfile is treated as a string resource id. Anything other than
     * R.string.no_error_found is shown as an error and stops the attempt.
     */
    void checkVpnPermission() {

        int vpnok = currentProfile.f(this);




        if (vpnok != R.string.no_error_found) {
            showErrorDialog(vpnok);
        } else {

            // prepare returns null once the user has already granted VPN permission, and then the
            // result handler is called directly with RESULT_OK.
            Intent intent = VpnService.prepare(this);


            boolean activateCMFix = defaultPrefs.getBoolean("useCM9Fix", false);
            boolean loadTunModule = defaultPrefs.getBoolean("loadTunModule", false);

            if (loadTunModule) {
                runRootCommand("insmod /system/lib/modules/tun.ko");
            }

            // The chown runs only when the insmod step did not report success.
            if (activateCMFix && !tunModuleLoaded) {
                runRootCommand("chown system /dev/tun");
            }

            // Check if we need to show a dialog

            if (intent != null) {
                VpnStatus.a("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                        w.LEVEL_WAITING_FOR_USER_INPUT);
                try {
                    startActivityForResult(intent, VPN_PERMISSION_REQUEST_CODE);
                } catch (ActivityNotFoundException ane) {
                    // VPN not supported by the system
                    VpnStatus.a(R.string.no_vpn_support_image);

                    onConnectionReady();

                    finish();
                    // The process ends when the system has no activity to grant VPN permission.
                    System.exit(0);
                }
            } else {
                onActivityResult(VPN_PERMISSION_REQUEST_CODE, Activity.RESULT_OK, null);
            }
        }
    }


    /**
     * Posts LoadAdRunnable after one second on the calling thread's looper; interval is passed to
     * it unchanged.
     */
    public void scheduleLoadAd(int interval) {


        new Handler().postDelayed(new LoadAdRunnable(this, interval), 1000);
    }


    void onConnectionReady() {

    }

    void showRateDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Love using " + getString(R.string.app_name));
        dialog.setIcon(R.mipmap.ic_launcher);

        dialog.setMessage("If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate us with a 5-stars. Thank you!");
        dialog.setPositiveButton("Not now", new RateNotNowListener(this));

        // Rate It
        dialog.setNegativeButton("Rate it", new RateItListener(this));

        dialog.show();


    }

    void showShareDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Sharing is caring");
        dialog.setIcon(R.mipmap.ic_launcher);

        dialog.setMessage("Share " + getString(R.string.app_name) + " with your friends. Thank you!");
        dialog.setPositiveButton("Not now", new ShareNotNowListener(this));

        // Share
        dialog.setNegativeButton("Share", new ShareListener(this));

        dialog.show();


    }

    /**
     * Hides the loading screen and reloads the manager's ad. If connectAdPending is set, it
     * retries toggleConnection, so a failed ad does not swallow the connect tap.
     */
    public void onAdFailed() {


        try {
            hideLoadingScreen();
            if(interstitialManager != null)
                interstitialManager.reload();
            if (connectAdPending) {
                toggleConnection(true);
            }
        } catch (Exception ee) {
        }


    }


    /**
     * Safe to call from any thread, because the work always goes through runOnUiThread.
     */
    public void refreshStatus() {

        runOnUiThread(new RefreshStatusRunnable(this));
    }

    void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "UnblockVPN");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Unblock VPN unblocks websites and apps, secures your internet connection when using public wifi hotspots.\n"
                + "Get it for free on Android!\n\n" + "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share UnblockVPN"));

    }

    /**
     * Like refreshStatus, this marshals onto the UI thread.
     */
    public void updateProfileUi() {
        runOnUiThread(new UpdateProfileUiRunnable(this));
    }


    void showLoadingScreen() {
        try {
            findViewById(R.id.loadingScreen).setVisibility(View.VISIBLE);
        } catch (Exception ee) {
        }
    }

    /**
     * Unlike showLoadingScreen this is not wrapped in a try, so a layout without loadingScreen
     * would throw here.
     */
    public void hideLoadingScreen() {
        findViewById(R.id.loadingScreen).setVisibility(View.GONE);

    }


    /**
     * Either loads the launch interstitial and schedules the follow-up, or skips straight to
     * onLaunchAdSkipped. The loading screen shown here is only hidden on those paths.
     */
    void loadLaunchAd() {


        showLoadingScreen();
        if (randomChance(launchAdProb)) {
            loadLaunchInterstitial();
            scheduleLoadAd(10);
        } else
            onLaunchAdSkipped();


    }


    /**
     * Hides the loading screen only when loadingVisible is set; otherwise it just clears
     * launchAdPending.
     */
    public void onLaunchAdSkipped() {
        try {
            launchAdPending = false;
            if (loadingVisible) {

                findViewById(R.id.loadingScreen).setVisibility(View.GONE);
                refreshStatus();


            }
        } catch (Exception ee) {
        }
    }

    public void loadLaunchInterstitial() {

        try {
            launchAd = new InterstitialAd(this);

            launchAd.setAdUnitId(launchIntId);


            launchAd.setAdListener(new LaunchAdListener(this));

            AdRequest adRequest = new AdRequest.Builder().build();

            launchAd.loadAd(adRequest);
        } catch (Exception ee) {
        }
    }


    /**
     * On permission granted, it continues the connect by filling the profile and starting the
     * thread. A cancel reports the cancel level and then ends the process.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        if (request == VPN_PERMISSION_REQUEST_CODE) {
            if (result == Activity.RESULT_OK) {
                loadVpnProfile();
            } else if (result == Activity.RESULT_CANCELED) {
                // User does not want us to start, so we just vanish
                VpnStatus.a("USER_VPN_PERMISSION_CANCELLED", "", R.string.state_user_vpn_permission_cancelled,
                        w.LEVEL_NOTCONNECTED);

                finish();
                System.exit(0);

            }

        } else if (request == PROFILE_REQUEST_CODE) {
            // Hands the "vpnfree.openvpn.profileUUID" extra from the returned intent to r.a along
            // with this activity.
            r.a(this, data.getStringExtra("vpnfree.openvpn.profileUUID"));
        }
    }

    @Override
    public void onBackPressed() {

        // The manager's onBackPressed returning true consumes the press, so the activity stays
        // open.
        if (interstitialManager == null) {

            super.onBackPressed();

        } else {
            if (interstitialManager.onBackPressed()) {

            } else {

                super.onBackPressed();

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Turns off HTTP connection reuse for the whole process, not just this activity.
        System.setProperty("http.keepAlive", "false");


        setContentView(R.layout.fragment_connection);


        // random must exist before setupMainView, because loadLaunchAd calls randomChance.
        try {
            random = new Random();
        } catch (Exception ee) {
        }
        accountStore = new AccountStore(this);

        connectionPrefs = getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // Needs connectionPrefs, which is assigned just above.
        loadAdSettings();

        try {
            username = accountStore.getString("username");
        } catch (Exception e) {
            showDialog(e.getMessage());
            username = "";

        }


        interstitialManager = new InterstitialManager(this);

        initStatusUpdates();


        updateProfileUi();


        // With no stored username, the signup path runs; otherwise the login path runs along with
        // the rest of the main view setup.
        if (username.isEmpty())
            importDefaultProfile();
        else
            setupMainView();


        try {
            com.flurry.android.b.a(false);
            com.flurry.android.b.a(this, "YOUR_FLURRY_API_KEY");
        } catch (Exception e) {
        }

        maybeShowPromptDialog();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The banner is destroyed and the reference cleared so no later lifecycle call touches it.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
            bannerAd = null;
        }


        try {
            if (serviceConnection != null) {

                unbindService(serviceConnection);
                serviceConnection = null;
                vpnService = null;
            }
        } catch (Exception ee) {
        }

        if (interstitialManager != null) {
            interstitialManager.onDestroy();
            interstitialManager = null;
        }
        // Later calls that use accountStore after destruction would throw NullPointerException.
        accountStore = null;

    }


    @Override
    public void onPause() {
        super.onPause();

        isResumed = false;

        // Loads the resume ad while the user is away, so onStart can show it on return; it is
        // loaded only once, while resumeAd is null.
        if (resumeAdProb != 0) {
            if (resumeAd == null)
                loadResumeAd();
        }


        if (bannerAd != null) {
            bannerAd.pause();
            bannerAd.setEnabled(false);
        }


        try {
            VpnStatus.b((aa) this);
            VpnStatus.b((v) this);
        } catch (Exception ee) {
        }
        // Unbinding here and nulling vpnService means toggleConnection skips its service call
        // until onResume binds again.
        try {
            if (serviceConnection != null) {

                unbindService(serviceConnection);
                serviceConnection = null;
                vpnService = null;
            }
        } catch (Exception ee) {
        }

        if (interstitialManager != null) {
            interstitialManager.onPause();
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;

        if (bannerAd != null) {
            bannerAd.resume();
            bannerAd.setEnabled(true);

        }


        if (interstitialManager != null) {
            interstitialManager.onResume();
        }


        try {

            // A new connection object is created on each resume, matching the unbind and null in
            // onPause.
            serviceConnection = new VpnServiceConnection(this);


            try {
                VpnStatus.a((aa) this);
                VpnStatus.a((v) this);
            } catch (Exception ee) {
            }

            // Bind to openvpnservice.
            Intent intent = new Intent(this, OpenVPNService.class);
            // BIND_AUTO_CREATE creates OpenVPNService if it is not running, so the binding exists
            // while the activity is in the foreground.
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            refreshStatus();
        } catch (Exception e) {
        }


    }


    @Override
    protected void onStart() {
        super.onStart();


        if (interstitialManager != null) {
            interstitialManager.onStart();
        }


        // On the first start no resume ad has been loaded yet, so nothing shows until the activity
        // has been paused once.
        if (randomChance(resumeAdProb)) {
            showResumeAd();
        }

    }


    @Override
    public void onStop() {
        super.onStop();


        if (interstitialManager != null) {
            interstitialManager.onStop();
        }


        try {
            if (vpnService != null)
                unbindService(serviceConnection);

        } catch (Exception ee) {
        }

    }


    public void loadResumeAd() {

        try {
            resumeAd = new InterstitialAd(this);

            resumeAd.setAdUnitId(resumeIntId);


            resumeAd.setAdListener(new ResumeAdListener(this));

            AdRequest adRequest = new AdRequest.Builder().build();

            resumeAd.loadAd(adRequest);
        } catch (Exception ee) {
        }
    }

    public void showResumeAd() {

        // Nothing is shown if the ad is still loading or failed to load; the chance is not redrawn
        // for it.
        if (resumeAd != null && resumeAd.isLoaded())
            resumeAd.show();

    }


}
