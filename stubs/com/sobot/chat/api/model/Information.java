/* Stand-in for the Sobot customer-service SDK (com.sobot.chat): the visitor's information for a chat. */
package com.sobot.chat.api.model;

public class Information {
    private String appkey;
    private String tel;
    private boolean artificialIntelligence;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Whether the robot answers first; false goes straight to a person.
     */
    public boolean isArtificialIntelligence() {
        return artificialIntelligence;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }
}
