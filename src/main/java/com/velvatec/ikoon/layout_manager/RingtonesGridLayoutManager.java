package com.velvatec.ikoon.layout_manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.velvatec.ikoon.model.Ringtone;

import java.util.ArrayList;

/**
 * The grid of the ringtone list. It is given the list it lays out; the grid itself needs only the
 * span count.
 */
public class RingtonesGridLayoutManager extends GridLayoutManager {

    public RingtonesGridLayoutManager(Context context, int spanCount, ArrayList<Ringtone> ringtones) {
        // The two-argument constructor keeps GridLayoutManager's vertical, non-reversed default.
        super(context, spanCount);
    }
}
