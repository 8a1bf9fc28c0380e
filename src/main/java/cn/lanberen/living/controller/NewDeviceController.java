package cn.lanberen.living.controller;

/**
 * The cloud calls of the device lists. AddDeviceActivity only creates one.
 */
public class NewDeviceController {
}
