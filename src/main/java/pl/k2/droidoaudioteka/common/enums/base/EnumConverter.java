/*
 * Contract for enums that convert to a key value and back from one.
 */
package pl.k2.droidoaudioteka.common.enums.base;

public interface EnumConverter<T, E extends Enum<E> & EnumConverter<T, E>> {
	public E convert(T key);

	public T convert();
}
