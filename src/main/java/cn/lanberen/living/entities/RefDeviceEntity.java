package cn.lanberen.living.entities;

/**
 * A device linked to a gateway, as listed in MyDevice.refDevices.
 */
public class RefDeviceEntity {
}
