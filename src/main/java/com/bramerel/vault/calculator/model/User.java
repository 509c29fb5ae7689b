/*
 * Holds one user's account and security fields as public mutable strings, plus a numeric code, and
 * lets a User pass between Android components as a Parcelable. writeToParcel writes the fields in
 * a fixed order, the Parcel constructor reads them back in that same order, and CREATOR is the
 * hook the framework calls to rebuild instances.
 */
package com.bramerel.vault.calculator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    public String id = "";
    public String token = "";
    public String name = "";
    public String email = "";
    public String drive_file_id = "";

    public String db_key = "";
    public String db_SecQuestion = "";
    public String db_SecAnswer = "";

    public long verification_code = 0;


    public User() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering one side
     * without the other puts values into the wrong fields.
     */
    public User(Parcel in) {
        this.id = in.readString();
        this.token = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.drive_file_id = in.readString();
        this.db_key = in.readString();
        this.db_SecQuestion = in.readString();
        this.db_SecAnswer = in.readString();
        this.verification_code = in.readLong();
    }

    /**
     * verification_code is not a parameter and keeps its default of 0.
     */
    public User(String id, String token, String name, String email, String drive_file_id, String key, String question, String answer) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.email = email;
        this.drive_file_id = drive_file_id;
        this.db_key = key;
        this.db_SecQuestion = question;
        this.db_SecAnswer = answer;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(drive_file_id);
        dest.writeString(db_key);
        dest.writeString(db_SecQuestion);
        dest.writeString(db_SecAnswer);
        dest.writeLong(verification_code);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }


    /**
     * The framework finds this static CREATOR field to turn a parcel back into a User through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
