/*
 * Stand-in for the Umeng push service's PushAgent, which no registry serves: one agent that
 * records the aliases added to it and refuses an empty one.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent agent;
    private final Map<String, String> aliases = new HashMap<String, String>();

    public static synchronized PushAgent getInstance(Context context) {
        if (agent == null) {
            agent = new PushAgent();
        }
        return agent;
    }

    public void addAlias(String alias, String type) {
        if (alias == null || alias.isEmpty()) {
            throw new IllegalArgumentException("alias is empty");
        }
        aliases.put(alias, type);
    }

    /** Alias to type, as the push server would hold them. */
    public Map<String, String> getAliases() {
        return aliases;
    }
}
