package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.manager.DataManager;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void splashRegistersTheDeviceAndOpensHome() throws Exception {
        HomeActivity home = launch();
        assertFalse(DataManager.getInstance().getDeviceIdentifier().isEmpty());
        assertEquals(3, DataManager.getInstance().getStartImgs().size());
        assertFalse(home.isFinishing());
    }
}
