/*
 * Drives the startup screen: a worker thread fetches this device's portal record, which is saved
 * and then decides what happens next. The app may offer an update, log straight into the saved
 * playlist, or show subscription messages with a playlist chooser. startRespond arms a 25-second
 * watchdog and starts getRespond; getRespond sets the theme and language, and getUpdate leads to
 * showNextLayout, which picks startSplashLayout or startLoginLayout. Both hand a playlist to the
 * inherited goToLogin or reloadM3UData, whose result returns through doNextTask. getAppSetting
 * then loads themes and adverts and replaces this activity with HomeActivity.
 */
package app.talnovex.player;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.talnovex.player.activity.home.HomeActivity;
import app.talnovex.player.apps.Constants;
import app.talnovex.player.apps.ContinueWatching;
import app.talnovex.player.apps.FirstServer;
import app.talnovex.player.apps.LoadingApp;
import app.talnovex.player.apps.MyApp;
import app.talnovex.player.apps.PreferenceHelper;
import app.talnovex.player.dialog.UpdateDlg;
import app.talnovex.player.models.AppInfoModel;
import app.talnovex.player.models.WordModels;
import app.talnovex.player.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The MainActivity class is used for displaying the list of playlists and login to with the current MAC address.
 */

public class MainActivity extends LoadingApp
{
    /**
     * Portal record parsed in getRespond; getAppSetting adds themes and adverts to this same
     * object before it is saved again.
     */
    AppInfoModel appInfoModel;
    Button btn_login;
    SimpleDraweeView image_bg;
    String mac_address;
    /**
     * Parses the portal's expiry date string; a date that does not match yyyy-MM-dd throws, and
     * each caller handles that with its own fallback value.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat expire_format = new SimpleDateFormat("yyyy-MM-dd");
    TextView expiry_date, go_purchase, tvDes1, tvDes2, txt_mac_address, txt_version;
    PreferenceHelper preferenceHelper;
    LinearLayout lay_bottom;
    /**
     * Both come from the portal response in getRespond: version is the version string offered by
     * the portal and app_Url is where versionUpdate downloads the package from.
     */
    String version, app_Url;
    /**
     * Starts as an empty WordModels and is replaced only when a portal language code matches
     * str_lang, so every label taken from it depends on that match.
     */
    private WordModels wordModels = new WordModels();
    /**
     * Language code chosen in getLanguage before the portal call; getRespond compares it, ignoring
     * case, to each portal language code.
     */
    String str_lang;

    /**
     * Playlist index shared by the chooser dialog and startSplashLayout; it is reset to 0 whenever
     * the saved index is past the end of the portal's playlist list.
     */
    int current_position = 0;

    /**
     * Reached only on Android versions above Lollipop MR1, and goes straight on to getLanguage
     * without requesting anything.
     */
    private void CheckSDK23Permission()
    {
        getLanguage();
    }

    private boolean addPermission(String permission)
    {
        if ((ContextCompat.checkSelfPermission(this, permission)) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Check for permissions, Marshmallow+
            return !shouldShowRequestPermissionRationale(permission);
        }

        return false;
    }

    /**
     * Any permission result restarts the language lookup, which in turn starts a new portal
     * request through startRespond.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        getLanguage();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs after a playlist has loaded. It fetches the app settings for this device and copies its
     * themes (name, url) and adverts (title, description, url) into appInfoModel. A missing key or
     * parse failure is only printed, leaving whatever lists were already set, and the handoff to
     * HomeActivity below runs in every case.
     */
    private void getAppSetting()
    {
        try {
            String res = MyApp.instance.getIptvclient().getAppSetting(mac_address, "16.1.1");
            JSONObject jsonObject = new JSONObject(res);

            JSONArray themes = jsonObject.getJSONArray("themes");
            ArrayList<AppInfoModel.ThemeList> themeLists = new ArrayList<>();

            for (int i = 0; i < themes.length(); i++) {
                JSONObject themeObject = themes.getJSONObject(i);

                AppInfoModel.ThemeList themeList = new AppInfoModel.ThemeList();
                themeList.setName(themeObject.getString("name"));
                themeList.setUrl(themeObject.getString("url"));
                themeLists.add(themeList);
            }

            appInfoModel.setThemeLists(themeLists);

            JSONArray slider = jsonObject.getJSONArray("adverts");
            ArrayList<AppInfoModel.SliderEntity> sliderList = new ArrayList<>();

            for (int i = 0; i < slider.length(); i++) {
                JSONObject sliderObject = slider.getJSONObject(i);

                AppInfoModel.SliderEntity entity = new AppInfoModel.SliderEntity();
                entity.setHeader(sliderObject.getString("title"));
                entity.setBody(sliderObject.getString("description"));
                entity.setImageurl(sliderObject.getString("url"));

                sliderList.add(entity);
            }
            appInfoModel.setSlider(sliderList);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The saved AppInfo is overwritten with the updated model before HomeActivity starts, so
        // the home screen can read the themes and adverts set above.
        runOnUiThread(() -> {
            preferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
            toggleLayouts(false);
            Intent home = new Intent(MainActivity.this, HomeActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Start home in a fresh task and drop MainActivity from the task and recents.
            startActivity(home);
            // Marks the first of this app's tasks as excluded from recents; finishAndRemoveTask
            // then closes this activity together with its task.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                if (appTasks != null && appTasks.size() > 0) {
                    appTasks.get(0).setExcludeFromRecents(true);
                }
            }
            finishAndRemoveTask();
        });
    }

    /**
     * A language saved in preferences takes priority; otherwise the device locale's code, such as
     * en, is used. Either way the portal request starts next.
     */
    private void getLanguage()
    {
        if (preferenceHelper.getSharedPreferenceLanguage() != null) {
            str_lang = preferenceHelper.getSharedPreferenceLanguage();
        }
        else {
            str_lang = Locale.getDefault().getLanguage();
        }
        startRespond(); // Load the portal data
    }

    /**
     * Main-thread handler that times out the portal request. splashDone is volatile because the
     * worker thread in getRespond sets it while the timeout callback reads it on the main thread.
     */
    private final Handler splashWatchdog = new Handler();
    private volatile boolean splashDone = false;

    /**
     * Runs on a worker thread started by startRespond. Any failure, from the network call or from
     * parsing, ends in showSplashError, which cancels the watchdog and shows the retry button.
     * Success cancels the watchdog through markSplashDone before getUpdate runs.
     */
    private void getRespond()
    {
        try {
            toggleLayouts(true);
            String res = MyApp.instance.getIptvclient().macPortal(mac_address, "16.1.1"); // Add the mac address and version number to API URL to get the response data set

            try {
                JSONObject jsonObject = new JSONObject(res); // Save the response dataset in JSON object
                // Gson maps the whole response onto AppInfoModel. The model is saved at once
                // because the rest of this method reads it back through preferenceHelper.
                appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
                preferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                // Merge server watch positions; the server wins when its state is newer.
                ContinueWatching.mergeServerState(getApplicationContext(), jsonObject.optJSONArray("watch_state"));
                // getString throws when either key is missing, which leads to showSplashError; by
                // then the model and the watch state have already been saved.
                version = jsonObject.getString("android_version_code");
                app_Url = jsonObject.getString("apk_url");

                // A saved theme index past the end of the list falls back to 0. With a saved index
                // of 3 and two themes, 3 > 1, so theme 0 is used.
                int pos = preferenceHelper.getSharedPreferenceThemePosition(); // Saved theme position
                if (preferenceHelper.getSharedPreferenceThemePosition() > preferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() - 1)
                    pos = 0;

                // With no themes, no theme URL is saved and the background image is left
                // unchanged.
                if (preferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() > 0) {
                    preferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(pos).getUrl()); // Save the selected theme URL
                    final int position = pos;
                    runOnUiThread(() -> image_bg.setImageURI(appInfoModel.getThemeLists().get(position).getUrl())); // Display the selected theme image in main activity
                }

                Constants.getTimeFormat(this);
                // Scans the portal languages in order. The index of en is stored as the default,
                // and the loop stops at the first code equal to str_lang, saving that index and
                // its word list. With codes fr, en, de and str_lang de, the default becomes 1 and
                // the language 2. With str_lang fr the loop stops at 0 before en is reached, and
                // with no match wordModels stays empty.
                int i;
                for (i = 0; i < preferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().size(); i++) {
                    if ("en".equalsIgnoreCase(preferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(i).getCode()))
                        preferenceHelper.setSharedPreferenceDefaultLanguagePos(i);

                    if (str_lang.equalsIgnoreCase(preferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(i).getCode())) { // Use the portal language matching the current language
                        preferenceHelper.setSharedPreferenceLanguagePos(i);
                        wordModels = preferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(i).getWordModel();
                        preferenceHelper.setSharedPreferenceLanguage(str_lang);
                        break;
                    }
                }

                // The watchdog is stopped before the update check, so time spent in the update
                // dialog cannot bring up the retry screen.
                markSplashDone();
                getUpdate(); // Function to check app version update for the app
            }
            catch (Exception e) {
                e.printStackTrace();
                showSplashError();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            showSplashError();
        }
    }

    /**
     * Compares the portal's version string with the installed version name as decimals, and either
     * one that fails to parse counts as 0. For example, 2.5 from the portal against 2.4 installed
     * shows the update dialog, while an unparsable portal value never does.
     */
    private void getUpdate()
    {
        MyApp.instance.versionCheck();

        double version_back = 0;
        try {
            version_back = Double.parseDouble(version);
        }
        catch (Exception ignored) {

        }

        MyApp.instance.loadVersion();

        double current = 0;
        try {
            current = Double.parseDouble(MyApp.version_name);
        }
        catch (Exception ignored) {
        }

        if (version_back > current) {
            // Update now downloads the package with versionUpdate; skipping continues to
            // showNextLayout as if no update had been offered.
            runOnUiThread(() -> new UpdateDlg(MainActivity.this, new UpdateDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dialog)
                {
                    dialog.dismiss();
                    new versionUpdate().execute(app_Url);
                }

                @Override
                public void OnUpdateSkipClick(Dialog dialog)
                {
                    dialog.dismiss();
                    runOnUiThread(() -> showNextLayout());
                }
            }).show());
        }
        else {
            runOnUiThread(() -> showNextLayout());
        }
    }

    /**
     * Called from onCreate before preferenceHelper is assigned; the listeners read
     * preferenceHelper only when they are clicked, which happens later.
     */
    private void initViews()
    {
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(v -> {
            // The playlist chooser is rebuilt on each click, so it reflects the latest saved
            // portal record.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this); // Go to alert dialog for selecting the playlist from the list
            alertDialogBuilder.setTitle(wordModels.getSelect_playlist()); // add the select playlist header in layout form the XML of languages

            // Entries are labelled by position, not by their content: three playlists give
            // Playlist 1, Playlist 2 and Playlist 3.
            String[] playlists = new String[preferenceHelper.getSharedPreferenceAppInfo().getResult().size()];
            for (int i = 0; i < preferenceHelper.getSharedPreferenceAppInfo().getResult().size(); i++) {
                playlists[i] = "Playlist " + (i + 1);
            }

            // The saved choice preselects a row, reset to the first row when it is out of range.
            current_position = preferenceHelper.getSharedPreferenceCurrentPlaylist();
            if (current_position > playlists.length - 1)
                current_position = 0;

            alertDialogBuilder.setSingleChoiceItems(playlists, current_position, (dialog, which) -> current_position = which);

            alertDialogBuilder.setPositiveButton(wordModels.getOk(), (dialog, which) -> { // Add click listener to start loading the data set using the OK Button
                toggleLayouts(true);

                // A playlist string containing username goes to goToLogin on this thread; any
                // other string is loaded with reloadM3UData on a new thread. The chosen index is
                // saved after loading has started.
                MyApp.firstServer = FirstServer.find(current_position);
                if (preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position).contains("username")) { // Check if xtream code exists or M3U file exists
                    preferenceHelper.setSharedPreferenceISM3U(false);
                    goToLogin(preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels); // Go to next activity to load and display the data from XTream Codes API
                }
                else {
                    preferenceHelper.setSharedPreferenceISM3U(true);
                    new Thread(() -> reloadM3UData(preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels)).start();
                }

                preferenceHelper.setSharedPreferenceCurrentPlaylist(current_position);
            });

            alertDialogBuilder.setNegativeButton(wordModels.getCancel(), null);

            AlertDialog alertDialog = alertDialogBuilder.create();

            // The dialog window is made non-focusable before it is shown and focusable again right
            // after, with the immersive flags set in between, so showing it does not bring back
            // the navigation bar. The dismiss listener repeats the same flags.
            alertDialog.setOnDismissListener(dialog -> {
                alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            });
            alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            alertDialog.show();
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        });
        image_bg = findViewById(R.id.imBackground);

        txt_mac_address = findViewById(R.id.login_mac_address);
        txt_version = findViewById(R.id.app_version_code);

        tvDes1 = findViewById(R.id.tvDes1);
        tvDes2 = findViewById(R.id.tvDes2);
        go_purchase = findViewById(R.id.go_purchase);
        // The link text itself is opened as a URI in a browser, so whatever go_purchase shows is
        // what gets opened.
        go_purchase.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(go_purchase.getText().toString()));
            startActivity(browserIntent);
        });

        expiry_date = findViewById(R.id.expiry_date);
        lay_bottom = findViewById(R.id.lay_bottom);

        // Retry repeats the whole portal request, including a fresh 25-second watchdog.
        findViewById(R.id.btn_splash_retry).setOnClickListener(v -> startRespond());
    }

    /**
     * Reached from the worker thread or from the watchdog. Setting splashDone and removing pending
     * callbacks stops the timeout from firing again for this attempt.
     */
    private void showSplashError()
    {
        // Stop the splash watchdog.
        splashDone = true;
        splashWatchdog.removeCallbacksAndMessages(null);
        runOnUiThread(() -> {
            toggleLayouts(true);
            findViewById(R.id.image).setVisibility(View.GONE);
            findViewById(R.id.splash_error).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_splash_retry).requestFocus();
        });
    }

    /**
     * Shows an error in the login layout: line1 goes in tvDes1 and line2 becomes the purchase link
     * text, with null giving empty text. The playlist button is re-enabled only when the saved
     * record lists at least one playlist, and the 30-second login watchdog is cancelled.
     */
    private void showStatusMessage(String line1, String line2)
    {
        loginWatchdog.removeCallbacksAndMessages(null);
        runOnUiThread(() -> {
            toggleLayouts(false);
            lay_bottom.setVisibility(View.VISIBLE);
            tvDes1.setText(line1 == null ? "" : line1);
            tvDes2.setText("");
            go_purchase.setText(line2 == null ? "" : line2);
            if (preferenceHelper.getSharedPreferenceAppInfo() != null && preferenceHelper.getSharedPreferenceAppInfo().getResult().size() > 0)
                btn_login.setEnabled(true);
        });
    }

    /**
     * Logs straight into the saved playlist only when a login model is saved, the MAC is
     * registered and the expiry date is more than a week away. Every other case, including an
     * unparsable date (taken as 0), goes to the login layout.
     */
    final void showNextLayout()
    {
        if (preferenceHelper.getSharedPreferenceLoginModel() != null) { // Check if the login model is saved in the shared preference, to decide which screen will be opened
            if (preferenceHelper.getSharedPreferenceAppInfo().getMacRegistered()) { // Check if MAC address is registered from the app portal
                long pastTime, diff;
                try {
                    Date past = expire_format.parse(preferenceHelper.getSharedPreferenceAppInfo().getExpiredDate()); // Check the expire time of the MAC address
                    pastTime = past.getTime();
                }
                catch (Exception ignored) {
                    pastTime = 0;
                }
                Date now = new Date();
                diff = pastTime - now.getTime();

                // Seven days in milliseconds is 604,800,000, which fits in an int. An expiry 10
                // days ahead gives about 864,000,000 and opens the splash path; 3 days ahead gives
                // about 259,200,000 and opens the login layout.
                if (diff > 7 * 24 * 60 * 60 * 1000) { // More than a week left
                    startSplashLayout();
                }
                else {
                    startLoginLayout();
                }
            }
            else {
                startLoginLayout(); // Open the login layout
            }
        }
        else {
            startLoginLayout();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Back on key-down ends the process instead of returning to an earlier screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    finishAndRemoveTask();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens the system package installer for the downloaded file. On versions newer than Nougat
     * the file is shared as a content URI through the app's FileProvider authority, with read
     * permission granted. Older versions pass a plain file URI.
     */
    private void startInstall(File file)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "app.talnovex.player.provider", file);

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Overrides the LoadingApp hook for the end of a playlist load. It first cancels the 30-second
     * login watchdog so a late timeout cannot overwrite the result. Success moves on to
     * getAppSetting; failure shows the broadcast-source message with a link.
     */
    @Override
    public void doNextTask(boolean broadcastSourceAvailable)
    {
        loginWatchdog.removeCallbacksAndMessages(null);
        if (broadcastSourceAvailable) {
            getAppSetting();
        }
        else {
            showStatusMessage(wordModels.getSorry_but_there_is_a_problem_with_the_broadcast_source(), "https://vendor.example/mylist");
        }
    }

    /**
     * Chooses the login-screen messages from the registration flag, the expiry date and
     * getIsTrial, and may then log in by itself. A registered MAC whose date fails to parse is
     * treated as having seven days left, so it is not shown as expired.
     */
    @SuppressLint("SetTextI18n")
    private void startLoginLayout()
    {
        toggleLayouts(false);

        if (preferenceHelper.getSharedPreferenceAppInfo().getMacRegistered()) { // Check if MAC is register in portal app with different cases
            expiry_date.setText("");
            long pastTime;

            try {
                Date past = expire_format.parse(preferenceHelper.getSharedPreferenceAppInfo().getExpiredDate());
                pastTime = past.getTime();
            }
            catch (Exception ignored) {
                pastTime = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000;
            }
            Date now = new Date();

            // The button stays disabled unless one of the branches below enables it.
            btn_login.setEnabled(false);

            // Expired accounts stop here, with the button disabled and no automatic login.
            if (pastTime < now.getTime()) { // It means the MAC is registered but the subscription is expired/ finished. So update the trial or many other screens.
                lay_bottom.setVisibility(View.VISIBLE);
                if (preferenceHelper.getSharedPreferenceAppInfo().getIsTrial() == 1) {
                    tvDes1.setText(wordModels.getTrial_ended()); // Add the trial expired label from languages XML
                }
                else {
                    tvDes1.setText(wordModels.getAccount_ended()); // Add the subscription expired label from languages XML
                }
                go_purchase.setText(MyApp.instance.getIptvclient().getActivateUrl());
                tvDes2.setText("");
                return;
            }
            else { // It means MAC is registered and time is available
                // getIsTrial picks the message: 0 hides the bottom bar, 1 always shows the
                // trial-ending text, 2 shows it only when fewer than 7 whole days remain, and -1
                // shows the not-registered text.
                switch (preferenceHelper.getSharedPreferenceAppInfo().getIsTrial()) {
                    case 0:
                        expiry_date.setText("");
                        lay_bottom.setVisibility(View.GONE);
                        btn_login.setEnabled(true);
                        break;
                    case 1:
                        lay_bottom.setVisibility(View.VISIBLE);
                        tvDes1.setText(wordModels.getTrial_be_ended() + preferenceHelper.getSharedPreferenceAppInfo().getExpiredDate() + wordModels.getPls_paid());
                        go_purchase.setText(MyApp.instance.getIptvclient().getActivateUrl());
                        tvDes2.setText("");
                        btn_login.setEnabled(true);
                        break;
                    case 2:
                        long now_millis = new Date().getTime();
                        // Integer division truncates. With 6.9 days left the result is 6, so the
                        // warning shows; with 7.5 days it is 7, so the bar is hidden and the
                        // expiry date is the only notice.
                        if ((pastTime - now_millis) / 1000 / 60 / 60 / 24 < 7) {
                            lay_bottom.setVisibility(View.VISIBLE);
                            tvDes1.setText(wordModels.getTrial_be_ended() + preferenceHelper.getSharedPreferenceAppInfo().getExpiredDate() + wordModels.getPls_paid());
                            go_purchase.setText(MyApp.instance.getIptvclient().getActivateUrl());
                            tvDes2.setText("");
                            btn_login.setEnabled(true);
                        }
                        else {
                            lay_bottom.setVisibility(View.GONE);
                        }
                        expiry_date.setText("Expiry Date: " + preferenceHelper.getSharedPreferenceAppInfo().getExpiredDate());
                        break;
                    case -1:
                        tvDes1.setText(wordModels.getMac_not_registered());
                        tvDes2.setText(wordModels.getDemo_days());
                        go_purchase.setText(MyApp.instance.getIptvclient().getMainUrl());
                        break;
                }
            }

        }
        else {
            tvDes1.setText(wordModels.getMac_not_registered());
            tvDes2.setText(wordModels.getDemo_days());
            go_purchase.setText(MyApp.instance.getIptvclient().getMainUrl());
        }

        // With exactly one playlist and a registered MAC, loading starts at once from the first
        // server, guarded by the 30-second login watchdog. With several playlists and a registered
        // MAC, the chooser opens through a simulated click.
        String onlyOneDataset;
        if (appInfoModel.getResult().size() == 1)
            onlyOneDataset = appInfoModel.getResult().get(0);
        else
            onlyOneDataset = null;

        if (onlyOneDataset != null && preferenceHelper.getSharedPreferenceAppInfo().getMacRegistered()) { // Check if there is only one dataset added into the app and if the MAC registered.
            toggleLayouts(true);
            startLoginWatchdog();
            MyApp.firstServer = FirstServer.first;
            if (onlyOneDataset.contains("username")) { // Check if there is a username on xtream codes dataset
                preferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(onlyOneDataset, wordModels);
            }
            else { // It means there is no Xtream codes in the dataset
                preferenceHelper.setSharedPreferenceISM3U(true);

                new Thread(() -> reloadM3UData(onlyOneDataset, wordModels)).start();
            }
        }
        else if (preferenceHelper.getSharedPreferenceAppInfo().getMacRegistered()) {
            btn_login.performClick();
        }
    }

    /**
     * Main-thread handler for the playlist-load timeout; showStatusMessage and doNextTask both
     * clear it.
     */
    private final Handler loginWatchdog = new Handler();

    /**
     * After 30 seconds, if the splash layout is still showing, the load is treated as stalled and
     * the no-internet message replaces it. Restarting first cancels any earlier pending timeout.
     */
    private void startLoginWatchdog()
    {
        loginWatchdog.removeCallbacksAndMessages(null);
        loginWatchdog.postDelayed(() -> {
            if (findViewById(R.id.splash_layout).getVisibility() == View.VISIBLE)
                showStatusMessage(wordModels.getNo_internet(), null);
        }, 30000);
    }

    /**
     * Entry point for each portal attempt, whether first or retry. It resets splashDone, restores
     * the loading image, replaces any pending timeout with a new 25-second one and starts
     * getRespond on a new thread.
     */
    private void startRespond()
    {
        splashDone = false;
        // Show the loading view again in case we came in after a failed attempt.
        runOnUiThread(() -> {
            findViewById(R.id.splash_error).setVisibility(View.GONE);
            findViewById(R.id.image).setVisibility(View.VISIBLE);
        });
        splashWatchdog.removeCallbacksAndMessages(null);
        // Hard timeout: if the portal hasn't answered in 25s, show the retry screen.
        splashWatchdog.postDelayed(() -> {
            if (!splashDone)
                showSplashError();
        }, 25000);
        new Thread(() -> getRespond()).start();
    }

    /**
     * Called on success in getRespond; both the flag and the removed callback keep showSplashError
     * from running for this attempt.
     */
    private void markSplashDone()
    {
        splashDone = true;
        splashWatchdog.removeCallbacksAndMessages(null);
    }

    /**
     * Automatic login into the saved playlist. The saved index is reset to 0 when past the end,
     * FirstServer.find maps it to a server, and the entry's content decides between goToLogin and
     * reloadM3UData on a new thread, as in the chooser.
     */
    private void startSplashLayout()
    {
        toggleLayouts(true);
        current_position = preferenceHelper.getSharedPreferenceCurrentPlaylist();
        if (current_position > preferenceHelper.getSharedPreferenceAppInfo().getResult().size() - 1)
            current_position = 0;

        MyApp.firstServer = FirstServer.find(current_position);
        if (preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position).contains("username")) {
            preferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels);
        }
        else {
            preferenceHelper.setSharedPreferenceISM3U(true);
            new Thread(() -> reloadM3UData(preferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels)).start();
        }
    }

    /**
     * Posts to the UI thread so worker threads can call it; true shows the splash layout and hides
     * the login layout, and false does the reverse.
     */
    private void toggleLayouts(boolean isSplash)
    {
        runOnUiThread(() -> {
            if (isSplash) {
                findViewById(R.id.login_layout).setVisibility(View.GONE);
                findViewById(R.id.splash_layout).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.splash_layout).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Views are bound before preferenceHelper exists. The device id is then taken from
     * preferences, or generated once by Utils.getDeviceId and saved, so later launches send the
     * same id to the portal.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

        preferenceHelper = new PreferenceHelper(MainActivity.this);
        // Installs a VM policy built with no checks enabled, replacing any earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (preferenceHelper.getSharedPreferenceMacAddress() == null) {
            mac_address = Utils.getDeviceId(this);
            preferenceHelper.setSharedPreferenceMacAddress(mac_address);
        }
        else {
            mac_address = preferenceHelper.getSharedPreferenceMacAddress();
        }
        Log.e("mac", mac_address);

        // loadVersion runs before the version label is set, because that label reads
        // MyApp.version_name.
        MyApp.instance.loadVersion();

        txt_mac_address.setText(mac_address);
        txt_version.setText("v " + MyApp.version_name);

        // Both branches end in getLanguage, which starts the portal request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            CheckSDK23Permission();
        else
            getLanguage();
    }

    /**
     * Downloads the update package off the main thread behind a non-cancelable progress dialog.
     * doInBackground returns null on success and the exception text on failure. onPostExecute then
     * either starts the installer, or shows an error toast and continues with showNextLayout.
     */
    public class versionUpdate extends AsyncTask<String, Integer, String>
    {
        File file;
        ProgressDialog mProgressDialog;

        @Override
        public String doInBackground(String... sUrl)
        {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60000);
                connection.connect();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // The package is written to the app's external files directory under a fixed name,
                // and any earlier copy is deleted so the download starts from an empty file.
                String path = getExternalFilesDir(null) + "/";
                String fileName = path + "app.talnovex.player.apk";

                file = new File(fileName);
                if (file.exists())
                    file.delete();
                output = new FileOutputStream(file, false);

                // Copies in 4096-byte chunks, publishing progress as a percentage of the reported
                // length. After 500,000 of 2,000,000 bytes it publishes 25. When the length is
                // unknown (-1) or 0, nothing is published and the dialog stays indeterminate.
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);

                }

            }
            catch (Exception e) {
                e.printStackTrace();
                // A non-null result is how onPostExecute recognises a failed download.
                return e.toString();
            }
            finally {
                // Streams and the connection are closed on every path, including failure.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }
                catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // Create dialog
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        public void onPostExecute(String result)
        {
            // Runs on the UI thread after the download; the installer starts only when the result
            // is null.
            mProgressDialog.dismiss();
            if (result != null) {
                Toasty.error(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
                runOnUiThread(() -> showNextLayout());
            }
            else {
                startInstall(file);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            // A maximum of 100 matches the percentages published by doInBackground.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }
    }
}
