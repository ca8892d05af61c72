/*
 * Builds the two secret-based pieces of a request, the encrypted payload and its signature, both
 * derived from NetPublicConstant.Client_Secret_Value.
 */
package com.dalmenix.sunsun.utils;

import android.util.Base64;

import com.dalmenix.sunsun.constants.NetPublicConstant;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packs the user params of a request: dataEncrypt turns them into a JSON object (values as text, null
 * values left out), encrypts it with AES (ECB, PKCS5) keyed by the MD5 of the client secret and gives
 * Base64 text; getMD5Sign is the lowercase hex MD5 of its arguments followed by the client secret.
 */
public class ParamDeal
{
    public String dataEncrypt(Map<String, Object> params)
    {
        JSONObject json = new JSONObject();
        try
        {
            for (Map.Entry<String, Object> e : params.entrySet())
            {
                // Null values are omitted rather than sent as "null"; others become text, so 5 is
                // sent as "5".
                if (e.getValue() != null)
                    json.put(e.getKey(), String.valueOf(e.getValue()));
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // An MD5 digest is 16 bytes, which makes an AES-128 key.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(NetPublicConstant.Client_Secret_Value), "AES"));
            // NO_WRAP keeps the Base64 on one line.
            return Base64.encodeToString(cipher.doFinal(json.toString().getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            // Any failure, JSON or crypto, surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public String getMD5Sign(String time, String typeKey, String data, String clientId, String notifyId)
    {
        // Joined with no separators, so argument order matters and a null argument adds the text
        // null.
        return Sha1Md5Util.MD5(time + typeKey + data + clientId + notifyId + NetPublicConstant.Client_Secret_Value);
    }

    private static byte[] md5(String text)
    {
        try
        {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
