/*
 * Moves an actor along an ellipse around a fixed center, starting from the actor's angle around
 * that center at the first update. Over the duration it covers speed full turns, clockwise for a
 * positive speed, and it can turn the actor to follow the path. Build it with the static
 * factories, which set every field before the action runs.
 */
package com.cyvaren.batakplus;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class OrbitAction extends TemporalAction {

    private float speed;
    private boolean rotateWithPath;
    private Vector2 center;
    private float startAngle;
    private float radiusX, radiusY;
    private boolean initialized;

    /**
     * Circular orbit with linear timing.
     */
    public static OrbitAction create(float x, float y, float radius, float speed, boolean rotateWithPath, float seconds) {
        return createWithInterpolation(x, y, radius, radius, speed, rotateWithPath, seconds, Interpolation.linear);
    }

    public static OrbitAction createWithInterpolation(float x, float y, float radiusX, float radiusY,float speed, boolean rotateWithPath, float seconds, Interpolation interpolation) {
        OrbitAction action = new OrbitAction();
        action.setRadii(radiusX, radiusY);
        action.setDuration(seconds);
        action.setPosition(x, y);
        // Cleared so the first update reads the start angle from the actor's position at that
        // moment, not at creation time.
        action.initialized = false;
        action.setSpeed(speed);
        action.setRotateWithPath(rotateWithPath);
        action.setInterpolation(interpolation);
        return action;
    }

    @Override
    protected void begin() {
    }

    protected void setSpeed(float speed) {
        // Negated so a positive speed lowers the angle, which is clockwise with libGDX's y-up
        // axis.
        this.speed = -speed;
    }

    public void setRadii(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    protected void setRotateWithPath(boolean rotateWithPath) {
        this.rotateWithPath = rotateWithPath;
    }

    protected void setPosition(float x, float y) {
        this.center = new Vector2(x, y);
    }

    @Override
    protected void update(float percent) {
        // Start the orbit from the actor's current angle around the center
        if (!initialized) {
            Vector2 pos = new Vector2(actor.getX(),actor.getY());
            Vector2 rel = pos.sub(center);
            // Vector2.angle gives degrees counterclockwise from the positive x axis, in the range
            // 0 to 360.
            this.startAngle = (float)Math.toRadians(rel.angle());
            initialized = true;
        }
        // Speed counts full turns over the whole action; with speed 2 (stored as -2), percent 0.25
        // moves half a turn clockwise, and percent 1 ends two turns later back at the start angle.
        float actualSpeed = percent*this.speed;
        float angle = (float)(2*Math.PI*actualSpeed) + this.startAngle;
        this.actor.setPosition(this.center.x + this.radiusX*(float)Math.cos(angle), this.center.y + this.radiusY*(float)Math.sin(angle));
        if (rotateWithPath) {
            // Subtracting 90 degrees lines the actor's rotation up with the direction of travel
            // rather than with the radius.
            this.actor.setRotation((float) Math.toDegrees(angle) - 90);
        }
    }
}
