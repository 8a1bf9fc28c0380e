package cn.lanberen.usercenter.entities;

/**
 * A picture on the device offered for choosing, and whether it is chosen.
 */
public class PictureEntity {
    private String absolutePath;
    private boolean check;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
