/*
 * A gold pickup placed on the road; its managing GoldItemManager creates, positions and recycles
 * it. setup picks scale, height offset, value and pickup radius for a type from parallel tables.
 * Once the item is flagged collected, each follow call pulls the model toward the car with an
 * easing factor that grows per call. isNear tests the pickup radius against another object's
 * center.
 */
package com.raldador.tar.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import com.raldador.tar.ai2.GameUtils;

public final class GoldItem
{
    /**
     * Set by the manager when the car passes close enough while blocked or boosting; setup clears
     * it.
     */
    boolean collected;
    private final float easeIn;
    private final float easeOut;
    private final float easeStep;
    private float followLerp;
    private SimpleVector lastCenter;
    private SimpleVector tmpVector;
    private float bobPhase;
    private float bobRange;
    private float bobSpeed;
    private float bobTime;
    GoldItemManager owner;
    SimpleVector wayPosition;
    Object3D model;
    float roadPos;
    float lateralOffset;
    float heightOffset;
    float scale;
    float value;
    /**
     * scales, yOffsets, amounts and radii are indexed by item type, so setup accepts only types 0
     * to 2.
     */
    private final static float scales[] = {
        1.0F, 1.0F, 2.5F
    };

    private final static float yOffsets[] = {
        0.0F, -0F, -0.75F
    };

    private final static int values[] = {
        100, 1000, 10000
    };

    private final static int amounts[] = {
        1, 10, 15
    };

    private final static float radii[] = {
        2.0F, 2.0F, 2.5F
    };

    private float pickupRadius;


    private GoldItem(GoldItemManager owner, Object3D template)
    {
       collected = false;
        easeIn = 0.4F;
        easeOut = 0.6F;
        easeStep = 0.1F;
        followLerp = easeIn;
        lastCenter = null;
        tmpVector = SimpleVector.create();
        bobPhase = 0.0F;
        bobTime = 0.0F;
        wayPosition = new SimpleVector();
        this.owner = owner;
        model = new Object3D(template);
        // Type 0 gives the base scale 1.0, no height offset and value 1 until the manager calls
        // setup again.
        setup(0.0F, 0.0F, 0);
    }

    /**
     * The byte argument is not read; this only delegates to the private constructor.
     */
    GoldItem(GoldItemManager owner, Object3D template, byte marker)
    {
        this(owner, template);
    }

    final void setup(float rPos, float lat, int type)
    {
        roadPos = rPos;
        lateralOffset = lat;
        heightOffset = yOffsets[type];
        scale = scales[type];
        bobRange = 6F * scale;
        bobSpeed = 1.0F * scale;
        // The value comes from amounts, so type 1 is worth 10 and type 2 is worth 15.
        value = amounts[type];
        pickupRadius = radii[type];
        collected = false;
        followLerp = easeIn;
    }

    public final void follow(RoadCar car)
    {
        // a collected item flies towards the car
        if (collected)
        {
            // The factor starts at 0.4 and is capped at 0.6. The first call after collection
            // therefore moves the item 50% of the way to the car, and every later call moves it
            // 60%.
            followLerp += 0.1F;
            followLerp = Math.min(followLerp, easeOut);
            SimpleVector lerpPos = GameUtils.interpolateVector(model.getTransformedCenter(), car.getTransformedCenter(), followLerp);
            lerpPos.y = car.getTransformedCenter().y + 0.75F;
            // The translation is cleared first so the interpolated point becomes the absolute
            // position rather than being added to the old one.
            model.clearTranslation();
            model.setScale(scale);
            model.translate(lerpPos);
        }
    }


    public final boolean isNear(Object3D target)
    {
        // For example, a type 2 item counts as reached when the two centers are at most 2.5 units
        // apart.
        return model.getTransformedCenter().distance(target.getTransformedCenter()) <= pickupRadius;
    }
}
