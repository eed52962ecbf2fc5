// Stand-in for MCEF's cursor change listener.
package com.cinemamod.mcef;

public interface MCEFCursorChangeListener {
    void onCursorChange(int cursorType);
}
