/*
 * Tracks a half-open run of positions from start up to but not including start + count. contains
 * tests membership against getEnd, increment and decrement change the length by one at the end,
 * and setStart moves the run without changing its length.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class CurveRange {

    final EqualizerManager host;

    private int start = 0;
    private int count = 0;

    public CurveRange(EqualizerManager host) {
        this.host = host;
        start = 0;
        count = 0;
    }

    public CurveRange(EqualizerManager host, int start, int count) {
        this.host = host;
        this.start = start;
        this.count = count;
    }

    public boolean contains(int position) {
        // The end is excluded. Example: start 3 and count 2 contain 3 and 4 but not 5.
        return position >= getStart() && position < getEnd();
    }

    public void increment() {
        ++count;
    }

    public void decrement() {
        --count;
    }

    public int getEnd() {
        return start + count;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int value) {
        start = value;
    }

    public int getCount() {
        return count;
    }
}
