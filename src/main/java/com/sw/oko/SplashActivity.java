/*
 * Start screen that gates entry to the map. A first launch, judged by the NOT_FIRST_TIME
 * preference, only opens the intro screen; later launches show an animated splash and run check.
 * check demands GPS, then a mobile or Wi-Fi connection, offering the matching settings screen
 * otherwise, and runs again on every restart so a return from settings retries. With stored types
 * it opens the map after five seconds; without them getDataFromServer downloads all points and
 * types, stores them, fetches an icon per type and opens the map on success.
 */
package com.sw.oko;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.ServerResponse;
import com.sw.oko.entity.Type;
import com.sw.oko.menu.PrefsHelper;
import com.github.kevinsawicki.http.HttpRequest;
import com.sw.oko.util.WifiReceiver;

import java.io.File;

import net.steamcrafted.loadtoast.LoadToast;

public class SplashActivity extends Activity {

    private Animation myFadeInAnimation;
    private Animation myFadeInAnimation1;
    /**
     * Non-null while a download is running; getDataFromServer uses it to refuse a second start.
     */
    LoadToast loadToast;
    private ImageView myImageView;
    private ImageView myImageView1;
    /**
     * Holds the delayed jump to the map, so check can cancel a pending one.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            final boolean notFirstTime = PrefsHelper.getPrefBoolean(this, "NOT_FIRST_TIME");
            if (notFirstTime) {

                // Window features must be requested before setContentView, so this order cannot
                // change.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.splash);
                initAnimations();
                check();
            } else {

                // The splash is not finished on this path, so it stays behind the intro, and check
                // is not run.
                Intent intent = new Intent(SplashActivity.this, MyIntro.class);
                startActivity(intent);
            }


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a settings screen lands here, so every check runs again.
        check();
    }

    private void check() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Set up before the getInstance calls below use the database.
        DatabaseManager.init(this);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled)
            showGPSDisabledAlertToUser();
        else {
            if (!isConnected(SplashActivity.this)) {
                showNoConnectionDialog(SplashActivity.this);
            } else {
                // A null or empty type list means no data has been stored yet.
                if (DatabaseManager.getInstance().getAllType() == null || DatabaseManager.getInstance().getAllType().size() == 0) {
                    getDataFromServer();
                } else {
                    // a return to this screen starts the wait anew instead of adding a second one
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(SplashActivity.this, TestMapActivity.class);
                            startActivity(i);
                            SplashActivity.this.finish();
                        }
                    }, 5000);
                }
            }
        }
    }

    public void getDataFromServer() {
        if (loadToast != null) // a download is already under way
            return;
        loadToast = new LoadToast(this);
        loadToast.setText("Загрузка базы объектов...");
        loadToast.show();
        // Parsing, storing and the icon downloads run in the AsyncTask below, on its background
        // thread.
        Ion.with(this).load("http://roadwatch.example/data/all").asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, final String result) {

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        System.out.println("Downloading database");
                        // When the download fails, result is null, Gson returns null for it and
                        // the loop throws, so network and parse failures alike end as the returned
                        // exception.
                        try {
                            // Only fields marked with the Expose annotation are read from the
                            // JSON.
                            final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            ServerResponse r = gson.fromJson(result, ServerResponse.class);
                            for (ApiLocation location : r.getLocations()) {
                                location.init();
                            }
                            DatabaseManager.getInstance().persistList(r);
                            for (Type type : r.getTypes()){
                                System.out.println("Downloading image ");
                                File file = new File(Utils.getFilePath(type, SplashActivity.this));
                                // The same size is asked for as width and height, so 64 gives
                                // ?width=64&height=64, and the image is written to the type's file
                                // path.
                                int iconSize = WifiReceiver.getIconSize(SplashActivity.this);
                                HttpRequest.get("http://roadwatch.example/data/typeicon/id/" + type.getId() + "?width=" + iconSize + "&height=" + iconSize).receive(file);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return ex;
                        }
                        return null;
                    }

                    // On a failure the error shows and the screen stays; a return to it tries again.
                    protected void onPostExecute(Object o) {
                        if (o != null) {
                            loadToast.error();
                            // Clearing it lets a later retry pass the guard in getDataFromServer.
                            loadToast = null;
                            return;
                        }
                        loadToast.success();
                        loadToast = null;
                        Intent i = new Intent(SplashActivity.this, TestMapActivity.class);
                        startActivity(i);
                        SplashActivity.this.finish();
                    }
                }.execute();


            }
        });


    }

    /**
     * Needs an active network and also a connected mobile or Wi-Fi network; an active network of
     * any other kind alone gives false.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Cancel, back and Yes all just close the dialog; Yes also opens wireless settings, and
     * onRestart repeats check on the way back.
     */
    private void showNoConnectionDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setMessage("Интернет");
        builder.setTitle("Интернет подключение отсутсвует, перейти в настройки?");
        builder.setPositiveButton("Да",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // just close the dialog box and do nothing
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Not cancelable, so one of the two buttons must be pressed; Cancel leaves the splash idle
     * until the next restart runs check.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("GPS отключен")
                .setCancelable(false)
                .setPositiveButton("Перейти в настройки GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Отмена",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Starts the rotation on the rotate image and attaches a separate fade animation to each of
     * the two dots.
     */
    private void initAnimations() {
        final ImageView animationTarget = (ImageView) findViewById(R.id.rotate);

        //loading own animation:
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        animationTarget.startAnimation(animation);

        myImageView = (ImageView) findViewById(R.id.dot);
        myImageView1 = (ImageView) findViewById(R.id.dot2);
        //Loading fade_in animation
        myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
        myFadeInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fade1);
        myImageView.setAnimation(myFadeInAnimation);
        myImageView.animate();

        myImageView1.setAnimation(myFadeInAnimation1);
        myImageView1.animate();
    }

}
