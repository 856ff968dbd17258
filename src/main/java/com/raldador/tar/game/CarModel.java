/*
 * Wraps one car for the garage view. A dummy root holds a clone of the first mesh given to create,
 * and the other three cloned meshes hang under that clone. A SpeedTrail label is attached to the
 * root. create builds the whole thing, addToWorld registers every part with a jPCT world, and
 * setShown switches all parts together. update runs each frame for the selected car: it reapplies
 * the scale and advances the label.
 */
package com.raldador.tar.game;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.effect.SpeedTrail;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public final class CarModel extends Object3D {
    public CarInfo car;
    private Object3D body;
    private Object3D stand;
    private Object3D standShadow;
    private Object3D wheels;
    private Object3D shadow;
    private Object3D model;
    public CarView3D view = null;
    private SpeedTrail label = null;

    /**
     * Clones the mesh so each CarModel owns a separate copy under its dummy root; create fills in
     * the remaining parts, and it is the only caller of this private constructor.
     */
    private CarModel(Object3D obj) {
        super(Object3D.createDummyObj());
        this.model = obj.cloneObject();
        addChild(this.model);
    }

    public void update(float dt) {
        // The scale is set again on every frame, so the root stays at 0.81 whatever happened to it
        // between frames.
        setScale(0.81f);
        // label is always assigned in create, which is the only way to obtain an instance.
        label.update(dt);
    }

    public static CarModel create(CarInfo car2, Object3D model2, Object3D body2,
            Object3D wheels2, Object3D shadow2) {
        Object3D b = body2.cloneObject();
        Object3D r = wheels2.cloneObject();
        Object3D s = shadow2.cloneObject();
        CarModel m = new CarModel(model2);
        m.car = car2;
        m.body = b;
        m.wheels = r;
        m.shadow = s;
        m.model.addChild(m.body);
        m.model.addChild(m.wheels);
        m.model.addChild(m.shadow);
        // Moves the shadow 0.01 down so it sits just below the other meshes of the car.
        m.shadow.translate(0.0f, -0.01f, 0.0f);
        m.setScale(0.81f);
        m.label = new SpeedTrail(m.car);
        m.addChild(m.label);
        return m;
    }

    /**
     * jPCT's addChild only links transforms, so the root and each child must also be added to the
     * world one by one; parts that are null are skipped.
     */
    public void addToWorld(World world) {
        world.addObject(this);
        world.addObject(this.model);
        if (this.body != null) {
            world.addObject(this.body);
        }
        if (this.stand != null) {
            world.addObject(this.stand);
            world.addObject(this.standShadow);
        }
        world.addObject(this.wheels);
        world.addObject(this.shadow);
        if (this.label != null) {
            world.addObject(this.label);
        }
    }

    public void setShown(boolean shown) {
        setVisibility(shown);
        this.model.setVisibility(shown);
        if (this.body != null) {
            this.body.setVisibility(shown);
        }
        if (this.stand != null) {
            this.stand.setVisibility(shown);
            this.standShadow.setVisibility(shown);
        }
        this.wheels.setVisibility(shown);
        this.shadow.setVisibility(shown);
        if (this.label != null) {
            // The label stays visible only if it was already visible, so after any setShown(false)
            // a later setShown(true) keeps it hidden.
            this.label.setVisibility(shown && this.label.getVisibility());
        }
    }
}
