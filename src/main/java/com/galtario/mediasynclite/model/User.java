/*
 * Holds a user's numeric id and token, and Gson maps the id to the JSON key user_id. As a
 * Parcelable, writeToParcel writes the long id before the token string, and the private Parcel
 * constructor reads them back in that order.
 */
package com.galtario.mediasynclite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {

	@SerializedName("user_id")
	private long userId;
	private String token;

	public User(long userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final long getUserID() {
		return userId;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getToken() {
		return token;
	}


	//////////////////////////////////////////////////////////////////////////////

	// PARCELABLE METHODS AND INTERFACES

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeString(token);
	}

	public static Creator<User> CREATOR = new Creator<User>() {
		@Override public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override public User[] newArray(int size) {
			return new User[size];
		}
	};

	/**
	 * The order must match writeToParcel: readLong first, then readString, or the values come back
	 * misread.
	 */
	private User(Parcel parcel) {
		userId = parcel.readLong();
		token = parcel.readString();
	}
}
