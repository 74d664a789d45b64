/*
 * Runs the area step with location allowed but no fix. A proxy over the location client's listener
 * records each callback and still passes it on. The test checks that the first callback is onFail,
 * that nothing is reported, and that the wheel's pick survives a rotation and is the value saved.
 * Steps one to three are filled over HTTP, so logging in lands on this step.
 */
package com.talreren.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.talreren.common.location.LocationClient;
import com.talreren.common.widget.picker_view.DictionaryBean;
import com.talreren.host.LoginSteps;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.meet.R;
import com.talreren.register.fragment.RegisterStepAreaFragment;
import com.talreren.register.widge.No3dChoicePickerView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Lazy;

import org.junit.Before;
import org.junit.Test;

/**
 * Job C2: on the area step the user allows location; the location SDK runs and finds no fix here, so nothing is
 * reported, the wheel keeps its default place and the user, having turned the phone, goes on with it.
 */
public class AreaWithoutFixTest extends ServerTestBase {

    /**
     * Overrides the base start so the server writes its state to a file that RegisterSteps.saved
     * reads.
     */
    @Before
    @Override
    public void startServer() throws Exception {
        server = RegisterSteps.serverWithState();
    }

    @Test
    public void noFixKeepsTheWheelsDefaultAndGoesOn() throws Exception {
        String phone = "13800000040";
        ServerAccounts accounts = new ServerAccounts(server);
        String token = accounts.login(phone);
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "1", "nickName", "Cy");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "2", "sex", "0");
        accounts.post("baseInfo/baseInfoFill.do", token, "fillStep", "3", "birthday", "1990-01-02");
        LoginSteps.logIn(host, server, phone);
        RegisterSteps.onStep(host, R.id.wheelView);
        No3dChoicePickerView wheel = host.find(R.id.wheelView);
        // The wheel's pick before location is asked for. It must be unchanged after the failure,
        // and it is the value that gets saved.
        List<DictionaryBean> before = wheel.getCurrentSelectedItems();

        host.clickText(host.app().getString(R.string.sure)); // the app's note on why it asks
        RegisterSteps.grantPermissions(host);
        // The proxy goes in after the permission is granted, so callbacks delivered before this
        // point are not recorded.
        List<String> answers = listenToTheAreaStepsLocation();
        assertTrue("the location SDK answers", host.waitUntil(() -> !answers.isEmpty(), 30000));
        assertEquals("without a fix", "onFail", answers.get(0));
        host.settle(Duration.ofSeconds(1));
        assertEquals("no fix is no place to report", 0, server.logCount("member/action/report"));
        assertEquals("no fix: the wheel stays where it was", before, wheel.getCurrentSelectedItems());
        host.rotate();
        RegisterSteps.onStep(host, R.id.wheelView);

        RegisterSteps.tapContinue(host);
        RegisterSteps.onStep(host, R.id.add_photo_layout);
        String saved = RegisterSteps.saved();
        // The key of the wheel's last selected item must be what currLocation holds, with the fill
        // step at 4.
        assertTrue(saved, saved.contains("\"currLocation\":" + before.get(before.size() - 1).key)
                && saved.contains("\"baseInfoFillStep\":4"));
    }

    /** The names of the calls the area step's location listener gets from now on; each still reaches the step. */
    private List<String> listenToTheAreaStepsLocation() throws Exception {
        Fragment step = null;
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterStepAreaFragment) step = f;
        }
        // Reads the Kotlin lazy delegate behind the step's locationClient property. Its getValue
        // returns the client the step itself uses, creating it if it has not been made yet.
        Field lazy = RegisterStepAreaFragment.class.getDeclaredField("locationClient$delegate");
        lazy.setAccessible(true);
        LocationClient client = (LocationClient) ((Lazy<?>) lazy.get(step)).getValue();
        Field listener = LocationClient.class.getDeclaredField("mapLocationListenerWrapper");
        listener.setAccessible(true);
        Object stepsListener = listener.get(client);
        List<String> calls = new CopyOnWriteArrayList<>();
        // Swaps the listener for a proxy that records each method name and then calls the same
        // method on the step's own listener, so the step still reacts. The list is copy-on-write
        // because the test thread reads it while callbacks add to it.
        listener.set(client, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LocationClient.AMapLocationListenerWrapper.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(stepsListener, args);
                }));
        return calls;
    }
}
