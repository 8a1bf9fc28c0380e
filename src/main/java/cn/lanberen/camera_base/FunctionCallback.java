/*
 * Subclasses implement done to receive a result and an error object; internalDone0 simply forwards
 * both to it.
 */
package cn.lanberen.camera_base;

/**
 * 数据返回时调用 done
 */
public abstract class FunctionCallback<T> {


    public abstract void done(final T returnValue, final Object e);

    protected final void internalDone0(final T returnValue, final Object e) {
        done(returnValue, e);
    }

}
