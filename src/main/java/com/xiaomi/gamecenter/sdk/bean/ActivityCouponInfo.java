/*
 * Holds one coupon-claim activity. The constructor fills its name, time window, description, id
 * and type. The public prizeInfo and coupon fields are filled separately by whoever builds the
 * object. Only the activity id can be read back through a getter.
 */
package com.xiaomi.gamecenter.sdk.bean;

public class ActivityCouponInfo {
    private long couponId;//领券活动ID
    private String name;//领券活动名称
    private long startTime;
    private long endTime;
    private String description;//领券活动规则描述
    private int type;
    /**
     * Public and not set by the constructor, so this stays null until a caller assigns it; the
     * same holds for coupon below.
     */
    public PrizeInfo prizeInfo;
    public CouponInfo coupon;

    public ActivityCouponInfo(String name, long startTime, long endTime, String description, long couponId, int type) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.couponId = couponId;
        this.type = type;
    }

    /**
     * The only accessor; name, times, description and type are stored but cannot be read from
     * outside this class.
     */
    public final long getCouponId() {
        return couponId;
    }

    /**
     * Plain public holder for a prize's type, name, count, image and description, filled entirely
     * by its constructor.
     */
    public static class PrizeInfo {
        public int prizeType;
        public String prizeName;
        public int prizeCount;
        public String prizeImage;
        public String prizeDesc;

        public PrizeInfo(int prizeType, String prizeName, int prizeCount, String prizeImage, String prizeDesc) {
            this.prizeType = prizeType;
            this.prizeName = prizeName;
            this.prizeCount = prizeCount;
            this.prizeImage = prizeImage;
            this.prizeDesc = prizeDesc;
        }
    }
}
