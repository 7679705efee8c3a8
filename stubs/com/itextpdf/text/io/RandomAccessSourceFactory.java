// Stands in for iText 5's com.itextpdf.text.io.RandomAccessSourceFactory: a source over a RandomAccessFile.
package com.itextpdf.text.io;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessSourceFactory {

    public RandomAccessSource createSource(final RandomAccessFile raf) {
        return new RandomAccessSource() {
            @Override
            public int get(long position, byte[] bytes, int off, int len) throws IOException {
                raf.seek(position);
                return raf.read(bytes, off, len);
            }

            @Override
            public long length() throws IOException {
                return raf.length();
            }

            @Override
            public void close() throws IOException {
                raf.close();
            }
        };
    }
}
