/*
 * Static helpers for the map screens: conversion between LatLng and Location, lookup of icon files
 * and bitmaps by Type, and a cached list of types loaded through DatabaseManager. The pairs list
 * is shared with TestMapActivity, which removes its markers and clears it after a large move.
 */
package com.sw.oko;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.support.v4.util.Pair;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.ApiLocation;
import com.sw.oko.entity.Type;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Shared static list; TestMapActivity removes both markers of every pair from the map before
     * clearing it.
     */
    public static List<Pair<Marker, Marker>> pairs = new ArrayList<>();
    private static List<Type> typeArrayList=null;

    public static BitmapDescriptor getBitmapDescriptor(ApiLocation entity, Context context) {
        return getBitmapDescriptor(entity.getType(), context);
    }

    public static BitmapDescriptor getBitmapDescriptor(Type type, Context context) {
        return BitmapDescriptorFactory.fromPath(getFilePath(type,context));
    }

    public static String getFilePath(Type type, Context context) {
        // The path joins the app's files directory, File.pathSeparator, the type id and .png, so
        // each type id maps to one icon file.
        return context.getFilesDir().getAbsolutePath() + File.pathSeparator + type.getId() + ".png";
    }


    /**
     * Loads lazily and reloads while the cached list is empty, so an empty table is queried again
     * on every call.
     */
    public static List<Type> getTypes(){
        if(typeArrayList==null || typeArrayList.isEmpty())
            typeArrayList =DatabaseManager.getInstance().getAllType();
        return typeArrayList;
    }

    public static LatLng toLatLng(Location location){
        return new LatLng(location.getLatitude(),location.getLongitude());
    }

    public static Location toLocation(LatLng latLng){
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public static Bitmap getBigImage(ApiLocation ap, Context context) {
        return BitmapFactory.decodeFile(Utils.getFilePath(ap.getType(), context));
    }

    /**
     * Returns the decoded image of the first type whose name contains the speed as text, or null
     * when none does; since this is containment, 6 also matches a name holding 60, so list order
     * decides.
     */
    public static Bitmap getBigImage(int speed, Context context) {
        Bitmap bmp = null;
        for (Type type : getTypes()) {
            if (type.getName().contains(speed + "")) {
                bmp = BitmapFactory.decodeFile(Utils.getFilePath(type, context));
                break;
            }
        }
        return bmp;
    }

    /**
     * Linear search over the cached types; null when no id matches.
     */
    public static Type getTypeById(long id) {
        for(Type type:getTypes())
        {
            if(type.getId()==id)
              return type;
        }
        return null;
    }
}
