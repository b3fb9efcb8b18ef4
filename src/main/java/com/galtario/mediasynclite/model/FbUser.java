/*
 * Plain holder for a Facebook profile that Gson writes into the login request. It has only
 * setters, so the app fills it and never reads it back. Fields that are never set stay null, and
 * Gson by default leaves null fields out of its output.
 */
package com.galtario.mediasynclite.model;

import com.google.gson.annotations.SerializedName;

/**
 * The Facebook profile sent with the login request. Gson writes the Graph API's own key names.
 */
public class FbUser {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("gender")
    private String gender;

    @SerializedName("locale")
    private String locale;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("updated_time")
    private String updatedTime;

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setLocale(String locale) {
        this.locale = locale;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public final void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
