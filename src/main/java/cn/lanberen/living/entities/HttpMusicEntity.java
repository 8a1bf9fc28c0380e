/*
 * Carries one page of a music listing (a total count, the page, a row count and the item list) and
 * passes it between Android components as a Parcelable. The parcel constructor reads the fields in
 * the exact order writeToParcel writes them, so adding or reordering a field means changing both
 * in step.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 音乐接口
 */

public class HttpMusicEntity implements Parcelable {
    private int total;
    private String page;
    private int rows;
    private List<MusicEntity> items;


    protected HttpMusicEntity(Parcel in) {
        total = in.readInt();
        page = in.readString();
        rows = in.readInt();
        // Paired with writeTypedList below, and items are rebuilt through MusicEntity.CREATOR. A
        // null list written there comes back as null here.
        items = in.createTypedArrayList(MusicEntity.CREATOR);
    }

    public static final Creator<HttpMusicEntity> CREATOR = new Creator<HttpMusicEntity>() {
        @Override
        public HttpMusicEntity createFromParcel(Parcel in) {
            return new HttpMusicEntity(in);
        }

        @Override
        public HttpMusicEntity[] newArray(int size) {
            return new HttpMusicEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeString(page);
        dest.writeInt(rows);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public List<MusicEntity> getItems() {
        return items;
    }

    public void setItems(List<MusicEntity> items) {
        this.items = items;
    }
}
