/*
 * Plain data holder for a user's business profile: avatar, nickname, codes, member count, parent
 * code, referrer, web info and share address. Each field has a getter and setter with no
 * validation.
 */
package cn.lanberen.usercenter.entities;

public class BusinessEntity {
    private String headIcon;
    private String nickName;
    private String lppCode;
    private int memberNum;
    private String parentLppCode;
    private MyReferrerEntity myReferrer;// 我的推荐人

    private WebInfo webs;
    private String shareUrl; //分享的web地址

    public MyReferrerEntity getMyReferrer() {
        return myReferrer;
    }

    public void setMyReferrer(MyReferrerEntity myReferrer) {
        this.myReferrer = myReferrer;
    }

    public WebInfo getWebs() {
        return webs;
    }

    public void setWebs(WebInfo webs) {
        this.webs = webs;
    }

    public String getParentLppCode() {
        return parentLppCode;
    }

    public void setParentLppCode(String parentLppCode) {
        this.parentLppCode = parentLppCode;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLppCode() {
        return lppCode;
    }

    public void setLppCode(String lppCode) {
        this.lppCode = lppCode;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * getUrl and setUrl read and write the shareUrl field, so the accessor name differs from the
     * field name.
     */
    public String getUrl() {
        return shareUrl;
    }

    public void setUrl(String url) {
        this.shareUrl = url;
    }
}
