/*
 * Second step of collecting a trick. If the screen's action token is unchanged, it plays the
 * collect cue and starts the animation of each trick card toward the target that CollectTrickTask
 * gave it.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.utils.Timer;

class AnimateCardsTask extends Timer.Task {
    final CollectTrickTask collectTrick;

    AnimateCardsTask(CollectTrickTask collectTrick) {
        super();
        this.collectTrick = collectTrick;
    }

    @Override public void run() {
        if (!collectTrick.token.equals(collectTrick.screen.actionToken)) {
            return;
        }

        collectTrick.screen.playCueSound("kartTopla");

        // With gameMode 4, bidder4 takes no part in the trick, so it is not animated.
        if (collectTrick.screen.gameMode != 4) {
            collectTrick.screen.bidder4.animateTo(collectTrick.screen.cardScale, 8, 2);
        }

        collectTrick.screen.bidder3.animateTo(collectTrick.screen.cardScale, 7, 2);
        collectTrick.screen.bidder2.animateTo(collectTrick.screen.cardScale, 6, 2);
        collectTrick.screen.bidder1.animateTo(collectTrick.screen.cardScale, 5, 2);
    }
}
