/*
 * Checks the request body rule: NetworkImpl.addEZ marks the params and JsonRequestBodyConverter
 * turns them into the bytes written to the wire. With both encode and zip set, the body is gzipped
 * coded text that Encrypt.readNetStream reads back, with or without one flag it is plain UTF-8
 * JSON, and either way the flag keys are stripped before sending. Unmarked params give an empty
 * body.
 */
package com.game.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sdk.util.Encrypt;

import java.io.ByteArrayInputStream;

import okio.Buffer;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request wire rule shared by NetworkImpl.addEZ and JsonRequestBodyConverter. */
@RunWith(RobolectricTestRunner.class)
public class RequestWireTest {

    private static byte[] send(boolean encode, boolean zip) throws Exception {
        // The non-ASCII password checks that the text survives the UTF-8 encode and decode round
        // trip.
        JSONObject params = new JSONObject().put("username", "player1").put("password", "密码1");
        NetworkImpl.addEZ(params, encode, zip);
        RequestBody body = new JsonRequestBodyConverter<String>().convert(params.toString());
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readByteArray();
    }

    @Test
    public void bothFlagsSendGzippedCodeThatReadsBack() throws Exception {
        byte[] body = send(true, true);
        // 0x1f 0x8b is the gzip header, so the body really is gzipped.
        assertEquals((byte) 0x1f, body[0]);
        assertEquals((byte) 0x8b, body[1]);
        JSONObject back = new JSONObject(Encrypt.readNetStream(new ByteArrayInputStream(body), true, true));
        assertEquals("player1", back.getString("username"));
        assertEquals("密码1", back.getString("password"));
        // The flag keys only steer the converter; they must not appear in what the server reads.
        assertFalse(back.has("isEncode") || back.has("isZip"));
    }

    @Test
    public void oneFlagOrNoneSendsPlainJsonWithoutFlags() throws Exception {
        // Each pair is {encode, zip}; only both true switches to the coded gzip form.
        for (boolean[] flags : new boolean[][]{{true, false}, {false, true}, {false, false}}) {
            JSONObject sent = new JSONObject(new String(send(flags[0], flags[1]), "UTF-8"));
            assertEquals("player1", sent.getString("username"));
            assertFalse(sent.has("isEncode") || sent.has("isZip"));
        }
    }

    @Test
    public void computeDataWithoutZipGivesTheCode() throws Exception {
        String json = new JSONObject().put("username", "player1").toString();
        // Without zip, computeData yields only the coded text, and Encrypt.decode turns it back
        // into the same JSON.
        assertEquals(json, Encrypt.decode(new String(Encrypt.computeData(json, true, false), "UTF-8")));
    }

    @Test
    public void bodyWithoutFlagsGoesOutEmpty() throws Exception {
        RequestBody body = new JsonRequestBodyConverter<String>().convert(new JSONObject().put("a", 1).toString());
        // Without addEZ's marking the converter writes nothing, while addEZ with both flags false
        // still gives plain JSON.
        assertTrue(body.contentLength() == 0);
    }
}
