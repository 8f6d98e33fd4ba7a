/*
 * Insurance company record that travels as a Parcelable. It holds display text (logo, name, tips,
 * trade tips, selling point, promotion), a recommand flag, a type and an officalUrl. The two
 * convenience constructors fill only part of the record. servePhone is private and has no accessor
 * here, so the only place that sets it is createFromParcel.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is fixed: id, logo, companyName, servePhone, tips, tradeTips, sellPoint, promotion,
 * recommand, type, officalUrl. createFromParcel reads the same sequence, so any change must be made in both
 * places.
 */
public class InsureCompany implements Parcelable {

    /**
     * id must be set before writeToParcel runs: writeLong unboxes it, so a null id, as left by the
     * no-argument constructor, throws NullPointerException.
     */
    public Long id;
    public String logo;
    public String companyName;
    public String tips;
    public String tradeTips;
    public String sellPoint;
    public String promotion;
    public int recommand;
    public int type;
    private String servePhone;
    public String officalUrl;

    public InsureCompany() {

    }

    /**
     * This constructor sets recommand to 0 and leaves sellPoint, tradeTips, servePhone and
     * officalUrl null.
     */
    public InsureCompany(long id, String logo, String companyName, String tip, String promotion, int type) {
        this.id = id;
        this.logo = logo;
        this.companyName = companyName;
        this.tips = tip;
        this.promotion = promotion;
        this.recommand = 0;
        this.type = type;
    }

    /**
     * Here promotion comes before sellPoint in the argument list, and each value is assigned by
     * name; tradeTips, servePhone and officalUrl stay null.
     */
    public InsureCompany(long id, String logo, String companyName, String tip, String promotion,String sellPoint,int recommand,int type){
        this.id=id;
        this.logo=logo;
        this.companyName=companyName;
        this.tips=tip;
        this.sellPoint=sellPoint;
        this.promotion=promotion;
        this.recommand= recommand;
        this.type=type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null string fields are allowed, because Parcel writes a null string and readString
        // returns null on the other side, so partly filled companies round-trip unchanged.
        dest.writeLong(id);
        dest.writeString(logo);
        dest.writeString(companyName);
        dest.writeString(servePhone);
        dest.writeString(tips);
        dest.writeString(tradeTips);
        dest.writeString(sellPoint);
        dest.writeString(promotion);
        dest.writeInt(recommand);
        dest.writeInt(type);
        dest.writeString(officalUrl);
    }

    public static final Parcelable.Creator<InsureCompany> CREATOR = new Parcelable.Creator<InsureCompany>() {
        @Override
        public InsureCompany createFromParcel(Parcel source) {
            InsureCompany insureCompany = new InsureCompany();
            insureCompany.id = source.readLong();
            insureCompany.logo = source.readString();
            insureCompany.companyName = source.readString();
            insureCompany.servePhone = source.readString();
            insureCompany.tips = source.readString();
            insureCompany.tradeTips = source.readString();
            insureCompany.sellPoint = source.readString();
            insureCompany.promotion = source.readString();
            insureCompany.recommand = source.readInt();
            insureCompany.type = source.readInt();
            insureCompany.officalUrl = source.readString();

            return insureCompany;
        }

        @Override
        public InsureCompany[] newArray(int size) {
            return new InsureCompany[size];
        }
    };
}
