/*
 * Extends the completion callback with an onUpload notification that takes the same entity.
 */
package cn.lanberen.living.controller;

import cn.lanberen.living.entities.LockCommandEntity;

public interface PushCommandListener1 extends PushCommandListener {
    @Override
    void onComplete(LockCommandEntity entity);

    void onUpload(LockCommandEntity entity);
}
