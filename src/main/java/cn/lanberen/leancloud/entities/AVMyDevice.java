package cn.lanberen.leancloud.entities;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * A user's binding to a device (backend class "MyDevice"), kept with the AVDeviceInfo it was read
 * with.
 */
@AVClassName("MyDevice")
public class AVMyDevice extends AVObject {
}
