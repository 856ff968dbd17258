/*
 * Holds one light mesh's swing state: its angular speed, the angle limits, the current angle, and
 * a sign of 1 or -1 that SceneBuilder.animateLights flips whenever the angle leaves the limits.
 */
package com.raldador.tar.game;

import com.threed.jpct.Object3D;

final class LightAnimator {
    final SceneBuilder owner;

    Object3D mesh;

    float speed;

    float minAngle, maxAngle;

    float direction;
    float angle;

    LightAnimator(final SceneBuilder owner, final Object3D mesh,
            final float speed, final float minAngle, final float maxAngle) {
        this.owner = owner;
        this.mesh = mesh;
        this.speed = speed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        direction = 1;
        angle = 0;
    }
}
