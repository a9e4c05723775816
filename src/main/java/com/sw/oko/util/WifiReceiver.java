/*
 * Reacts to connectivity broadcasts: when the active network is Wi-Fi, it fetches a JSON dump of
 * locations and types with Ion. An AsyncTask then parses it with Gson, using only fields marked
 * @Expose, calls init on each location, persists the whole response through DatabaseManager and
 * downloads one icon file per type. Each icon request asks for a square size that getIconSize
 * picks from the screen density bucket that getDensityName names. Any exception while parsing,
 * storing or downloading is printed and ends the task, so the later steps are skipped.
 */
package com.sw.oko.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sw.oko.Utils;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.ServerResponse;
import com.sw.oko.entity.Type;

import java.io.File;

public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // A null active network means no connection; any other network type is ignored, so
        // download runs only on Wi-Fi.
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            download(context);
        }
    }

    private static void download(final Context context) {
        // The manager is initialised before the request so getInstance is ready when the
        // background task persists the response.
        DatabaseManager.init(context);
        Ion.with(context).load("http://maps.example/data/all").asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, final String s) {
                // Parsing, persisting and the blocking HttpRequest downloads all run in
                // doInBackground, off the main thread.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        System.out.println("Downloading database");
                        try {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            ServerResponse response = gson.fromJson(s, ServerResponse.class);
                            for (ApiLocation location : response.getLocations()) {
                                location.init();
                            }
                            DatabaseManager.getInstance().persistList(response);
                            for (Type type : response.getTypes()) {
                                File targetFile = new File(Utils.getFilePath(type, context));
                                // The size depends only on the screen density, so it is the same
                                // for every type even though it is recomputed on each pass.
                                int size = getIconSize(context);
                                // One failing icon download throws out of the loop, so the types
                                // after it get no icon file.
                                HttpRequest.get("http://maps.example/data/typeicon/id/" + type.getId() + "?width=" + size + "&height=" + size).receive(targetFile);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        System.out.println("End database download");
                    }
                }.execute();
            }
        });
    }

    /**
     * Thresholds are checked from the highest down and the first match wins: density 2.625 returns
     * xhdpi, and anything below 1.0 returns ldpi.
     */
    private static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * Each size is 60 times the bucket's lower density bound: mdpi 1.0 gives 60, xhdpi 2.0 gives
     * 120, and ldpi gives 45 (0.75 times 60). The default of 90 is never reached, because
     * getDensityName returns only the six names listed.
     */
    public static int getIconSize(Context context) {
        String density = getDensityName(context);
        switch (density) {
            case "ldpi":
                return 45;
            case "mdpi":
                return 60;
            case "hdpi":
                return 90;
            case "xhdpi":
                return 120;
            case "xxhdpi":
                return 180;
            case "xxxhdpi":
                return 240;
            default:
                return 90;
        }
    }
}
