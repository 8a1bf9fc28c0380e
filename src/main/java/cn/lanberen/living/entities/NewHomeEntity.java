/*
 * Gson model of the home-screen payload, holding the user's locks, their devices and devices
 * offered for purchase. The JSON keys "mydevices" and "buydevices" map onto camel-case fields
 * through @SerializedName, while "locks" matches its field name directly.
 */
package cn.lanberen.living.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewHomeEntity {

    private ArrayList<GatewayEntity> locks;

    @SerializedName("mydevices")
    private ArrayList<ArrayList<DeviceEntity>> myDevices;

    @SerializedName("buydevices")
    private ArrayList<GoodsEntity> buyDevices;

    public ArrayList<GatewayEntity> getLocks() {
        return locks;
    }

    public void setLocks(ArrayList<GatewayEntity> locks) {
        this.locks = locks;
    }

    public ArrayList<ArrayList<DeviceEntity>> getMyDevices() {
        return myDevices;
    }

    public void setMyDevices(ArrayList<ArrayList<DeviceEntity>> myDevices) {
        this.myDevices = myDevices;
    }

    public ArrayList<GoodsEntity> getBuyDevices() {
        return buyDevices;
    }

    public void setBuyDevices(ArrayList<GoodsEntity> buyDevices) {
        this.buyDevices = buyDevices;
    }
}
