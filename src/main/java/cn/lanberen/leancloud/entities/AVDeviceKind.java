package cn.lanberen.leancloud.entities;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * A kind of device (backend class "DeviceKind"), which AVDeviceInfo points to under deviceKind.
 */
@AVClassName("DeviceKind")
public class AVDeviceKind extends AVObject {
}
