/*
 * Login callback receiving the user and a Bundle; being Parcelable, implementers also supply the
 * parcel methods.
 */
package com.ralvivo.app.listener;

import android.os.Bundle;
import android.os.Parcelable;

import com.ralvivo.app.entity.UserAllInfo;

public interface CheckLoginListener extends Parcelable {
    void OnLogined(UserAllInfo customer, Bundle paramBundle);
}
