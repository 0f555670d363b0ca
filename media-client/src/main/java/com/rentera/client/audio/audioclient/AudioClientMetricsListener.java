package com.rentera.client.audio.audioclient;

/**
 * Receives client metrics (AUDIO_*_METRIC_*) with a value for each.
 */
public interface AudioClientMetricsListener {
    /**
     * The arrays are parallel: values[i] is the value for metrics[i].
     */
    void onMetrics(int[] metrics, double[] values);
}
