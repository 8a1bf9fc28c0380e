/*
 * Models one panel device whose keys are tracked as bits in an int, filled from a JSON push
 * payload carried in an Intent, from a Parcel, or by Gson through the serialized-name fields.
 * parseFromIntent builds an entity, and update merges a newer one into an existing instance keyed
 * by address. getExecuteStatus yields the status value for a key press, and setKeyStatus applies
 * such a value to the key bits. For dimming and curtain types, setKeyStatus also posts main-thread
 * timers that later clear momentary bits and send a broadcast. The key-name list, selection bits
 * and key bits all share one position numbering per type.
 */
package cn.lanberen.living.entities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.utils.NumberUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Equality and hashing depend only on address, so two entities with different key states still
 * compare equal when their addresses match.
 */
public class ScreenEntity implements Parcelable {

    /**
     * 光源
     */
    public static final int TYPE_LIGHT = 1;
    /**
     * 调光
     */
    public static final int TYPE_DIMMING = 2;
    /**
     * 窗帘
     */
    public static final int TYPE_CURTAIN = 3;

    /* 打开调光 */
    public static final int OPEN_DIMMING = 999;

    /* 关闭调光 */
    public static final int CLOSE_DIMMING = 888;

    /* 推送逸路器状态 */
    public static final int SCREEN_STATUS_REPORT = 3;
    /* 推送逸路器用户注册 */
    public static final int SCREEN_STATUS_REGISTER = 5;
    /* 推送逸路器用户解除注册 */
    public static final int SCREEN_STATUS_UNREGISTER = 4;
    /* 查询逸路器状态 */
    public static final int SCREEN_STATUS_QUERY = 6;
    /* 推送逸路器状态给上位机 */
    public static final int SCREEN_REPORT_QUERY = 8;


    /**
     * Bound to the main looper, so every timer runnable runs on the main thread and changes key
     * there. Being transient, it is skipped by Gson and created in both constructors instead.
     */
    transient Handler mHandler;

    private String id;

    /**
     * Bitmask of selected keys, one bit per position. For non-light types only bits 1 and 4 are
     * ever set by setSelected.
     */
    @SerializedName("keySelected")
    private int selected;

    @SerializedName("addr")
    private String address;

    private int type;

    private int master;

    private int load;

    private int scene;

    private int light;

    /**
     * Bitmask of key states, where bit n is key position n. Example: key 0b0101 means positions 0
     * and 2 are on.
     */
    private int key;

    /**
     * For dimming, the last accepted level for positions 0 and 2. getExecuteStatus steps it by 10,
     * keeping it between 10 and 100.
     */
    private int val1;

    private int val2;

    /**
     * Merge timestamp for update. A newer or equal value wins. It is not written to the Parcel, so
     * an unparceled entity starts at 0 and accepts any update.
     */
    private long updateTime;

    private boolean checked;

    private boolean mainSwitch;

    /**
     * Push kind read from alertType. It is compared against the SCREEN_STATUS_* constants in
     * isRegister.
     */
    private int reportType;

    private String deviceNum;

    /**
     * For light: optional Master, then L1..Lload, then S1..Sscene. For other types: triples of "",
     * name, "", so the names sit at indices 1 and 4.
     */
    private ArrayList<String> keyNames = new ArrayList<>();
    /**
     * Copy kept by backupKeyNames so an edit can be undone with restoreKeyNames. It is neither
     * parceled nor merged by update.
     */
    private ArrayList<String> mBackupKeyNames = new ArrayList<>();

    public ScreenEntity() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. selected, updateTime, checked
     * ordering aside, the selection bits, timestamp and backup list are not in the Parcel, so they
     * stay at their defaults.
     */
    protected ScreenEntity(Parcel in) {
        mHandler = new Handler(Looper.getMainLooper());
        id = in.readString();
        address = in.readString();
        type = in.readInt();
        master = in.readInt();
        load = in.readInt();
        scene = in.readInt();
        light = in.readInt();
        key = in.readInt();
        val1 = in.readInt();
        val2 = in.readInt();
        checked = in.readInt() == 1;
        mainSwitch = in.readInt() == 1;
        reportType = in.readInt();
        deviceNum = in.readString();
        keyNames = in.createStringArrayList();
    }

    /**
     * Accepts light panels whose master+load+scene totals 1 to 8. Example: 1+4+3=8 passes, while
     * 1+5+3=9 fails. Dimming and curtain always yield 7 or 8, so they pass. Any other type keeps
     * -1 and fails.
     */
    public boolean valid() {
        int count = -1;
        if (TYPE_LIGHT == type) {
            count = master + load + scene;
        } else if (TYPE_DIMMING == type) {
            if (master == 1) {
                count = 7;
            } else {
                count = 8;
            }
        } else if (TYPE_CURTAIN == type) {
            if (master == 1) {
                count = 7;
            } else {
                count = 8;
            }
        }
        return count > 0 && count < 9;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * Floors the reported level at 10. A stored 0 or 5 reads as 10, while 40 stays 40.
     */
    public int getLight() {
        return light < 10 ? 10 : light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getVal1() {
        return val1;
    }

    public void setVal1(int val1) {
        this.val1 = val1;
    }

    public int getVal2() {
        return val2;
    }

    public void setVal2(int val2) {
        this.val2 = val2;
    }

    /**
     * 写入Parcel
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor. Adding or reordering a field
        // must be done in both places.
        dest.writeString(id);
        dest.writeString(address);
        dest.writeInt(type);
        dest.writeInt(master);
        dest.writeInt(load);
        dest.writeInt(scene);
        dest.writeInt(light);
        dest.writeInt(key);
        dest.writeInt(val1);
        dest.writeInt(val2);
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(mainSwitch ? 1 : 0);
        dest.writeInt(reportType);
        dest.writeString(deviceNum);
        dest.writeStringList(keyNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScreenEntity> CREATOR = new Creator<ScreenEntity>() {
        /**
         * 从Parcel中读取数据
         *
         * @param in
         * @return
         */
        @Override
        public ScreenEntity createFromParcel(Parcel in) {
            return new ScreenEntity(in);
        }

        @Override
        public ScreenEntity[] newArray(int size) {
            return new ScreenEntity[size];
        }
    };

    /**
     * Returns null when the extra is empty, is not valid JSON, or lacks alertData. A JSONException
     * while reading fields still returns the partly filled entity, because the exception is only
     * printed.
     */
    public static ScreenEntity parseFromIntent(Intent intent) {
        String jsonString = intent.getStringExtra("com.avos.avoscloud.Data");
        ScreenEntity entity = null;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonData = null;
            try {
                JSONObject json = new JSONObject(jsonString);
                jsonData = json.has("alertData") ? json.getJSONObject("alertData") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonData != null) {
                // Missing fields get defaults: type -1 makes valid() false, and scene -1 makes
                // generateKeyName add no scene names.
                entity = new ScreenEntity();
                try {
                    entity.setId(jsonData.has("id") ? jsonData.getString("id") : "");
                    entity.setAddress(jsonData.has("addr") ? jsonData.getString("addr") : "");
                    entity.setType(jsonData.has("type") ? jsonData.getInt("type") : -1);
                    entity.setMaster(jsonData.has("master") ? jsonData.getInt("master") : 0);
                    entity.setLoad(jsonData.has("load") ? jsonData.getInt("load") : 0);
                    entity.setScene(jsonData.has("scene") ? jsonData.getInt("scene") : -1);
                    entity.setLight(jsonData.has("light") ? jsonData.getInt("light") : 0);
                    // For curtains, key is never taken from the payload. It stays 0 here and is
                    // driven locally by setKeyStatus timers.
                    if (entity.getType() != TYPE_CURTAIN) {
                        entity.setKey(jsonData.has("key") ? jsonData.getInt("key") : 0);
                    }
                    entity.setVal1(jsonData.has("Val1") ? jsonData.getInt("Val1") : 0);
                    entity.setVal2(jsonData.has("Val2") ? jsonData.getInt("Val2") : 0);
                    entity.setReportType(jsonData.has("alertType") ? jsonData.getInt("alertType") : 0);
                    entity.setMainSwitch(jsonData.has("mainSwitch") ? jsonData.getBoolean("mainSwitch") : false);
                    // generateKeyName reads type, master, load and scene, so it only produces the
                    // right names because those setters ran first.
                    if (jsonData.has("keyNames")) {
                        JSONArray array = jsonData.getJSONArray("keyNames");
                        ArrayList<String> keys = (ArrayList<String>) JsonUtils.fromJson(array.toString(), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        entity.setKeyNames(keys);
                    } else {
                        entity.generateKeyName();
                    }
                    entity.setKeySelected(jsonData.has("keySelected") ? jsonData.getInt("keySelected") : 0);
                    // Without a timestamp, the entity is stamped with the current time, so update
                    // will treat it as the newest state.
                    entity.setUpdateTime(jsonData.has("updateTime") ? jsonData.getLong("updateTime")
                            : System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return entity;
    }

    /**
     * Rebuilds the default names from type and counts. Example: light with master 1, load 2, scene
     * 1 gives [Master, L1, L2, S1]. Dimming with master 2 gives ["", LAMP1, "", "", LAMP2, ""].
     * Any type other than light or dimming gets STOP names.
     */
    public void generateKeyName() {
        keyNames.clear();
        if (type == TYPE_LIGHT) {
            if (master > 0) {
                keyNames.add("Master");
            }
            for (int i = 0; i < load; i++) {
                keyNames.add("L" + (i + 1));
            }
            for (int i = 0; i < scene; i++) {
                keyNames.add("S" + (i + 1));
            }
        } else if (type == TYPE_DIMMING) {
            for (int i = 0; i < master; i++) {
                keyNames.add("");
                keyNames.add("LAMP" + (i + 1));
                keyNames.add("");
            }
        } else {
            for (int i = 0; i < master; i++) {
                keyNames.add("");
                keyNames.add("STOP" + (i + 1));
                keyNames.add("");
            }
        }
    }

    /**
     * 获取Key的名字
     */
    public String getKeyName(int i) {
        // For non-light types, positions 0-2 share the name at index 1, and positions 3 and above
        // share index 4. Reading position 3 or above therefore needs at least five names, that is
        // master of 2 or more.
        if (type == TYPE_LIGHT) {
            return keyNames.get(i);
        } else {
            if (i < 3) {
                return keyNames.get(1);
            } else {
                return keyNames.get(4);
            }
        }
    }

    /**
     * Copies the contents rather than the reference, so later edits to keyNames do not touch the
     * backup.
     */
    public void backupKeyNames() {
        mBackupKeyNames.clear();
        mBackupKeyNames.addAll(keyNames);
    }

    public void restoreKeyNames() {
        keyNames.clear();
        keyNames.addAll(mBackupKeyNames);
    }

    /**
     * Tests bit position of key. Example: key 6 (0b110) gives true for positions 1 and 2 and false
     * for 0.
     */
    public boolean getKeyStatus(int position) {
        return (key & (int) Math.pow(2, position)) != 0;
    }

    /**
     * Masks key with NumberUtils.pow(2, position), returning the bit's value instead of a boolean.
     */
    public int getKeyValue(int position) {
        return key & NumberUtils.pow(2, position);
    }

    /**
     * On a light panel with a master key and mainSwitch set, position 0 cannot be changed and the
     * call returns at once. The context is kept by the timer runnables so they can broadcast after
     * a delay.
     */
    public void setKeyStatus(final Context context, final int keyPosition, int status) {
        if (type == TYPE_LIGHT && master != 0 && keyPosition == 0 && mainSwitch) {
            return;
        }
        boolean check = status == 1;
        int val;
        if (type == TYPE_LIGHT) {
            // Without a master key, each position is an independent bit that is set for status 1
            // and cleared otherwise.
            if (master == 0) {
                val = (int) Math.pow(2, keyPosition);
                key = check ? key | val : key & (~val);
            } else {
                /* 既有 main switch 也有light */
                if (keyPosition == 0) {
                    // The master key drives itself and every load bit together. Example: load 3
                    // with status 1 ORs key with 0b1111.
                    val = (int) Math.pow(2, keyPosition);
                    key = check ? key | val : key & (~val);

                    for (int i = 1; i <= load; i++) {
                        val = (int) Math.pow(2, keyPosition + i);
                        key = check ? key | val : key & (~val);
                    }
                } else {
                    // Positions after the master up to master+load-1 are loads. After a load
                    // changes, bit 0 is recomputed to follow them.
                    if (keyPosition < load + master) {
                        val = (int) Math.pow(2, keyPosition);
                        key = check ? key | val : key & (~val);

                        boolean allClose = false;
                        // With mainSwitch, bit 0 is forced on regardless of the loads. Otherwise
                        // it is on only while at least one of bits 1..load is on.
                        if (mainSwitch) {
                            allClose = true;
                            int value = (int) Math.pow(2, 0);
                            key = allClose ? key | value : key & (~value);

                        } else {
                            /* 检查所有的灯的开关情况 */
                            for (int i = 1; i <= load; i++) {
                                int value = key & (int) Math.pow(2, i);
                                if (value != 0) {
                                    allClose = true;
                                    break;
                                }
                            }

                            int value = (int) Math.pow(2, 0);
                            key = allClose ? key | (value) : key & (~1);
                        }

                    } else {
                        // Positions past the loads are scene keys, toggled on their own without
                        // affecting bit 0.
                        val = (int) Math.pow(2, keyPosition);
                        key = check ? key | val : key & (~val);
                    }
                }
            }

        } else if (type == TYPE_DIMMING) {
            // For dimming, any status except 0 and CLOSE_DIMMING counts as on. This includes level
            // values from getExecuteStatus and OPEN_DIMMING.
            check = status != 0 && status != CLOSE_DIMMING;
            // Positions 0 and 2 act as momentary presses on the first group. The press sets bit 1
            // and its own bit and stores the level in val1, and after 1500 ms only its own bit is
            // cleared, with a broadcast. An off status changes nothing.
            if (keyPosition == 0 || keyPosition == 2) {
                if (check) {
                    // Cancels any pending clear from an earlier press so that only the newest
                    // press's timer fires.
                    removeRunnable(mDimmingRunnable1);
                    mDimmingRunnable1 = new Runnable() {
                        @Override
                        public void run() {
                            int value = (int) Math.pow(2, keyPosition);
                            key = key & (~value);
                            context.sendBroadcast(new Intent("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE"));
                        }
                    };
                    mHandler.postDelayed(mDimmingRunnable1, 1500);
                    val = (int) Math.pow(2, 1);
                    key = key | val;
                    val = (int) Math.pow(2, keyPosition);
                    key = key | val;
                    val1 = status;
                } else {
                    return;
                }
            } else if (keyPosition == 3 || keyPosition == 5) {
                // Positions 3 and 5 act in the same way for the second group, using bit 4, val2
                // and a 1000 ms delay.
                if (check) {
                    removeRunnable(mDimmingRunnable2);
                    mDimmingRunnable2 = new Runnable() {
                        @Override
                        public void run() {
                            int value = (int) Math.pow(2, keyPosition);
                            key = key & (~value);
                            context.sendBroadcast(new Intent("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE"));
                        }
                    };
                    mHandler.postDelayed(mDimmingRunnable2, 1000);
                    val = (int) Math.pow(2, 4);
                    key = key | val;
                    val = (int) Math.pow(2, keyPosition);
                    key = key | val;
                    val2 = status;
                } else {
                    return;
                }
            } else {
                // Positions 1 and 4, and any others, are plain on/off bits. Example: OPEN_DIMMING
                // sets bit 1, while CLOSE_DIMMING clears it.
                val = (int) Math.pow(2, keyPosition);
                key = check ? key | val : key & (~val);
            }

        } else if (type == TYPE_CURTAIN) {
            // Curtain statuses 0 and 1 start a movement. Status 2, which getExecuteStatus gives
            // for positions 1 and 4, falls to the stop branch.
            check = status == 0 || status == 1;
            if (check) {
                int value;
                // For positions 0 and 2, the code sets bit 1 and the pressed bit and clears the
                // opposite one. Example: pressing 0 clears bit 2. The movement bits are then
                // cleared by a timer after 180 seconds.
                if (keyPosition == 0 || keyPosition == 2) {
                    removeRunnable(mCurtainRunnable1);
                    mCurtainRunnable1 = new Runnable() {
                        @Override
                        public void run() {
                            int value = (int) Math.pow(2, keyPosition);
                            key = key & (~value);

                            value = (int) Math.pow(2, 1);
                            key = key & (~value);
                            context.sendBroadcast(new Intent("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE"));
                        }
                    };

                    value = (int) Math.pow(2, 1);
                    key = key | value;
                    val = (int) Math.pow(2, keyPosition);
                    key = key | val;
                    val = (int) Math.pow(2, keyPosition == 0 ? 2 : 0);
                    key = key & (~val);
                    // The timer is posted after the bits are set, so a broadcast always reflects a
                    // state in which this movement was already recorded.
                    mHandler.postDelayed(mCurtainRunnable1, 180 * 1000);
                } else if (keyPosition == 3 || keyPosition == 5) {
                    removeRunnable(mCurtainRunnable2);
                    mCurtainRunnable2 = new Runnable() {
                        @Override
                        public void run() {
                            int value = (int) Math.pow(2, keyPosition);
                            key = key & (~value);

                            value = (int) Math.pow(2, 4);
                            key = key & (~value);
                            context.sendBroadcast(new Intent("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE"));
                        }
                    };
                    value = (int) Math.pow(2, 4);
                    key = key | value;
                    val = (int) Math.pow(2, keyPosition);
                    key = key | val;
                    // Mirror of the first group for positions 3 and 5 around bit 4. Pressing 3
                    // clears bit 5, and pressing 5 clears bit 3.
                    val = (int) Math.pow(2, keyPosition == 3 ? 5 : 3);
                    key = key & (~val);
                    mHandler.postDelayed(mCurtainRunnable2, 180 * 1000);
                }

            } else {
                // Stop clears all three bits of its group: position 1 clears bits 0-2, and
                // position 4 clears bits 3-5. Other positions with a non-movement status change
                // nothing.
                if (keyPosition == 1) {
                    val = (int) Math.pow(2, 0);
                    key = key & (~val);

                    val = (int) Math.pow(2, 1);
                    key = key & (~val);

                    val = (int) Math.pow(2, 2);
                    key = key & (~val);

                } else if (keyPosition == 4) {
                    val = (int) Math.pow(2, 3);
                    key = key & (~val);

                    val = (int) Math.pow(2, 4);
                    key = key & (~val);

                    val = (int) Math.pow(2, 5);
                    key = key & (~val);
                }
            }
        }
    }

    /**
     * Computes the status value to send for a key press, and its values line up with the cases
     * setKeyStatus distinguishes. Curtain positions 0/3 give 1, positions 1/4 give 2 and the rest
     * give 0. Light keys give the toggled state.
     */
    public int getExecuteStatus(int keyPosition) {
        int status = 1;
        if (type == TYPE_CURTAIN) {
            /* 窗帘特殊处理 */
            if (keyPosition == 1 || keyPosition == 4) {
                status = 2;
            } else if (keyPosition == 0 || keyPosition == 3) {
                status = 1;
            } else {
                status = 0;
            }
        } else if (type == TYPE_DIMMING) {
            if (keyPosition == 0) {
                // Raises the level by 10, capped at 100. Example: val1 55 gives 65, while val1 95
                // gives 100.
                status = val1 + 10 > 100 ? 100 : val1 + 10;
            } else if (keyPosition == 2) {
                // Lowers the level by 10, floored at 10. Example: val1 55 gives 45, while val1 15
                // gives 10.
                status = val1 - 10 <= 10 ? 10 : val1 - 10;
            } else if (keyPosition == 3) {
                status = val2 + 10 > 100 ? 100 : val2 + 10;
            } else if (keyPosition == 5) {
                status = val2 - 10 <= 10 ? 10 : val2 - 10;
            } else if (keyPosition == 1 || keyPosition == 4) {
                // Toggle for the on/off keys: a set bit yields CLOSE_DIMMING (888), and a clear
                // bit yields OPEN_DIMMING (999).
                status = getKeyStatus(keyPosition) ? CLOSE_DIMMING : OPEN_DIMMING;
            } else {
                status = val1;
            }

        } else {
            // Light keys toggle: a key whose bit is on returns 0, and one whose bit is off returns
            // 1.
            status = getKeyStatus(keyPosition) ? 0 : 1;
        }

        return status;
    }

    /**
     * Uses the same index mapping as getKeyName, so a rename of any position in a group changes
     * the single shared name.
     */
    public void setKeyName(String content, int keyPosition) {
        if (type == TYPE_LIGHT) {
            keyNames.set(keyPosition, content);
        } else if (keyPosition < 3) {
            keyNames.set(1, content);
        } else {
            keyNames.set(4, content);
        }

    }

    /**
     * Tests the raw position bit. For non-light types, query position 1 or 4, since setSelected
     * stores every group selection there.
     */
    public boolean isSelected(int keyPosition) {
        return (selected & (int) Math.pow(2, keyPosition)) != 0;
    }

    /**
     * Light keys use their own bit. Other types collapse positions 0-2 into bit 1 and positions 3
     * and above into bit 4.
     */
    public void setSelected(int keyPosition, boolean status) {
        if (type == TYPE_LIGHT) {
            if (status) {
                selected |= (int) Math.pow(2, keyPosition);
            } else {
                selected &= ~(int) Math.pow(2, keyPosition);
            }
        } else {
            if (keyPosition < 3) {
                if (status) {
                    selected |= (int) Math.pow(2, 1);
                } else {
                    selected &= ~((int) Math.pow(2, 1));
                }
            } else {
                if (status) {
                    selected |= (int) Math.pow(2, 4);
                } else {
                    selected &= ~((int) Math.pow(2, 4));
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScreenEntity other = (ScreenEntity) o;

        // Two entities with null addresses are equal, which matches hashCode returning 0 for them.
        return address != null ? address.equals(other.address) : other.address == null;
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }

    public int getKeySelected() {
        return selected;
    }

    /**
     * Returns the live list, so changes made by the caller alter this entity's names directly.
     */
    public ArrayList<String> getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(ArrayList<String> keyNames) {
        this.keyNames = keyNames;
    }

    public void setKeySelected(int keySelected) {
        this.selected = keySelected;
    }

    /**
     * Merges a newer report into this instance. id, address, selection, checked and reportType are
     * left untouched.
     */
    public void update(ScreenEntity screenEntity) {
        // Equal timestamps are accepted too, so a repeated report with the same time still
        // refreshes the values.
        if (updateTime <= screenEntity.getUpdateTime()) {
            updateTime = screenEntity.getUpdateTime();
            // Any change in layout adopts the other entity's name list by reference, so both
            // entities share one list afterwards.
            if (type != screenEntity.type) {
                type = screenEntity.type;
                keyNames = screenEntity.getKeyNames();
            }
            if (master != screenEntity.master) {
                master = screenEntity.master;
                keyNames = screenEntity.getKeyNames();
            }

            if (load != screenEntity.load) {
                load = screenEntity.load;
                keyNames = screenEntity.getKeyNames();
            }

            if (scene != screenEntity.scene) {
                scene = screenEntity.scene;
                keyNames = screenEntity.getKeyNames();
            }

            if (mainSwitch != screenEntity.mainSwitch) {
                mainSwitch = screenEntity.mainSwitch;
                keyNames = screenEntity.getKeyNames();
            }

            // This check uses the type just copied. A curtain keeps its locally driven key bits,
            // matching parseFromIntent, which never reads key for curtains.
            if (type != TYPE_CURTAIN) {
                key = screenEntity.key;
            }
            light = screenEntity.light;
            val1 = screenEntity.val1;
            val2 = screenEntity.val2;

            // 将定时器清掉
            removeRunnable(mDimmingRunnable1);
            removeRunnable(mDimmingRunnable2);

            // Curtain timers survive an update of a curtain, so a running movement still clears
            // itself after 180 seconds.
            if (type != TYPE_CURTAIN) {
                removeRunnable(mCurtainRunnable1);
                removeRunnable(mCurtainRunnable2);
            }

        }
    }


    /**
     * Accepts null for a timer that was never created. Removing one that has already run is
     * harmless for the Handler.
     */
    private void removeRunnable(Runnable mCurtainRunnable) {
        if (mCurtainRunnable != null) {
            mHandler.removeCallbacks(mCurtainRunnable);
        }
    }

    /**
     * One pending runnable per key group and type. Each is replaced on every press, and they are
     * transient so Gson skips them.
     */
    transient Runnable mDimmingRunnable1;
    transient Runnable mDimmingRunnable2;
    transient Runnable mCurtainRunnable1;
    transient Runnable mCurtainRunnable2;

    @Override
    public String toString() {
        // Omits updateTime, checked, mainSwitch, reportType and deviceNum.
        return "ScreenEntity{" +
                "id=" + id +
                ", selected=" + selected +
                ", address='" + address + '\'' +
                ", type=" + type +
                ", master=" + master +
                ", load=" + load +
                ", scene=" + scene +
                ", light=" + light +
                ", key=" + key +
                ", val1=" + val1 +
                ", val2=" + val2 +
                ", keyNames=" + keyNames +
                ", mBackupKeyNames=" + mBackupKeyNames +
                '}';
    }

    /**
     * True for both the register (5) and unregister (4) report kinds, and false for status reports
     * and queries.
     */
    public boolean isRegister() {
        return reportType == SCREEN_STATUS_UNREGISTER || reportType == SCREEN_STATUS_REGISTER;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isMainSwitch() {
        return mainSwitch;
    }

    public void setMainSwitch(boolean mainSwitch) {
        this.mainSwitch = mainSwitch;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public boolean isCurtain() {
        return type == TYPE_CURTAIN;
    }

    /**
     * A key counts as the main switch only at position 0 and only while the flag is set.
     */
    public boolean isMainSwitch(int keyPosition) {
        return mainSwitch && keyPosition == 0;
    }

    /**
     * Scene keys follow the master and load keys. Example: master 1 and load 2 make positions 3
     * and above scenes, matching the S names from generateKeyName.
     */
    public boolean isScene(int keyPosition) {
        return type == TYPE_LIGHT && keyPosition >= master + load;
    }

    public int getReportType() {
        return reportType;
    }
}
