// Stand-in for the ExoPlayer 1.x library type text.Cue (not served by Maven Central): one caption cue.
// The project only passes it through listener signatures.
package com.google.android.exoplayer.text;

public class Cue {
}
