/*
 * Converts int, long and double values to and from fixed-width byte arrays, 4 bytes for int and 8
 * for long and double. The loops write the most significant byte first, and reverseBytes reverses
 * the array whenever isLittleEndian is false. Doubles go through their raw IEEE bit pattern as a
 * long.
 */
package com.common.lib.io;

import java.util.Arrays;

public class ByteConverter {
   public static byte[] intToBytes(int value, boolean isLittleEndian) {
      byte[] ret = new byte[4];

      for(int i = 0; i < ret.length; ++i) {
         // For 0x01020304 this gives {1,2,3,4}. With isLittleEndian false the result becomes
         // {4,3,2,1}.
         ret[i] = (byte)(value >>> (ret.length - 1 - i) * 8 & 255);
      }

      if(!isLittleEndian) {
         reverseBytes(ret);
      }

      return ret;
   }

   public static int bytesToInt(byte[] value, int position, boolean isLittleEndian) {
      // If fewer than four bytes remain, the copy is padded with zeros. A position beyond the
      // array length throws.
      byte[] buffer = Arrays.copyOfRange(value, position, position + 4);
      if(!isLittleEndian) {
         reverseBytes(buffer);
      }

      // buffer[0] is left unmasked because its sign bits are shifted out of the int anyway.
      return buffer[0] << 24 | (buffer[1] & 255) << 16 | (buffer[2] & 255) << 8 | buffer[3] & 255;
   }

   public static byte[] longToBytes(long value, boolean isLittleEndian) {
      byte[] ret = new byte[8];

      for(int i = 0; i < ret.length; ++i) {
         ret[i] = (byte)((int)(value >>> (ret.length - 1 - i) * 8 & 255L));
      }

      if(!isLittleEndian) {
         reverseBytes(ret);
      }

      return ret;
   }

   public static final long bytesToLong(byte[] value, int position, boolean isLittleEndian) {
      byte[] buffer = Arrays.copyOfRange(value, position, position + 8);
      if(!isLittleEndian) {
         reverseBytes(buffer);
      }

      return ((long)buffer[0] << 56 | (255L & (long)buffer[1]) << 48 | (255L & (long)buffer[2]) << 40 | (255L & (long)buffer[3]) << 32 | (255L & (long)buffer[4]) << 24 | (255L & (long)buffer[5]) << 16 | (long)(255 & buffer[6]) << 8 | (long)buffer[7] & 255L) & -1L;
   }

   public static byte[] doubleToBytes(double value, boolean isLittleEndian) {
      long longValue = Double.doubleToLongBits(value);
      return longToBytes(longValue, isLittleEndian);
   }

   public static double bytesToDouble(byte[] value, int position, boolean isLittleEndian) {
      long longValue = bytesToLong(value, position, isLittleEndian);
      return Double.longBitsToDouble(longValue);
   }

   public static void reverseBytes(byte[] b) {
      // Works in place. In an odd-length array the middle byte stays where it is.
      for(int i = 0; i < b.length / 2; ++i) {
         byte temp = b[i];
         b[i] = b[b.length - i - 1];
         b[b.length - i - 1] = temp;
      }

   }
}
