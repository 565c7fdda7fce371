/*
 * Carries one coupon a user holds. It is built from a server JSON object plus a separately
 * supplied type, or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor move
 * the same fourteen fields in the same order, so an instance survives being passed between
 * components. Only some fields have getters; certType, productId, userId, effectiveTime,
 * consumeRuleDesc and canSettle are carried only through parceling.
 */
package com.xiaomi.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 优惠券信息
 */
public class CouponInfo implements Parcelable {
    private int certType;
    private String personalCertId;
    private int productId;
    private String userId;
    private String certName;
    private int certAmount;
    private long effectiveTime;
    private long expireTime;
    private String consumeRuleDesc;
    private int personalCertState;
    private int canSettle;
    private String consumeRule;
    private long timeToExpired;
    private boolean valid;

    public CouponInfo() {
    }

    /**
     * 从服务端返回的JSON解析优惠券信息
     */
    public CouponInfo(int certType, JSONObject o) {
        // A null object leaves every field at its Java default, including certType, because the
        // assignment comes after this return.
        if (o == null) {
            return;
        }
        this.certType = certType;
        // The opt getters never throw on a missing key: absent strings become "", absent numbers
        // 0, and isValid falls back to the explicit false below.
        this.personalCertId = o.optString("personalCertId");//优惠券ID(用户持有优惠券的ID)
        this.productId = o.optInt("productId");//优惠券ID
        this.userId = o.optString("userId");
        this.certName = o.optString("certName");//优惠券名称
        this.certAmount = o.optInt("certAmount");//优惠券面值(抵扣额度)
        this.effectiveTime = o.optLong("effectiveTime");//优惠券生效时间
        this.expireTime = o.optLong("expireTime");//优惠券过期时间
        this.consumeRuleDesc = o.optString("consumeRuleDesc");//使用规则
        this.personalCertState = o.optInt("personalCertState");//该优惠券状态
        this.canSettle = o.optInt("canSettle");//优惠券是否为可结算优惠券
        this.consumeRule = o.optString("consumeRule");//消费规则
        this.timeToExpired = o.optLong("timeToExpired");//优惠券失效剩余时间
        this.valid = o.optBoolean("isValid", false);//是否有效
    }

    public final boolean isValid() {
        return valid;
    }

    public final String getPersonalCertId() {
        return personalCertId;
    }

    public final String getCertName() {
        return certName;
    }

    public final int getCertAmount() {
        return certAmount;
    }


    /**
     * 用户持有优惠券的过期时间
     */
    public final long getExpireTime() {
        return expireTime;
    }

    /**
     * 该优惠券状态
     */
    public final int getPersonalCertState() {
        return personalCertState;
    }

    public final String getConsumeRule() {
        return consumeRule;
    }

    /**
     * 优惠券失效剩余时间
     */
    public final long getTimeToExpired() {
        return timeToExpired;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later value.
     */
    protected CouponInfo(Parcel in) {
        certType = in.readInt();
        personalCertId = in.readString();
        productId = in.readInt();
        userId = in.readString();
        certName = in.readString();
        certAmount = in.readInt();
        effectiveTime = in.readLong();
        expireTime = in.readLong();
        consumeRuleDesc = in.readString();
        personalCertState = in.readInt();
        canSettle = in.readInt();
        consumeRule = in.readString();
        timeToExpired = in.readLong();
        // The boolean travels as one byte, with any non-zero value read as true.
        valid = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<CouponInfo> CREATOR = new CouponInfoCreator();

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(certType);
        parcel.writeString(personalCertId);
        parcel.writeInt(productId);
        parcel.writeString(userId);
        parcel.writeString(certName);
        parcel.writeInt(certAmount);
        parcel.writeLong(effectiveTime);
        parcel.writeLong(expireTime);
        parcel.writeString(this.consumeRuleDesc);
        parcel.writeInt(personalCertState);
        parcel.writeInt(canSettle);
        parcel.writeString(consumeRule);
        parcel.writeLong(timeToExpired);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        parcel.writeByte((byte) (valid ? 1 : 0));
    }
}
