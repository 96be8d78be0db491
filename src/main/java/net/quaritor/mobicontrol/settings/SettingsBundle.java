/*
 * Named, mutable map from keys to setting values. A child bundle starts from a copy of its
 * parent's entries and then changes independently, and computeDigest hashes the values in sorted
 * key order into a hex string.
 */
package net.quaritor.mobicontrol.settings;

import com.google.common.base.Optional;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.StringUtils2;

public class SettingsBundle {

    private final String name;
    private final Map<String, SettingValue> entries;

    public SettingsBundle(final String name) {
        Preconditions2.checkNotNullOrEmpty(name, "Name should not be null or empty");
        this.name = name;
        this.entries = new HashMap<>();
    }

    /**
     * Unlike the other constructor, this one does not check the name. The map copy is shallow: the
     * value objects are shared, but later puts on either bundle do not reach the other.
     */
    public SettingsBundle(final String name, final SettingsBundle parent) {
        Preconditions2.checkNotNull(parent);
        this.name = name;
        this.entries = new HashMap<>(parent.entries);
    }

    public String getName() {
        return name;
    }

    public SettingsBundle createChild(final String name) {
        return new SettingsBundle(name, this);
    }

    public Set<String> getKeys() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public SettingValue getEntry(final String key) {
        // A missing key gives SettingValue.empty(), while a key stored with null returns null.
        return entries.containsKey(key) ? entries.get(key) : SettingValue.empty();
    }

    public void putEntry(final String key, final SettingValue setting) {
        entries.put(key, setting);
    }

    public int size() {
        return entries.size();
    }

    /**
     * The digest is computed only over the setting values, in key order.
     */
    public String computeDigest() {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance("sha-1");
            final List<String> keys = new ArrayList<>(entries.keySet());

            Collections.sort(keys);

            // Keys are not hashed and no separator is added, so values xy and z under keys a and b
            // give the same digest as x and yz. Absent values add nothing, and a null entry would
            // throw.
            for (String key : keys) {
                final Optional<String> data = entries.get(key).getValue();
                if (data.isPresent()) {
                    // getBytes uses the platform default charset, so the hash of non-ASCII values
                    // depends on that charset.
                    sha1.update(data.get().getBytes());
                }
            }

            return StringUtils2.toHex(sha1.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Collection<SettingValue> getEntries() {
        return Collections.unmodifiableCollection(entries.values());
    }
}
