/*
 * Keeps one process-wide registry that maps string keys to one-shot callbacks reporting how a
 * pushed command ended. Callers register with put, and notify or notifyAll later removes each
 * matching callback from the concurrent map before calling it.
 */
package cn.lanberen.living.observer;

import cn.lanberen.leancloud.entities.AVBaseInfo;

import com.avos.avoscloud.AVException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Description ：控制指令流程观察者注册表
 */
public class CommandObservers {

    public static interface CommandObserver {

        public void onPushComplete(AVBaseInfo baseInfo, AVException e);

    }

    private static CommandObservers observers = new CommandObservers();

    public static CommandObservers getObservers() {
        return observers;
    }

    private CommandObservers() {

    }

    private ConcurrentMap<String, CommandObserver> mListeners = new ConcurrentHashMap<String, CommandObserver>();

    /**
     * A null listener is ignored; a second put with the same key replaces the earlier listener,
     * which is then never called.
     */
    public void put(String key, CommandObserver listener) {
        if (listener != null) {
            mListeners.put(key, listener);
        }
    }

    public void notify(String key, AVBaseInfo baseInfo, AVException e) {
        CommandObserver commandObserver = mListeners.remove(key);
        if (commandObserver != null) {
            commandObserver.onPushComplete(baseInfo, e);
        }
    }

    public void notifyAll(String clientId, AVBaseInfo baseInfo, AVException e) {
        Set<String> strings = mListeners.keySet();
        for (String key : strings) {
            // Prefix match: client id "ab" also completes keys "abc" and "ab-7", and an empty id
            // completes every key.
            if (key.startsWith(clientId)) {
                CommandObserver commandObserver = mListeners.remove(key);
                if (commandObserver != null) {
                    commandObserver.onPushComplete(baseInfo, e);
                }
            }
        }
    }
}
