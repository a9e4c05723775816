/*
 * Holds one location both as a Gson-mapped server object and as an ORMLite table row. Fields
 * marked @Expose come from JSON. The four trigonometric fields have no @Expose and are filled by
 * init(), which must run after latitude and longitude are set and before the row is saved, or the
 * distance queries in DatabaseManager cannot match it. A second constructor rebuilds an instance
 * from a raw query cursor, and the type is looked up through Utils from type_id.
 */
package com.sw.oko.entity;

import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.sw.oko.Utils;

public class ApiLocation {

    /**
     * Read from the JSON key "typeId" and stored in the column type_id.
     */
    @DatabaseField @Expose @SerializedName("typeId")
    Long type_id;
    @DatabaseField
    Double cosLat;
    @DatabaseField
    Double sinLat;
    @DatabaseField
    Double cosLng;
    @DatabaseField
    Double sinLng;

    /**
     * The primary key comes from the server and is not generated, so inserting an id that already
     * exists fails.
     */
    @DatabaseField (id = true) @Expose
    long id;

    @DatabaseField( ) @Expose
    Double latitude;

    @DatabaseField( ) @Expose
    Double longitude;

    @DatabaseField() @Expose
    Double speed;

    @DatabaseField( ) @Expose
    Double direction;

    @DatabaseField( ) @Expose
    Double radius;

    @DatabaseField @Expose @SerializedName("directionType")
    int directionType;

    /**
     * Not a database column; only setType(Type) writes it, and getType() never reads it.
     */
    Type type;

    public ApiLocation() {
    }

    // Precomputes trigonometric values used by the distance query.
    public void init(){
        // A null latitude or longitude makes these lines throw NullPointerException when the
        // values are unboxed.
        cosLat = Math.cos(latitude * Math.PI / 180);
        sinLat = Math.sin(latitude * Math.PI / 180);
        cosLng = Math.cos(longitude * Math.PI / 180);
        sinLng = Math.sin(longitude * Math.PI / 180);
    }

    /**
     * Reads the columns by name, so the cursor must select them, as the SELECT * queries do. The
     * trigonometric fields and the type object stay null unless init() or the setters fill them.
     */
    public ApiLocation(Cursor cursor){
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        speed = cursor.getDouble(cursor.getColumnIndex("speed"));
        direction = cursor.getDouble(cursor.getColumnIndex("direction"));
        radius = cursor.getDouble(cursor.getColumnIndex("radius"));
        directionType = cursor.getInt(cursor.getColumnIndex("directionType"));
        id = cursor.getLong(cursor.getColumnIndex("id"));
        // The value is read with getInt and boxed into a Long.
        type_id = new Long(cursor.getInt(cursor.getColumnIndex("type_id")));
    }


    public Double getCosLat() {
        return cosLat;
    }

    public Double getSinLat() {
        return sinLat;
    }

    public Double getCosLng() {
        return cosLng;
    }

    public Double getSinLng() {
        return sinLng;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getDirection() {
        return direction;
    }

    public void setDirection(Double direction) {
        this.direction = direction;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getRadius() {
        return radius;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public Long getTypeId() {
        return type_id;
    }

    /**
     * This overload sets the stored type id, while setType(Type) sets only the unstored field.
     */
    public void setType(Long type) {
        this.type_id = type;
    }

    public void setType(Type type){
        this.type = type;
    }

    /**
     * Looks up the type from type_id on every call and ignores the type field.
     */
    public Type getType(){
        return Utils.getTypeById(type_id);
    }

    public Long getType_id() {
        return type_id;
    }

    public void setType_id(Long type_id) {
        this.type_id = type_id;
    }

    public void setCosLat(Double cosLat) {
        this.cosLat = cosLat;
    }

    public void setSinLat(Double sinLat) {
        this.sinLat = sinLat;
    }

    public void setCosLng(Double cosLng) {
        this.cosLng = cosLng;
    }

    public void setSinLng(Double sinLng) {
        this.sinLng = sinLng;
    }

    public int getDirectionType() {
        return directionType;
    }

    public void setDirectionType(int directionType) {
        this.directionType = directionType;
    }

    public Location getLocation(){
        Location location = new Location("");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    public LatLng getLatLng(){
        return new LatLng(latitude, longitude);
    }

    public LatLng getPosition(){
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiLocation that = (ApiLocation) o;

        if (id != that.id) return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null) return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null) return false;
        if (direction != null ? !direction.equals(that.direction) : that.direction != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves (id 5 gives 5), then mixes in the
        // fields that equals uses with multiplier 31, so equal objects hash alike.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        return result;
    }
}
