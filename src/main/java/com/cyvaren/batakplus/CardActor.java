/*
 * Represents one playing card as its suit, rank and owning seat, plus the scene2d Image that draws
 * it. Each card keeps a logical position (posX, posY, rotation) separate from a target (targetX,
 * targetY, targetRotation, targetScale). Callers set the targets and then call animateTo, which
 * queues actions that move the image to the target. When the move ends, those actions copy the
 * target into the logical position and can notify a MoveListener with a move id. applyTarget
 * places the image at the logical position with no animation, and reset returns the card to its
 * deck state between deals.
 */
package com.cyvaren.batakplus;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.batakplus.BatakGame.HandPosition;
import com.cyvaren.batakplus.BatakGame.Rank;
import com.cyvaren.batakplus.BatakGame.SeatPosition;
import com.cyvaren.batakplus.BatakGame.Suit;

import java.io.Serializable;

public class CardActor implements Serializable, Cloneable {
    private float targetY;
    /**
     * Called from the move-end action that animateTo queues, with the moveId passed to it; a
     * moveId of 0 never reaches it.
     */
    public interface MoveListener {
        void onMoveEnd(int moveId);
    }
 private boolean visible;
    public Image getImage() {
        return image;
    }

    private float targetX;
    private Image image;
    public MoveListener listener = null;
    private Suit suit;
    private boolean faceUp;
    private Rank value;
    private float targetRotation;
    private SeatPosition owner;
    private HandPosition location;
    /**
     * Logical position: only setPosition, setY, reset and the end of an animateTo move change it,
     * so during an animation it still holds the old spot while the image is moving.
     */
    private float posX;
    private float posY;
    private float rotation;
    /**
     * Scale last animated to; animateTo compares it with targetScale and skips a scale action that
     * would change nothing.
     */
    private float scale;
    private float targetScale;
    private float width;
    private float height;

    public CardActor(SeatPosition owner, Suit suit, Rank value,
               float width, float height) {
        this.owner = owner;
        this.suit = suit;
        this.value = value;
        this.width = width;
        this.height = height;
        // The image is built in the constructor because setVisible and setAlpha use it without a
        // null check.
        createImage();
    }

    private void createImage() {
        if (image != null)
            return;

        // On iOS the image comes from an atlas region named by the suit code joined with the rank
        // value; on other platforms it comes from a texture table indexed by suit index and rank
        // index.
        if (Gdx.app.getType() == Application.ApplicationType.iOS)
            image = new Image(BatakGame.cardsAtlas.findRegion(this.suit.code + this.value.value));
        else
            image = new Image(BatakGame.cardTextures[this.suit.index][this.value.index]);

        image.setSize(width, height);
        // A centered origin makes rotation and scale pivot on the card's middle rather than its
        // bottom-left corner.
        image.setOrigin(Align.center);
    }

    public void setListener(MoveListener listener) {
        this.listener = listener;
    }

    public void setOwner(SeatPosition owner) {
        this.owner = owner;
    }

    public void setTargetRotation(float rot) {
        this.targetRotation = rot;
    }

    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    public void setTargetX(float x) {
        this.targetX = x;
    }

    public void setTargetY(float y) {
        this.targetY = y;
    }

    public void applyTarget() {
        // Uses the logical position, not the targets, so after setPosition this places the image
        // with no animation.
        image.setPosition(posX,posY);
        image.setRotation(rotation);
    }

    public void animateTo(float duration, final int moveId, int speed) {
        Interpolation interpolation = Interpolation.smooth;

        // Speed 0 picks circleOut, 1 and 2 both pick pow2, 3 picks bounceOut, and any other value
        // keeps smooth.
        switch (speed) {
        case 0:
            interpolation = Interpolation.circleOut;
            break;
        case 1:
            interpolation = Interpolation.pow2;
            break;
        case 2:
            interpolation = Interpolation.pow2;
            break;
        case 3:
            interpolation = Interpolation.bounceOut;
            break;
        }

        if (image == null) {
            createImage();
        }

        // Scale is animated only for a positive moveId, and only when targetScale differs from
        // the scale last animated to (1 after reset).
        if (moveId > 0 && image != null && scale != targetScale) {
            image.addAction(Actions.scaleTo(targetScale, targetScale, duration, interpolation));
            scale = targetScale;
        }

        // The rotation runs in parallel with the move, using the same duration and interpolation,
        // so both finish together.
        image.addAction(Actions.rotateTo(targetRotation, duration, interpolation));
        // The sequence runs the block only after moveTo completes; for example, animateTo(0.3f, 5,
        // 0) toward (200, 40) leaves posX 200 and posY 40 after 0.3 s and then calls onMoveEnd(5).
        image.addAction(Actions.sequence(
                        Actions.moveTo(targetX, targetY, duration, interpolation),
                        Actions.run(new Runnable() {
                            public void run() {
                                posX = targetX;
                                posY = targetY;
                                rotation = targetRotation;
                                if (moveId != 0 && listener != null) {
                                    listener.onMoveEnd(moveId);
                                }
                            }
                        })));

    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same Image and listener as this
     * card.
     */
    public CardActor clone() {
        CardActor o = null;
        try {
            o = (CardActor) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            throw new RuntimeException();
        }
        return o;
    }

    public float getRotation() {
        return rotation;
    }

    public float getX ()
    {
        return posX;
    }

    public float getY () {
        return posY;
    }

    public HandPosition getLocation() {
        return location;
    }

    public Rank getValue() {
        return value;
    }

    public SeatPosition getOwner() {
        return this.owner;
    }

    public Suit getSuit() {
        return this.suit;
    }
    public boolean isVisible() {
        return visible;
    }
    public boolean isFaceUp() {
        return faceUp;
    }

    public void reset() {
        this.owner = SeatPosition.DECK;
        this.posX = 0;
        this.posY = 0;
        this.rotation = 0;
        this.scale = 1;
        this.targetX = 0;
        this.targetY = 0;
        this.targetRotation = 0;
        this.targetScale = 1;
        // setVisible dereferences image directly, ahead of the null check below.
        this.setVisible(false);
        this.faceUp = false;
        if (image != null && image.getDrawable() != null)
        {
            image.setZIndex(0);
            image.setScale(1);
            image.setColor(1, 1, 1, 1);
            // Clearing actions also drops any pending move-end block, so an interrupted move
            // neither updates the position nor notifies the listener.
            image.getActions().clear();
        }

        this.location = HandPosition.HAND_DEFAULT;
    }

    /**
     * The targets are zeroed, so a later animateTo without new targets heads to (0, 0) with
     * rotation 0.
     */
    public void setPosition(float posX, float posY, float rot) {
        this.posX = posX;
        this.posY = posY;
        this.rotation = rot;
        this.targetX = 0;
        this.targetY = 0;
        this.targetRotation = 0;
    }

    public void setY(float y) {
        this.posY = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.image.setVisible(visible);
    }

    public void setLocation(HandPosition loc) {
        this.location = loc;
    }

    public void setFaceUp(boolean faceUp) {
        this.faceUp = faceUp;
    }

    public void setAlpha(float alpha) {
        // This changes the image's color in place; reset restores the alpha to 1.
        this.image.getColor().a = alpha;
    }
}
