package com.zaldaren.adhandler.obj;

/** The user's gender as the ad requests send it: one lower-case letter. */
public enum Gender {
	/**
	 * The letters, not the constant names, are what the requests carry.
	 */
	UNKNOWN("u"),
	MALE("m"),
	FEMALE("f");

	private final String genderString;

	Gender(String genderString) {
		this.genderString = genderString;
	}

	public String getGenderString() {
		return genderString;
	}
}
