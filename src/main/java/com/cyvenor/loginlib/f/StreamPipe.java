/*
 * Pairs an output stream for writing bytes with an input stream for reading them back.
 */
package com.cyvenor.loginlib.f;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamPipe {

    OutputStream openOutput();

    InputStream openInput();

}
