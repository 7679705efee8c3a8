// Stands in for iText 5's com.itextpdf.text.io.RandomAccessSource: bytes read by position.
package com.itextpdf.text.io;

import java.io.IOException;

public interface RandomAccessSource {

    int get(long position, byte[] bytes, int off, int len) throws IOException;

    long length() throws IOException;

    void close() throws IOException;
}
