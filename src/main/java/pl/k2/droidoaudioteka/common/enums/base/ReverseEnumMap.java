/*
 * Builds a key-to-constant HashMap for an EnumConverter enum by calling convert() on every
 * constant, so lookups need no scan.
 */
package pl.k2.droidoaudioteka.common.enums.base;

import java.util.HashMap;
import java.util.Map;

public class ReverseEnumMap<T, V extends Enum<V> & EnumConverter<T, V>> {
	private Map<T, V> map = new HashMap<T, V>();

	@SuppressWarnings("rawtypes")
	public ReverseEnumMap(Class<V> valueType) {
		// Constants are visited in declaration order, so if two return the same key, the later one
		// wins.
		for (Enum e : valueType.getEnumConstants()) {
			map.put((T) ((EnumConverter) e).convert(), (V) e);
		}
	}

	/**
	 * Returns null for a key no constant produced.
	 */
	public V get(T num) {
		return map.get(num);
	}
}
