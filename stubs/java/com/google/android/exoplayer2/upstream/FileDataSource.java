// Stand-in for ExoPlayer 2's FileDataSource (com.google.android.exoplayer2.upstream, calls of
// release 2.12), because ExoPlayer is not served here and is a video renderer. Opening a local file
// checks that it exists and gives its length.
package com.google.android.exoplayer2.upstream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class FileDataSource implements DataSource {

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        File file = path != null ? new File(path) : null;
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("No file at " + dataSpec.uri);
        }
        return file.length();
    }

    @Override
    public void close() {
    }
}
