// Stand-in for the ExoPlayer 1.x library type metadata.id3.Id3Frame (not served by Maven Central): one ID3
// metadata frame. The project only passes it through listener signatures.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {
}
