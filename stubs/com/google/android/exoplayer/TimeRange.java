// Stand-in for the ExoPlayer 1.x library type TimeRange (not served by Maven Central): the media time span a
// source can play. The project only passes it through listener signatures.
package com.google.android.exoplayer;

public interface TimeRange {
}
