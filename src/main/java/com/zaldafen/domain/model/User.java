/*
 * Holds a user's profile and role and carries them between Android components as a Parcelable. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. company_logo
 * and payload are not written, so they come back null. Three builders turn the fields into
 * org.json objects: login credentials, a basic profile and an extended profile. Role checks and
 * getDisplayName derive their values from the fields.
 */
package com.zaldafen.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {

    /**
     * These role strings are compared case-sensitively by isAdmin and isAssessor, and isFarmer
     * treats any other value as a farmer.
     */
    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_ASSESSOR = "assessor";

    public String company_logo;
    public int id;
    public String email;
    public String password;
    public String name;
    public String surname;
    public String full_name;
    public String phone;
    public String town_id;
    public String accept_privacy;
    public String authentication_token;
    public String role;
    public String source;
    public String distributor_code;
    public String[] crops;
    public int crops_area;
    /**
     * This field is not parceled, so it is lost when a User goes through a Parcel.
     */
    public JSONObject payload;
    public String country_code;
    public String foreign_address;
    public String foreign_locality_name;
    public float foreign_locality_latitude;
    public float foreign_locality_longitude;
    public String avatar_url;
    public String current_subscription;
    public int current_subscription_remaining_days;
    public String company_name;

    /**
     * The write order is a contract with the Parcel constructor, so a new field must go at the
     * same position in both. writeStringArray keeps a null crops array null when it is read back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(email);
        parcel.writeString(password);
        parcel.writeString(name);
        parcel.writeString(surname);
        parcel.writeString(full_name);
        parcel.writeString(phone);
        parcel.writeString(town_id);
        parcel.writeString(accept_privacy);
        parcel.writeString(authentication_token);
        parcel.writeString(role);
        parcel.writeString(source);
        parcel.writeString(distributor_code);
        parcel.writeStringArray(crops);
        parcel.writeInt(crops_area);
        parcel.writeString(country_code);
        parcel.writeString(foreign_address);
        parcel.writeString(foreign_locality_name);
        parcel.writeFloat(foreign_locality_latitude);
        parcel.writeFloat(foreign_locality_longitude);
        parcel.writeString(avatar_url);
        parcel.writeString(current_subscription);
        parcel.writeInt(current_subscription_remaining_days);
        parcel.writeString(company_name);
    }

    public User() {
    }

    public User(Parcel in) {
        id = in.readInt();
        email = in.readString();
        password = in.readString();
        name = in.readString();
        surname = in.readString();
        full_name = in.readString();
        phone = in.readString();
        town_id = in.readString();
        accept_privacy = in.readString();
        authentication_token = in.readString();
        role = in.readString();
        source = in.readString();
        distributor_code = in.readString();
        crops = in.createStringArray();
        crops_area = in.readInt();
        country_code = in.readString();
        foreign_address = in.readString();
        foreign_locality_name = in.readString();
        foreign_locality_latitude = in.readFloat();
        foreign_locality_longitude = in.readFloat();
        avatar_url = in.readString();
        current_subscription = in.readString();
        current_subscription_remaining_days = in.readInt();
        company_name = in.readString();
    }

    /**
     * The surname field is sent under the key "surnames". org.json's put drops a key whose value
     * is null, so unset fields are left out rather than sent as null. A JSONException makes this
     * return null.
     */
    public JSONObject getBasicProfileEntity() {
        JSONObject basicProfileEntity;
        try {
            basicProfileEntity = new JSONObject();
            basicProfileEntity.put("name", name);
            basicProfileEntity.put("surnames", surname);
            basicProfileEntity.put("email", email);
            basicProfileEntity.put("password", password);
            basicProfileEntity.put("phone", phone);
            basicProfileEntity.put("accept_privacy", accept_privacy);
        } catch (JSONException e) {
            return null;
        }

        return basicProfileEntity;
    }

    public JSONObject getExtendedProfileEntity() {
        JSONObject extendedProfileEntity;
        try {
            extendedProfileEntity = new JSONObject();
            extendedProfileEntity.put("source", source);
            extendedProfileEntity.put("distributor_code", distributor_code);
            // crops is added as a JSON array only when it is set, while crops_area is always added
            // and is 0 when unset.
            if (crops != null) {
                JSONArray jsonArray = new JSONArray();
                for (String crop : crops)
                    jsonArray.put(crop);

                extendedProfileEntity.put("crops", jsonArray);
            }
            extendedProfileEntity.put("crops_area", crops_area);

            if (town_id != null) {
                extendedProfileEntity.put("town_id", town_id);
            }

            // The foreign group depends on foreign_address alone: when it is set, the locality
            // name and coordinates go along even if unset. The floats are sent as strings, so
            // 40.5f becomes "40.5".
            if (foreign_address != null) {
                extendedProfileEntity.put("foreign_address", foreign_address);
                extendedProfileEntity.put("foreign_locality_name", foreign_locality_name);
                extendedProfileEntity.put("foreign_locality_latitude", Float.valueOf(foreign_locality_latitude).toString());
                extendedProfileEntity.put("foreign_locality_longitude", Float.valueOf(foreign_locality_longitude).toString());
            }
        } catch (JSONException e) {
            return null;
        }

        return extendedProfileEntity;
    }

    /**
     * Holds only email and password, and put leaves out whichever is null. A JSONException makes
     * this return null.
     */
    public JSONObject getLoginEntity() {
        JSONObject loginEntity;
        try {
            loginEntity = new JSONObject();
            loginEntity.put("email", email);
            loginEntity.put("password", password);

        } catch (JSONException e) {
            return null;
        }

        return loginEntity;
    }

    /**
     * role must be non-null, or these checks throw NullPointerException.
     */
    public boolean isAssessor() {
        return role.equals(ROLE_ASSESSOR);
    }

    public boolean isAdmin() {
        return role.equals(ROLE_ADMIN);
    }

    /**
     * Returns true for every role other than assessor, admin included.
     */
    public boolean isFarmer() {
        return !role.equals(ROLE_ASSESSOR);
    }

    /**
     * When full_name is null or empty, this joins name and surname with a space, so "A" and "B"
     * give "A B"; a null part shows up as the text "null".
     */
    public String getDisplayName() {
        if (full_name == null || full_name.isEmpty()) {
            return name + " " + surname;
        }
        return full_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

}
