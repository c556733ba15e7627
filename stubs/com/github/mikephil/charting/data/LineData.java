// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(ILineDataSet... dataSets) {
        // A fixed-size list over the given array here, where the library copies the sets into a
        // growable list.
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<ILineDataSet> getDataSets() { return dataSets; }
}
