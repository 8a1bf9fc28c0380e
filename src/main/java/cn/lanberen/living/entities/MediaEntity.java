/*
 * Stands for one grid cell of the local album and is not Parcelable. Besides the file data it
 * holds the view state the grid changes: checked for selection and showing for whether the cell
 * carries a date header.
 */
package cn.lanberen.living.entities;

/**
 * 相册中的一个本地文件(截图.jpg或录像.mp4); 没有文件名的是网格中的空白占位
 */
public class MediaEntity {
    private String fileName;
    private String filePath;
    private long createTime;
    //录像时长, 毫秒
    private long duration;
    private boolean checked;
    //该格是否显示日期标题
    private boolean showing;
    private String mimeType;

    /**
     * Leaves fileName and mimeType null, which is the blank placeholder cell.
     */
    public MediaEntity() {
    }

    public MediaEntity(String fileName, String filePath, long createTime) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.createTime = createTime;
        // The type is taken from the name suffix alone and is case-sensitive. For example, "a.mp4"
        // gives video/mp4, but "a.MP4", "a.jpg" and a null name all give image/jpeg.
        this.mimeType = fileName != null && fileName.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * duration stays 0 until this is called. Photos keep 0.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public String getMimeType() {
        return mimeType;
    }
}
