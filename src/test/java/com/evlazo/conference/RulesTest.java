/*
 * Checks the small rules other code relies on: DataUtils.checkData sorting a server reply into its
 * success, fail or nul callback, RegexUtils.isIDNumber, PayResult reading the map Alipay's pay
 * call returns, and the area database GreenDaoManager reads once the main screen has set it up.
 */
package com.evlazo.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.bean.Provice;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.GreenDaoManager;
import com.evlazo.conference.utils.PayResult;
import com.evlazo.conference.utils.RegexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on: reply checking, ID numbers, pay results, the shipped area data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Records which callback checkData called in a one-slot array, because the anonymous listener
     * can only capture effectively final locals. Success is written as "success:msg:jsonLength",
     * fail as "fail:msg" and nul as "nul"; the result stays null if no callback runs.
     */
    private static String outcome(String reply) {
        final String[] got = {null};
        DataUtils.checkData(reply, new DataUtils.CheckDataListener() {
            @Override
            public void success(String json, String msg) {
                got[0] = "success:" + msg + ":" + json.length();
            }

            @Override
            public void fail(String msg) {
                got[0] = "fail:" + msg;
            }

            @Override
            public void nul() {
                got[0] = "nul";
            }
        });
        return got[0];
    }

    @Test
    public void checkDataSortsRepliesByCode() {
        // Code 0 is success, and the json handed over is as long as the whole reply, not only its
        // data part.
        String ok = "{\"code\":0,\"msg\":\"好\",\"data\":{}}";
        assertEquals("success:好:" + ok.length(), outcome(ok));
        assertEquals("fail:验证码错误", outcome("{\"code\":1,\"msg\":\"验证码错误\"}"));
        // A null reply and a reply that is not JSON both go to nul rather than fail.
        assertEquals("nul", outcome(null));
        assertEquals("nul", outcome("<html>"));
    }

    @Test
    public void idNumbersNeedTheirCheckDigit() {
        // The 18-character number ending in X is valid; changing only the last character to 1
        // fails the check digit, and 17 characters fail on length.
        assertTrue(RegexUtils.isIDNumber("11010519491231002X"));
        assertFalse(RegexUtils.isIDNumber("110105194912310021"));
        assertFalse(RegexUtils.isIDNumber("11010519491231002"));
    }

    @Test
    public void payResultReadsTheMapPayTaskReturns() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        raw.put("memo", "用户中途取消");
        raw.put("result", "");
        // The map's values come back unchanged, and an empty result stays an empty string.
        PayResult result = new PayResult(raw);
        assertEquals("6001", result.getResultStatus());
        assertEquals("用户中途取消", result.getMemo());
        assertEquals("", result.getResult());
    }

    @Test
    public void theShippedAreaFileAnswersTheAddressPicker() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // Starting the main screen copies the shipped area data to the place GreenDaoManager
        // reads.
        AppDriver.start(MainActivity.class, null);
        GreenDaoManager area = new GreenDaoManager(app);
        List<Provice> provinces = area.getProvice();
        assertFalse(provinces.isEmpty());
        // Areas form three levels in one table, where each city's parentId is its province's id
        // and counties hang off a city's id in the same way; the loop checks that every city
        // returned belongs to the first province.
        List<Provice> cities = area.getCitys(provinces.get(0).getId().intValue());
        assertFalse(cities.isEmpty());
        for (Provice city : cities) {
            assertEquals(provinces.get(0).getId().intValue(), city.getParentId());
        }
        assertFalse(area.getCounty(cities.get(0).getId().intValue()).isEmpty());
    }
}
