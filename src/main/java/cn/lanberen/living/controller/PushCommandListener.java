/*
 * Callback receiving a LockCommandEntity when a pushed command completes.
 */
package cn.lanberen.living.controller;

import cn.lanberen.living.entities.LockCommandEntity;

public interface PushCommandListener {
    void onComplete(LockCommandEntity entity);
}
