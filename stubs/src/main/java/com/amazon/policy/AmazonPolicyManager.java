// Stand-in for the Amazon Fire OS device policy manager (vendor SDK, not served): keeps every policy an
// admin sets, keyed by admin and policy name, and answers getPolicy from that state.
package com.amazon.policy;

import android.content.ComponentName;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AmazonPolicyManager {

    private static final Map<Context, AmazonPolicyManager> INSTANCES = new WeakHashMap<>();

    private final Map<String, Policy> policies = new HashMap<>();

    private AmazonPolicyManager() {
    }

    /**
     * One manager per application context.
     */
    public static AmazonPolicyManager newInstance(Context context) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            AmazonPolicyManager manager = INSTANCES.get(key);
            if (manager == null) {
                manager = new AmazonPolicyManager();
                INSTANCES.put(key, manager);
            }
            return manager;
        }
    }

    /**
     * Stores the policy in place of any earlier one of the same name set by this admin.
     */
    public synchronized void setPolicy(ComponentName admin, Policy policy) {
        policies.put(key(admin, policy.getName()), policy.copy());
    }

    /**
     * The policy last set by this admin under that name, or null when none was set.
     */
    public synchronized Policy getPolicy(ComponentName admin, String name) {
        Policy policy = policies.get(key(admin, name));
        return policy == null ? null : policy.copy();
    }

    private static String key(ComponentName admin, String name) {
        return admin.flattenToString() + '|' + name;
    }
}
