// Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by any registry: only the members this app calls.
package me.yokeyword.fragmentation;

/**
 * Marks a fragment that a {@link SupportActivityDelegate} can load and start. Every
 * implementation must be an androidx Fragment. The app calls no member of it.
 */
public interface ISupportFragment {
}
