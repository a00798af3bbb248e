/*
 * Lets callers find resources by position or by name; implementations supply the lookups and
 * contains is built on them.
 */
package mobi.alriro.lib.resource.manager;

import mobi.alriro.lib.resource.WBRes;

/**
 * An indexed list of resources.
 */
public interface WBManager {

    int getCount();

    WBRes getRes(int index);

    WBRes getRes(String name);

    boolean isRes(String name);

    default boolean contains(WBRes res) {
        for (int i = 0; i < getCount(); i++) {
            // This compares identity, so an equal but separate WBRes is not found; each step calls
            // getCount and getRes again.
            if (getRes(i) == res) {
                return true;
            }
        }
        return false;
    }
}
