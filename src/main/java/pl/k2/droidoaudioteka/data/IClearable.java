/*
 * Something whose stored data can be wiped in a single call.
 */
package pl.k2.droidoaudioteka.data;

public interface IClearable {
    void clear();
}
