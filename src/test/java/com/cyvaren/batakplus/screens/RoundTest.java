package com.cyvaren.batakplus.screens;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    @Test
    public void auctionRoundInMode1() {
        TableDriver table = TableDriver.start(1);
        assertEquals(1, table.playRound("karo"));
        System.out.println(table.phone.show());
    }
}
