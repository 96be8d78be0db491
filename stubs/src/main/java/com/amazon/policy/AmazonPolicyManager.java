// Stand-in for the Amazon Fire OS device policy manager (vendor SDK, not served): keeps every policy an
// admin sets, keyed by admin and policy name, and answers getPolicy from that state. The global proxy
// policy also sets (CONFIGURE_PROXY: proxy.host, proxy.port) or clears (REMOVE_PROXY) the device's
// global HTTP proxy setting.
package com.amazon.policy;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AmazonPolicyManager {

    private static final Map<Context, AmazonPolicyManager> INSTANCES = new WeakHashMap<>();

    private final Map<String, Policy> policies = new HashMap<>();

    private final Context context;

    private AmazonPolicyManager(Context context) {
        this.context = context;
    }

    /**
     * One manager per application context.
     */
    public static AmazonPolicyManager newInstance(Context context) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            AmazonPolicyManager manager = INSTANCES.get(key);
            if (manager == null) {
                manager = new AmazonPolicyManager(key);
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
        if ("POLICY_GLOBAL_PROXY".equals(policy.getName())) {
            applyGlobalProxy(policy);
        }
    }

    private void applyGlobalProxy(Policy policy) {
        for (PolicyMetadata metadata : policy.getMetadata()) {
            Bundle proxy = metadata.getValue("CONFIGURE_PROXY");
            if (proxy != null) {
                Settings.Global.putString(context.getContentResolver(), Settings.Global.HTTP_PROXY,
                        proxy.getString("proxy.host") + ':' + proxy.getString("proxy.port"));
            } else if (metadata.getValue("REMOVE_PROXY") != null) {
                Settings.Global.putString(context.getContentResolver(), Settings.Global.HTTP_PROXY, null);
            }
        }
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
