/*
 * Keeps a pool of Missile objects that share one loaded missile mesh and one two-triangle shadow
 * quad. init loads the texture and mesh and creates five missiles up front. fire reuses the first
 * inactive missile, or grows the pool when all are in flight, and launches it 3 units ahead of the
 * given distance. update advances only active missiles.
 */
package com.raldador.tar.game;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MissileManager {
    private Object3D missileModel;
    private Object3D shadowModel;
    private GameView host = null;
    /**
     * A CopyOnWriteArrayList lets fire append while update iterates, because iterators walk a
     * snapshot.
     */
    private CopyOnWriteArrayList missiles = null;
    /**
     * While true, update skips its whole pass.
     */
    private boolean adding = false;

    public MissileManager(GameView host2) {
        this.host = host2;
        this.missiles = new CopyOnWriteArrayList();
        init();
    }

    private void init() {
        TextureManager tm = TextureManager.getInstance();
        // The texture is loaded once per process under this name and reused afterwards.
        if (!tm.containsTexture("item_missile_tex.jpg")) {
            Texture texture = new Texture(GameUtils.openRawResource2("item_missile_tex.jpg"));
            texture.enable4bpp(true);
            tm.addTexture("item_missile_tex.jpg", texture);
        }
        this.missileModel = Loader.loadSerializedObject(GameUtils.openRawResource2("item_missile.ser"));
        this.missileModel.setTexture("item_missile_tex.jpg");
        this.missileModel.build();
        // The corners form a flat 2 × 6.2 quad in the XZ plane at y = 0; the two triangles share
        // v1 and v3 and their UVs span the whole texture.
        SimpleVector v4 = new SimpleVector(-1.0f, 0.0f, 3.1f);
        SimpleVector v3 = new SimpleVector(-1.0f, 0.0f, -3.1f);
        SimpleVector v2 = new SimpleVector(1.0f, 0.0f, -3.1f);
        SimpleVector v1 = new SimpleVector(1.0f, 0.0f, 3.1f);
        this.shadowModel = new Object3D(2);
        this.shadowModel.addTriangle(v1, 1.0f, 0.0f, v4, 0.0f, 0.0f, v3, 0.0f, 1.0f);
        this.shadowModel.addTriangle(v1, 1.0f, 0.0f, v3, 0.0f, 1.0f, v2, 1.0f, 1.0f);
        this.shadowModel.setTexture("CarViewShadow");
        this.shadowModel.setTransparency(255);
        this.shadowModel.build();
        // Each new Missile adds its own body and shadow meshes to the host world.
        for (int i = 0; i < 5; i++) {
            this.missiles.add(new Missile(this.missileModel, this.shadowModel, this.host));
        }
    }

    public final void update(float dt) {
        if (!this.adding) {
            Iterator it = this.missiles.iterator();
            while (it.hasNext()) {
                Missile m = (Missile) it.next();
                if (m.isActive()) {
                    m.update(dt);
                }
            }
        }
    }

    public final void fire(float distance, float lateral, RoadCar target) {
        Missile missile = null;
        Iterator it = this.missiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Missile m = (Missile) it.next();
            if (!m.isActive()) {
                missile = m;
                break;
            }
        }
        if (missile == null) {
            missile = new Missile(this.missileModel, this.shadowModel, this.host);
            this.adding = true;
            this.missiles.add(missile);
            this.adding = false;
        }
        // Every launch starts 3 units beyond the requested distance.
        missile.launch(distance + 3.0f, lateral, target);
    }
}
