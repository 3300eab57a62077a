/*
 * Moves a finished trick to the seat that won it. The run first checks that the screen's action
 * token still matches the one captured at scheduling. It then records the winning seat, credits
 * the winner's pot and restacks the trick cards. Next it points every card at an off-screen spot
 * beside that seat and hands it to the matching COLLECT_ owner. Finally it schedules
 * AnimateCardsTask after 0.4 seconds to start the motion.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;
import com.cyvaren.batakplus.BatakGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CollectTrickTask extends Timer.Task {
    final GameScreen screen;
    final String token;
    final BatakGame.SeatPosition seat;

    CollectTrickTask(GameScreen screen, String token, BatakGame.SeatPosition seat) {
        super();
        this.screen = screen;
        this.token = token;
        this.seat = seat;
    }

    @Override public void run() {
        // A changed actionToken means the screen moved on after this task was scheduled, and the
        // task then leaves all state alone.
        if (!token.equals(screen.actionToken)) {
            return;
        }

        screen.allCards.add(seat);

        // The history button is made visible once a trick has been collected.
        if (!screen.historyButton.isVisible()) {
            screen.historyButton.setVisible(true);
        }

        int offset = 0;
        float targetX;
        float targetY;
        float angle;
        BatakGame.SeatPosition newSeat;

        // Each winning seat maps to a turn index from 1 to 4, one hand's pot, an off-screen target
        // and a rotation. For PLAYER4 the cards fly below the bottom edge (targetY = -cardWidth)
        // with no tilt, and for PLAYER2 they fly above the top edge. Any other seat value is a
        // state error.
        switch (seat) {
            case PLAYER1:
                screen.setTurnIndex(1);
                screen.leftHand.setPot(screen.leftHand.getPot() + 1);
                targetX = screen.deskX + screen.cardWidth;
                targetY = screen.screenHeight - screen.cardWidth - screen.uiScale;
                angle = 3f;
                newSeat = BatakGame.SeatPosition.COLLECT_PLAYER1;
                break;

            case PLAYER2:
                screen.setTurnIndex(2);
                screen.topHand.setPot(screen.topHand.getPot() + 1);
                targetX = screen.centerX;
                targetY = screen.screenHeight + screen.cardWidth;
                angle = 11f;
                newSeat = BatakGame.SeatPosition.COLLECT_PLAYER2;
                break;

            case PLAYER3:
                screen.setTurnIndex(3);
                screen.rightHand.setPot(screen.rightHand.getPot() + 1);
                targetX = -screen.cardWidth;
                targetY = screen.screenHeight - screen.cardWidth - screen.uiScale;
                angle = -3f;
                newSeat = BatakGame.SeatPosition.COLLECT_PLAYER3;
                break;

            case PLAYER4:
                screen.setTurnIndex(4);
                screen.bottomHand.setPot(screen.bottomHand.getPot() + 1);
                targetX = screen.centerX;
                targetY = -screen.cardWidth;
                angle = 0f;
                newSeat = BatakGame.SeatPosition.COLLECT_PLAYER4;
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + seat);
        }

        // offset stays 0 on every path, so refreshScores is always called with (true, 0).
        screen.refreshScores(true, offset);
        // Restack the trick cards from z-index 48 upwards, keeping their current order.
        List<Integer> zIndexes = new ArrayList<Integer>();
        zIndexes.add(screen.bidder1.getImage().getZIndex());
        zIndexes.add(screen.bidder2.getImage().getZIndex());
        zIndexes.add(screen.bidder3.getImage().getZIndex());

        if (screen.gameMode != 4) {
            zIndexes.add(screen.bidder4.getImage().getZIndex());
        }

        Collections.sort(zIndexes);
        int zIndex1 = 0;
        int zIndex2 = 0;
        int zIndex3 = 0;
        int zIndex4 = 0;
        int counter = 48;

        // Example: in mode 4, z-indexes bidder1=10, bidder2=5 and bidder3=12 sort to [5, 10, 12].
        // This gives bidder2 48, bidder1 49 and bidder3 50, so the card that was on top stays on
        // top.
        for (int index = 0; index < zIndexes.size(); index++) {
            if (screen.bidder1.getImage().getZIndex() == zIndexes.get(index)) {
                zIndex1 = counter++;
            }

            if (screen.bidder2.getImage().getZIndex() == zIndexes.get(index)) {
                zIndex2 = counter++;
            }

            if (screen.bidder3.getImage().getZIndex() == zIndexes.get(index)) {
                zIndex3 = counter++;
            }

            if (screen.gameMode != 4 && screen.bidder4.getImage().getZIndex() == zIndexes.get(index)) {
                zIndex4 = counter++;
            }
        }

        screen.bidder1.getImage().setZIndex(zIndex1);
        screen.bidder2.getImage().setZIndex(zIndex2);
        screen.bidder3.getImage().setZIndex(zIndex3);

        if (screen.gameMode != 4) {
            screen.bidder4.getImage().setZIndex(zIndex4);
            screen.bidder4.setAlpha(1.0f);
            screen.bidder4.setTargetX(targetX);
            screen.bidder4.setTargetY(targetY);
            screen.bidder4.setTargetRotation(angle);
            screen.bidder4.setOwner(newSeat);
        }

        // Alpha is forced to 1 so every trick card is fully visible while it travels.
        screen.bidder3.setAlpha(1.0f);
        screen.bidder3.setTargetX(targetX);
        screen.bidder3.setTargetY(targetY);
        screen.bidder3.setTargetRotation(angle);
        screen.bidder3.setOwner(newSeat);
        screen.bidder2.setAlpha(1.0f);
        screen.bidder2.setTargetX(targetX);
        screen.bidder2.setTargetY(targetY);
        screen.bidder2.setTargetRotation(angle);
        screen.bidder2.setOwner(newSeat);
        screen.bidder1.setAlpha(1.0f);
        screen.bidder1.setTargetX(targetX);
        screen.bidder1.setTargetY(targetY);
        screen.bidder1.setTargetRotation(angle);
        screen.bidder1.setOwner(newSeat);
        // AnimateCardsTask reads this task's token and screen, so its staleness check compares
        // against the same token.
        Timer.schedule(new AnimateCardsTask(this), 0.4f);
    }
}
