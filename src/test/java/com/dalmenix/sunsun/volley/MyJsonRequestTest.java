/*
 * Sends MyJsonRequest objects through the app's default request queue to a backend stub and
 * records whatever reaches the listeners in answers, in arrival order. A success adds the parsed
 * list. A failure adds the exception and then its code, which is why the tests read indexes 0 and
 * 1. Every send blocks until something has arrived. The tests change the shared client secret to
 * provoke a refused signature and then put it back.
 */
package com.dalmenix.sunsun.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.beans.ConfigBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.network.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyJsonRequestTest
{
    private Backend backend;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void start()
    {
        backend = Backend.start();
    }

    @After
    public void stop()
    {
        backend.stop();
        // Client_Secret_Value is a static read by every later request, so it is reset here even
        // when a test fails before restoring it itself.
        NetPublicConstant.Client_Secret_Value = "YOUR_CLIENT_SECRET";
    }

    private void send(String type)
    {
        // The builder's type argument ArrayList<ConfigBean> is the type onResponse receives, which
        // is why the success test can cast answers.get(0) to a list of ConfigBean.
        HttpRequest.getDefaultRequestQueue().add(new MyJsonRequest.Builder<ArrayList<ConfigBean>>()
                .typeKey(type).apiVer("100").param("page_no", 1)
                .requestListener(new XRequestListener<ArrayList<ConfigBean>>()
                {
                    @Override
                    public void onResponse(ArrayList<ConfigBean> response)
                    {
                        answers.add(response);
                    }
                })
                .errorListener(new XErrorListener()
                {
                    @Override
                    public void onErrorResponse(Exception e, int code, String msg)
                    {
                        answers.add(e);
                        answers.add(code);
                    }
                }).build());
        // Returns as soon as anything has arrived; answers is never cleared here, so a second send
        // in the same test must clear it first, as the error test does.
        Await.until(() -> !answers.isEmpty());
    }

    @Test
    public void answerReachesTheListenerAsItsType()
    {
        send("BY_Config_app");
        List<?> config = (List<?>) answers.get(0);
        ConfigBean first = (ConfigBean) config.get(0);
        // Compares against the backend store's own config rows, so the test follows whatever data
        // the store holds rather than fixed values.
        assertEquals(backend.store.list("config").get(0).getAsJsonObject().get("value").getAsString(), first.getValue());
        assertEquals(backend.store.list("config").size(), config.size());
    }

    @Test
    public void refusedSignAndUnknownTypeReachTheErrorListener()
    {
        // With a secret the backend does not expect, the request is refused with code 40001 and
        // the failure goes to the error listener.
        NetPublicConstant.Client_Secret_Value = "another secret";
        send("BY_Config_app");
        assertTrue(answers.get(0) instanceof CodeErrorException);
        assertEquals(40001, answers.get(1));

        NetPublicConstant.Client_Secret_Value = "YOUR_CLIENT_SECRET";
        answers.clear();
        // An unknown type key also arrives as a CodeErrorException, this time with code 40004.
        send("BY_No_such_type");
        assertTrue(answers.get(0) instanceof CodeErrorException);
        assertEquals(40004, answers.get(1));
    }
}
