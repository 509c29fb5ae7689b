/*
 * Holds an app entry with package name, name, description and icon bitmap, and implements
 * Parcelable so instances can be written to and rebuilt from a Parcel.
 */
package com.bramerel.vault.calculator.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class All_Apps_Model implements Parcelable {

    public String package_name;
    public String app_name;
    public String app_description;
    public Bitmap icon;

    public All_Apps_Model(){

    }

    public All_Apps_Model(String app_name,String app_description, String package_name, Bitmap icon) {
        this.app_name = app_name;
        this.app_description = app_description;
        this.package_name = package_name;
        this.icon = icon;
    }

    // Parcelling part
    public All_Apps_Model(Parcel in) {
        // Reads in exactly the order writeToParcel writes: package_name, app_name,
        // app_description, icon; changing one order without the other corrupts the rebuilt object.
        this.package_name = in.readString();
        this.app_name = in.readString();
        this.app_description = in.readString();
        this.icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild instances and
     * arrays.
     */
    public static final Creator<All_Apps_Model> CREATOR = new Creator<All_Apps_Model>() {
        public All_Apps_Model createFromParcel(Parcel in) {
            return new All_Apps_Model(in);
        }

        public All_Apps_Model[] newArray(int size) {
            return new All_Apps_Model[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(package_name);
        dest.writeString(app_name);
        dest.writeString(app_description);
        // The icon is written as a nested Parcelable, and writeParcelable accepts a null icon.
        dest.writeParcelable(icon, flags);
    }
}
