/*
 * Keeps a fixed pool of particles and hands them to the registered emitters on each update. Free
 * particles are taken from the front of the free list and given a random velocity and spawn
 * position from the emitter's settings. Each is attached to its emitter and moved back to the free
 * list once it is invisible. All 100 particles are added to the world once, at construction.
 */
package com.raldador.tar.game;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 粒子管理器
 */
public final class ParticleManager {
	private LinkedList freeList;
	private LinkedList activeList;
	private LinkedList emitters;

	private int poolSize;
	
	private World world;

	/**
	 * 构造函数
	 * @param world
	 */
	public ParticleManager(World world) {
		this.world = world;
		this.poolSize = 100;
		initPool();
	}

	private void initPool() {
		emitters = new LinkedList();
		freeList = new LinkedList();
		activeList = new LinkedList();

		// Because every particle is added to the world here, update never adds world objects, and
		// emission is capped by this pool of 100.
		for (int i = 0; i < poolSize; i++) {
			Particle p = new Particle();
			freeList.add(p);
			world.addObject(p);
		}
	}

	/**
	 * Returns a uniform value in [-1, 1), used to jitter position, scale and spin.
	 */
	private static float randomUnit() {
		return (float) (Math.random() * 2 - 1);
	}

	/**
	 * 随机返回 1 或 -1
	 */
	private static float randomSign() {
		return Math.random() >= 0.5 ? 1 : -1;
	}

	/**
	 * 回收所有粒子
	 */
	public final void recycleAll() {
		// Returns every active particle to the pool at once, whatever its remaining lifetime.
		Iterator it = activeList.iterator();
		while (it.hasNext()) {
			Particle p = (Particle) it.next();
			p.removeParent(p.getOwner());
			freeList.add(p);
			it.remove();
		}
	}

	/**
	 * 粒子状态迭代
	 * @param dt
	 */
	public final void update(float dt) {

		Iterator itEmit = emitters.iterator();
		while (itEmit.hasNext()) {
			Emitter emitter = (Emitter) itEmit.next();
			if (!emitter.isEnabled()) {
				continue;
			}

			int target = emitter.emitCount(dt);
			// When the pool runs dry, the rest of this emitter's count is dropped, and later
			// emitters in the list get nothing this update.
			for (int i = 0; i < target; i++) {
				if (freeList.isEmpty()) {
					break;
				}
				Particle p = (Particle) freeList.getFirst();
				freeList.removeFirst();
				activeList.add(p);

				// 粒子发射范围及比例
				float ha = emitter.spread.x;
				float va = emitter.spread.y;
				float da = emitter.spread.z;
				float fa = emitter.spreadRatio;

				// Velocity is sampled inside an ellipsoid with semi-axes ha, va and da. a is drawn
				// first, b is limited by what a leaves, and c by what both leave. With random
				// factors in [0, 1], ha 2 and a 1 give x 0.25, so b is at most sqrt(0.75) times
				// da. A zero axis sets its ratio to 0 to avoid dividing by zero.
				float a = GameUtils.randomFloat(0.0f, 1.0f) * ha * randomSign();
				float x;
				if (ha == 0f) {
					x = 0f;
				} else {
					x = a * a / (ha * ha);
				}
				float b = (float) Math.sqrt((da * da) * (1 - x))
						* GameUtils.randomFloat(0.0F, 1.0F) * randomSign();

				float y = da == 0f ? 0f : b * b / (da * da);
				float c = (float) Math.sqrt((va * va) * (1 - x - y))
						* GameUtils.randomFloat(fa, 1.0F) * randomSign();
				// Components are stored as (a, c, b), so c is the vertical y and b is the depth z.
				SimpleVector vel = new SimpleVector(a, c, b);

				float size = GameUtils.randomFloat(emitter.sizeMin, emitter.sizeMax);
				float lifetime = GameUtils.randomFloat(emitter.lifeMin, emitter.lifeMax);

				// 粒子位置计算
				float rx = emitter.origin.x + emitter.offset.x + emitter.jitter.x * randomUnit();
				float ry = emitter.origin.y + emitter.offset.y + emitter.jitter.y * randomUnit();
				float rz = emitter.origin.z + emitter.offset.z + emitter.jitter.z * randomUnit();

				// 左右受力向
				if (emitter.force.x != 0) {
					// Shifts the spawn point sideways by force.x, at right angles to the velocity
					// in the x-z plane. If vel.x is 0, the shift goes along x, signed by vel.z.
					// With no horizontal velocity there is no shift.
					if (vel.x == 0) {
						if (vel.z != 0) {
							rx += emitter.force.x * (vel.z > 0 ? 1 : -1);
						}
					} else {
						// For vel (1, _, 1) and force.x 2: z is 1 and a1 is about 1.414, so rz
						// falls and rx rises by 1.414. That is a shift of length 2 at right angles
						// to the velocity.
						float z = vel.z / vel.x;
						float a1 = (float) Math.sqrt(Math.pow(emitter.force.x, 2.0)/(Math.pow(z, 2.0)+1));
						float x1 = a1 * (vel.x > 0 ? -1 : 1);
						float z1 = z * (-1) * x1;
						rz += x1;
						rx += z1;
					}
				}
				// 上下受力向
				if (emitter.force.y != 0) {
					if (vel.x == 0 && vel.y == 0) {
		
					} else {
						// Adds an offset of length force.y along the normalized (vel.x, vel.y)
						// direction, applied to rx and rz.
						float x1 = (float) (vel.x * emitter.force.y / Math.sqrt(Math.pow(vel.x, 2.0) + Math.pow(vel.y, 2.0)));
						float y1 = (float) (vel.y * emitter.force.y / Math.sqrt(Math.pow(vel.x, 2.0) + Math.pow(vel.y, 2.0)));
						rx += x1;
						rz += y1;
					}
				}
				// 前后受力向
				if (emitter.force.z != 0) {
					if (vel.x == 0 && vel.y == 0 && vel.z == 0) {
		
					} else {
						// Moves the spawn point by force.z along the full normalized velocity,
						// e.g. vel (3, 0, 4) with force.z 10 adds (6, 0, 8).
						float x1 = (float) (vel.x * emitter.force.z / Math.sqrt(Math.pow(vel.x, 2.0) + Math.pow(vel.y, 2.0) + Math.pow(vel.z, 2.0)));
						float y1 = (float) (vel.y * emitter.force.z / Math.sqrt(Math.pow(vel.x, 2.0) + Math.pow(vel.y, 2.0) + Math.pow(vel.z, 2.0)));
						float z1 = (float) (vel.z * emitter.force.z / Math.sqrt(Math.pow(vel.x, 2.0) + Math.pow(vel.y, 2.0) + Math.pow(vel.z, 2.0)));
						rx += x1;
						rz += z1;
						ry += y1;
					}
				}

				// 粒子缩放级别
				float scale = emitter.scaleBase + emitter.scaleJitter * randomUnit();

				// 粒子旋转角度
				float angle = 0;
				// The angle comes from GameUtils.randomInt(0, 360) as a whole number.
				if (emitter.randomAngle) {
					angle = GameUtils.randomInt(0, 360);
				}

				// 粒子旋转角速度变化
				float spinX = emitter.spinBase.x + emitter.spinJitter.x * randomUnit();
				float spinY = emitter.spinBase.y + emitter.spinJitter.y * randomUnit();
				float spinZ = emitter.spinBase.z + emitter.spinJitter.z * randomUnit();
				p.spawn(emitter, size, lifetime, new SimpleVector(rx, ry, rz),
						scale, angle, emitter.frame,
						new SimpleVector(spinX, spinY, spinZ),
						emitter.fadeIn, emitter.fadeOut,
						emitter.alphaStart,
						emitter.alphaEnd, emitter.duration,
						emitter.layer);
				emitter.addChild(p);
				p.setVelocity(vel.x, vel.y, vel.z);
			}
		}

		// Runs after emission, so newly spawned particles also advance this frame. Any particle
		// whose visibility is off after update goes back to the free list.
		Iterator it = activeList.iterator();
		while (it.hasNext()) {
			Particle p = (Particle) it.next();
			p.update(dt);
			if (!p.getVisibility()) {
				p.removeParent(p.getOwner());
				freeList.add(p);
				it.remove();
			}
		}

	}

	/**
	 * 粒子放射器
	 * @param emitter
	 */
	public final void addEmitter(Emitter emitter) {
		emitters.add(emitter);
	}

}
