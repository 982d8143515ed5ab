package com.github.mikephil.charting.interfaces.datasets;

/** Stand-in for the MPAndroidChart library (a renderer): the type of a line data set (LineDataSet). */
public interface ILineDataSet {
}
