/* Stand-in for the JPush SDK's alias and tags callback (cn.jpush.android.api.TagAliasCallback). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * Code 0 when the push server took the alias and tags, 6002 when it could not be reached in
     * time, another 6xxx code when it refused them.
     */
    void gotResult(int code, String alias, Set<String> tags);
}
