/*
 * Rebuilds InternetClient.UserInfo objects from parcels for UserInfo.CREATOR; the typed helpers
 * back the Object methods that the untyped Parcelable.Creator interface requires.
 */
package com.DraviZo;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createUserInfo(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createUserInfoArray(size);
	}

	public InternetClient.UserInfo createUserInfo(Parcel parcel) {
		return new InternetClient.UserInfo(parcel);
	}

	public InternetClient.UserInfo[] createUserInfoArray(int size) {
		return new InternetClient.UserInfo[size];
	}
}
