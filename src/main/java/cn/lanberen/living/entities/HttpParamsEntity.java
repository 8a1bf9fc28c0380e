/*
 * Models a JSON-RPC style request body (a protocol version string, a method name and a nested
 * params object) and makes it Parcelable. Fields are written and read in the same fixed order,
 * with the nested PackageParamEntity written as a Parcelable of its own.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpParamsEntity implements Parcelable {
    private String jsonrpc;
    private String method;
    private PackageParamEntity params;

    protected HttpParamsEntity(Parcel in) {
        jsonrpc = in.readString();
        method = in.readString();
        // The class loader of PackageParamEntity is passed so the nested object's CREATOR can be
        // found when unparcelling. writeParcelable stores the class name with the data, and a null
        // params round-trips as null.
        params = in.readParcelable(PackageParamEntity.class.getClassLoader());
    }

    public static final Creator<HttpParamsEntity> CREATOR = new Creator<HttpParamsEntity>() {
        @Override
        public HttpParamsEntity createFromParcel(Parcel in) {
            return new HttpParamsEntity(in);
        }

        @Override
        public HttpParamsEntity[] newArray(int size) {
            return new HttpParamsEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonrpc);
        dest.writeString(method);
        dest.writeParcelable(params, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public PackageParamEntity getParams() {
        return params;
    }

    public void setParams(PackageParamEntity params) {
        this.params = params;
    }
}
