/*
 * Converts Parcelable objects and typed lists to Base64 strings of their marshalled Parcel bytes,
 * and converts such strings back. Null or empty input, or any Throwable during conversion, gives
 * an empty string when encoding and null when decoding. PackageCache relies on this to store
 * plugin data as SharedPreferences strings.
 */
package com.galdetix.host.library;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;

public class ParcelUtil {

    public static String encode(Parcelable parcelObj) {
        String encodeStr = "";
        if (null == parcelObj) {
            return encodeStr;
        }
        try {
            Parcel parcel = Parcel.obtain();
            parcel.setDataPosition(0);
            // Flags 0 writes the plain form. The bytes are Base64-encoded with NO_WRAP, so the
            // string has no line breaks and decoding uses the same flag.
            parcelObj.writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            if (bytes != null) {
                encodeStr = new String(Base64.encode(bytes, Base64.NO_WRAP));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static <T> T decode(String parcelStr, Parcelable.Creator<T> creator) {
        T parcelObj = null;
        if (TextUtils.isEmpty(parcelStr) || null == creator) {
            return parcelObj;
        }
        try {
            byte[] bytes = Base64.decode(parcelStr, Base64.NO_WRAP);
            if (null != bytes) {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so it is reset to 0
                // before the creator reads.
                parcel.setDataPosition(0);
                parcelObj = creator.createFromParcel(parcel);
                parcel.recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return parcelObj;
    }

    public static String encodeList(List<? extends Parcelable> parcelableList) {
        String encodeStr = "";
        // An empty list is treated like null and encodes to an empty string.
        if (null == parcelableList || parcelableList.size() == 0) {
            return encodeStr;
        }
        try {
            Parcel parcel = Parcel.obtain();
            parcel.setDataPosition(0);
            // writeTypedList writes the element count and then each element, the layout that
            // createTypedArrayList in decodeList reads back with the element type's creator.
            parcel.writeTypedList(parcelableList);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            if (bytes != null) {
                encodeStr = new String(Base64.encode(bytes, Base64.NO_WRAP));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static <T extends Parcelable> List<T> decodeList(String parcelStr,
            Parcelable.Creator<T> creator) {
        List<T> parcelableList = null;
        if (TextUtils.isEmpty(parcelStr) || null == creator) {
            return parcelableList;
        }
        try {
            byte[] bytes = Base64.decode(parcelStr, Base64.NO_WRAP);
            if (null != bytes) {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                // Reads the count and elements back into a new ArrayList; an empty stored list
                // comes back as an empty list.
                parcelableList = parcel.createTypedArrayList(creator);
                parcel.recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return parcelableList;
    }

}
