/*
 * Immutable settings key made of a name, an optional qualifier, an optional sub-key and an index.
 * It is rendered as name, then "_" and the qualifier, then "." and the sub-key, then the index.
 * The with* methods return modified copies. equals treats a null qualifier and an empty one as the
 * same.
 */
package net.quaritor.mobicontrol.settings;

import net.quaritor.mobicontrol.util.StringUtils2;

public class Key2 {

	/**
	 * Any index at or below this value means no index, and it is never appended to the key string.
	 */
	public static final int NO_INDEX = -1;

	private static final int MAX_PARTS = 2;

	private final String name;
	private final String qualifier;
	private final String subKey;
	private final int index;

	Key2(final String name, final String qualifier, final String subKey, int index) {
		this.name = name;
		this.qualifier = qualifier;
		this.subKey = subKey;
		this.index = index;
	}

	public static Key2 of(final String name) {
		return new Key2(name, null, null, NO_INDEX);
	}

	public static Key2 of(final String name, final String subKey) {
		return new Key2(name, null, subKey, NO_INDEX);
	}

	public static Key2 of(final String name, final String subKey, int index) {
		return new Key2(name, null, subKey, index);
	}

	/**
	 * Splits on dots. "proxy.host" gives name "proxy" with sub-key "host", "proxy" gives a name
	 * only, and "a.b.c" throws. No qualifier or index is ever set, so "a_q.b" parses to the name
	 * "a_q".
	 */
	public static Key2 parse(final String keyString) {
		final String[] parts = keyString.split("\\.");
		if (parts.length > MAX_PARTS) {
			throw new IllegalArgumentException("Passed key parameter is not valid key string.");
		}
		return parts.length == 2 ? Key2.of(parts[0], parts[1]) : Key2.of(parts[0]);
	}

	public String getName() {
		return name;
	}

	public String getSubKey() {
		return subKey;
	}

	public String getSubKeyWithIndex() {
		if (index > NO_INDEX) {
			// Example: sub-key "host" with index 2 gives "host2". With NO_INDEX it gives just
			// "host".
			return subKey + index;
		} else {
			return subKey;
		}
	}

	public Key2 withQualifier(final String qualifier) {
		return new Key2(name, qualifier, subKey, index);
	}

	public Key2 withSubKey(final String subKey) {
		return new Key2(name, qualifier, subKey, index);
	}

	public Key2 withIndex(final int index) {
		return new Key2(name, qualifier, subKey, index);
	}

	/**
	 * Example: name "proxy", qualifier "wifi", sub-key "host", index 0 gives "proxy_wifi.host0".
	 * An empty qualifier or sub-key is dropped together with its separator, but the index is
	 * appended even when there is no sub-key.
	 */
	public String toKeyString() {
		StringBuilder keyStringBuilder = new StringBuilder();
		keyStringBuilder.append(name);
		if (!StringUtils2.isEmpty((CharSequence) qualifier)) {
			keyStringBuilder.append('_');
			keyStringBuilder.append(qualifier);
		}
		if (!StringUtils2.isEmpty((CharSequence) subKey)) {
			keyStringBuilder.append('.');
			keyStringBuilder.append(subKey);
		}
		if (index > NO_INDEX) {
			keyStringBuilder.append(index);
		}
		return keyStringBuilder.toString();
	}

	public String getQualifiedName() {
		return toKeyString();
	}

	@Override
	public String toString() {
		return toKeyString();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Key2 key2 = (Key2) o;

		if (index != key2.index) {
			return false;
		}
		if (subKey != null ? !subKey.equals(key2.subKey) : key2.subKey != null) {
			return false;
		}
		// name is assumed non-null. A null name throws here and in hashCode.
		if (!name.equals(key2.name)) {
			return false;
		}
		// Both qualifiers pass through nullToEmpty first, so null and "" compare equal.
		if (!StringUtils2.nullToEmpty(qualifier).equals(StringUtils2.nullToEmpty(key2.qualifier))) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (qualifier != null ? qualifier.hashCode() : 0);
		result = 31 * result + (subKey != null ? subKey.hashCode() : 0);
		result = 31 * result + index;
		return result;
	}


}
