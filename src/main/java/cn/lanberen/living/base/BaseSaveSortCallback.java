/*
 * Callback reporting whether saving a sort order succeeded.
 */
package cn.lanberen.living.base;

public interface BaseSaveSortCallback {

    void saveSortComplete(boolean success);
}
