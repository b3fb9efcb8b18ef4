/*
 * Gson fills this login reply from JSON: a supported list of SupportedType entries and a nested
 * user object with a token and an id. getToken and getUserId read through that nested user, so the
 * reply must include it or they throw NullPointerException.
 */
package com.galtario.mediasynclite.model.response;

import com.google.gson.annotations.SerializedName;
import com.galtario.mediasynclite.model.SupportedType;

import java.util.List;

public class LoginResponseDto extends BaseResponseDto {

	private static class User {

		@SerializedName("token")
		private String token;

		@SerializedName("id")
		private long userId;

		public User(String token, long userId) {
			this.token = token;
			this.userId = userId;
		}

		public String getToken() {
			return token;
		}

		public long getUserId() {
			return userId;
		}

	}

	@SerializedName("supported")
	private List<SupportedType> supportedTypes;

	@SerializedName("user")
	private User user;

	protected LoginResponseDto(boolean result, String message) {
		super(result, message);
	}

	public final String getToken() {
		return user.getToken();
	}

	public final long getUserId() {
		return user.getUserId();
	}

	public final List<SupportedType> getSupportedTypes() {
		return supportedTypes;
	}
}
