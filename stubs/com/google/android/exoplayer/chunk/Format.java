// Stand-in for the ExoPlayer 1.x library type chunk.Format (not served by Maven Central): the format of a media
// chunk. The project only passes it through listener signatures.
package com.google.android.exoplayer.chunk;

public class Format {
}
