/*
 * A subclass of u whose a method updates a reader of type a. A reader of type h is handed to its o
 * method. Any other reader has its peeked state moved from 13, 12 or 14 to 9, 8 or 10, and any
 * other state throws an IllegalStateException.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b
  extends u
{
  private static final String[] z = {
    decode(""), decode(""), decode(""), decode("")
  };

  // XOR-decodes a stored message fragment with the repeating five-value key
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int n = 0; n < cs.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0:
        key = 27;
        break;
      case 1:
        key = 32;
        break;
      case 2:
        key = 76;
        break;
      case 3:
        key = 35;
        break;
      default:
        key = 44;
        break;
      }
      cs[n] = (char)(key ^ cs[n]);
    }
    return new String(cs).intern();
  }

  @Override
  public final void a(a reader)
  {
    if ((reader instanceof h))
    {
      ((h)reader).o();
      return;
    }
    int peeked = reader.i;
    // A cached state of 0 is first filled in by a.access$5000 before the checks run.
    if (peeked == 0) {
      peeked = a.access$5000(reader);
    }
    if (peeked == 13)
    {
      reader.i = 9;
      return;
    }
    if (peeked == 12)
    {
      reader.i = 8;
      return;
    }
    if (peeked == 14)
    {
      reader.i = 10;
      return;
    }
    // For any other state, the message is built by joining the z fragments with the results of
    // reader.f(), a.access$5100, reader.u() and reader.q().
    throw new IllegalStateException(new StringBuilder(z[2]).append(reader.f()).append(z[0]).append(a.access$5100(reader)).append(z[1]).append(reader.u()).append(z[3]).append(reader.q()).toString());
  }
}
