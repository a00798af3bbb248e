/*
 * Lets a host ask a fragment to clear its current list selection.
 */
package com.fentalix.onlinemusic;

public interface UnSelectFun {
    void unSelectItem();
}
