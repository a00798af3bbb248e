/*
 * Declares a public adapter class with no fields or methods.
 */
package com.fentalix.onlinemusic.localmusic.adapters;

public class MusicAdapter {
}
