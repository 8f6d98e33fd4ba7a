/*
 * City entry that extends SortModel, which supplies name and sortLetters, and adds id and
 * description. Parcelable support flattens the entry into a Parcel and rebuilds it from one.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

import wyb.wykj.com.wuyoubao.custom.sortListView.SortModel;

public class InsureCity extends SortModel implements Parcelable {

    public String id;

    public String description;

    public InsureCity() {

    }

    /**
     * This constructor leaves sortLetters unset; the Parcel path is the only code here that fills
     * it.
     */
    public InsureCity(String id, String name, String description){
        this.id = id;
        this.name = name;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order name, sortLetters, id, description, and
        // createFromParcel reads them in that same order. A new field must be added at the same
        // position in both methods, or the values shift into the wrong fields.
        dest.writeString(name);
        dest.writeString(sortLetters);
        dest.writeString(id);
        dest.writeString(description);
    }

    public static final Creator<InsureCity> CREATOR = new Creator<InsureCity>() {
        @Override
        public InsureCity createFromParcel(Parcel source) {
            InsureCity insureCity = new InsureCity();
            insureCity.name = source.readString();
            insureCity.sortLetters = source.readString();
            insureCity.id = source.readString();
            insureCity.description = source.readString();

            return insureCity;
        }

        @Override
        public InsureCity[] newArray(int size) {
            return new InsureCity[size];
        }
    };

}
