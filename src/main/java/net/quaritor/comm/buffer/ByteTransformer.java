/*
 * Declares a contract that encodes a DataBuffer into bytes, encrypts and decrypts byte arrays, and
 * takes in received bytes.
 */
package net.quaritor.comm.buffer;

import net.quaritor.mobicontrol.transform.TransformException;

public interface ByteTransformer {
    byte[] encode(DataBuffer buffer) throws TransformException;

    byte[] encrypt(byte[] buffer) throws TransformException;

    byte[] decrypt(byte[] buffer) throws TransformException;

    void process(byte[] recvBytes);
}
