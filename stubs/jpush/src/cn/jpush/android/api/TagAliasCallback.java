/*
 * Stand-in for the push service's callback type (push SDK, not served by the registry):
 * told the outcome of setting an alias, 0 meaning success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
