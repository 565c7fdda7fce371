/*
 * Rebuilds CouponInfo objects from a Parcel for Android's Parcelable machinery by delegating to
 * CouponInfo's Parcel constructor, and allocates empty arrays when asked.
 */
package com.xiaomi.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a CouponInfo back from a Parcel.
 */
public class CouponInfoCreator implements Parcelable.Creator<CouponInfo> {

    @Override
    public CouponInfo createFromParcel(Parcel in) {
        return new CouponInfo(in);
    }

    @Override
    public CouponInfo[] newArray(int size) {
        return new CouponInfo[size];
    }
}
