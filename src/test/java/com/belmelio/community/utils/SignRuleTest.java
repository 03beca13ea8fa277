/*
 * Checks the request signature from Converter.listAddSign on a four-key map. The returned list
 * must hold a "sign" entry equal to the MD5 hex of the literal "zdst" followed by key=value pairs,
 * joined with "#", in key order ignoring case. Empty and null values are written as one space.
 */
package com.belmelio.community.utils;

import static org.junit.Assert.assertEquals;

import com.belmelio.community.model.Params;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The signing rule that every request rests on: Converter.listAddSign. */
public class SignRuleTest {

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // A signum of 1 keeps the digest positive, and %032x pads it with leading zeros to 32
        // lowercase hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signCoversKeysSortedIgnoringCaseWithBlankAsSpace() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("b", 2);
        map.put("A", "1");
        map.put("c", "");
        map.put("d", null);
        List<Params> list = Converter.listAddSign(map);

        Params sign = list.stream().filter(p -> p.getKey().equals("sign")).findFirst().get();
        // The keys sort as A, b, c, d; c is "" and d is null, so both become a space, giving
        // zdstA=1#b=2#c= #d= before hashing.
        assertEquals(md5("zdstA=1#b=2#c= #d= "), sign.getValue());
    }
}
