/*
 * Applies the RC4 stream cipher. buildKeyState runs the key schedule over a fresh 256-byte table,
 * and transform then draws one keystream byte per input byte and XORs it in. Each crypt call
 * rebuilds the table, so the same key restarts the same keystream, and running crypt again on the
 * output restores the input.
 */
package com.pribebex.library;

public class Rc4Cipher {
	private static byte[] buildKeyState(String key) {
		byte[] stateBuffer = null;

		byte[] kBuffer = key.getBytes();
		stateBuffer = new byte[256];
		for (int i = 0; i < 256; i++) {
			stateBuffer[i] = (byte)i;
		}
		// An empty key yields null rather than a table, so any non-empty input needs a non-empty
		// key.
		if (kBuffer == null || kBuffer.length == 0) {
			stateBuffer = null;
			return stateBuffer;
		} else {
			int j = 0;
			int position = 0;
			for (int i = 0; i < 256; i++) {
				// For the key ab at i=0: j = (0+97+0)&0xff = 97, so S[0] and S[97] swap. position
				// then wraps back to 0 after every key-length steps.
				j = (j + (kBuffer[position] & 0xff) + (stateBuffer[i] & 0xff)) & 0xff;

				byte temp = stateBuffer[i];
				stateBuffer[i] = stateBuffer[j];
				stateBuffer[j] = temp;

				position++;
				position %= kBuffer.length;
			}
		}
		return stateBuffer;
	}
	
	public static byte[] crypt(byte[] str, String key) {
		byte[] decodeStr = null;

		// A null str or a null key returns null without building any table.
		if (str != null && key != null) {
			decodeStr = transform(str, key);
		}
		return decodeStr;
	}
	
	private static byte[] transform(byte[] str, String key) {
		byte[] stateBuffer = buildKeyState(key);
		byte[] result = new byte[str.length];
		int i = 0, j = 0, t, k;
		for (int position = 0; position < str.length; position++) {
            i = (i + 1) & 0xff;
            j = (j + (stateBuffer[i] & 0xff)) & 0xff;
            
            byte temp = stateBuffer[i];
			stateBuffer[i] = stateBuffer[j];
			stateBuffer[j] = temp;
            
            t = ((stateBuffer[i] & 0xff) + (stateBuffer[j] & 0xff)) & 0xff;
            k = stateBuffer[t];
            result[position] = (byte)(str[position] ^ k);
        }
        return result;
	}
}
