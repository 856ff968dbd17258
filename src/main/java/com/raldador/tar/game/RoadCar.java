/*
 * Simulates one car driving along a waypoint road and draws it as a jPCT object tree: an invisible
 * dummy root carries the road pose, and a cloned body with wheels and shadow sits under it, plus
 * sprite and particle effects. Type 1 is the player and type 2 an AI car. The place on the road is
 * a waypoint index, distance along that segment, lateral offset and lap count. update turns speed
 * and steer angle into progress along these, and updatePose derives the 3D pose and the race
 * distances from them. An int state code picks speed modes under mask 65280 (256 for bit 1 and
 * boost bit 2, 512 for knock-outs), and stateTimer returns it to nextState. reset leaves running
 * false, so the car only moves after resume.
 */
package com.raldador.tar.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import com.raldador.tar.ai.AiBehavior;
import com.raldador.tar.ai2.CarModels;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.CarConfig;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.Hitbox;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.PlayerSettings;
import com.raldador.tar.data.Segment;
import com.raldador.tar.effect.CarSpeedEffect;
import com.raldador.tar.effect.MotionTween;
import com.raldador.tar.effect.ShieldEffect;
import com.raldador.tar.effect.SpeedTrail;
import com.raldador.tar.effect.TimedSprite;

import speedbase.android.realbotou.com.TerrainUtil;
import speedbase.android.realbotou.com.LevelData;
import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.RoadItemData;
import speedbase.android.realbotou.com.RoadItemGroupData;
import speedbase.android.realbotou.com.WayPoint;

public final class RoadCar extends Object3D implements Comparable {

    /**
     * Cloned body mesh, a child of the dummy root. It is the parent of both wheels, the shadow,
     * the exhaust trail, the smoke emitter and, for the player, the gold counter, so the drift yaw
     * applied to it turns all of these together.
     */
    protected Object3D body;
    protected Object3D wheelLeft;
    protected Object3D wheelRight;
    /**
     * Sits 0.01 in y and 0.2 in z from the body origin. setMode(1) hides it during a launch and
     * resetModel shows it again.
     */
    protected Object3D shadow;
    /**
     * Knock-out kind last passed to setMode. update reads it to choose between a launch (1: tilt
     * about X plus root translation) and a spin about Y (any other value).
     */
    protected int mode;
    /**
     * Lateral offset the AI should hold. placeOnRoad sets it, and aiDrive pins it to the current
     * offset when the car is near a road edge.
     */
    float targetOffset;
    public CarInfo config;
    /**
     * Remaining chained lightning strikes. While lightningTimer runs, one is spent every 0.5 s
     * through strikeLightning.
     */
    private float lightningCharges;
    /**
     * Raw pitch and heading from the previous updatePose call, blended with the new values to
     * soften jumps when the car crosses waypoints.
     */
    private float prevPitch;
    private float prevHeading;
    /**
     * Blended angles that are actually applied to the root's rotation.
     */
    private float smoothedPitch;
    private float smoothedHeading;
    /**
     * Timed effect whose remaining time is set by item contact in checkItems and by ensureShield.
     * For the player, reset gives it a cooldown derived from shieldBonus.
     */
    private AccelerationEffect speedController;
    /**
     * Timed effect started by boost. While its active flag is set, isBlocked returns true, and
     * ensureShield and the player's item contact leave speedController unchanged.
     */
    private DriftEffect hitController;
    /**
     * Spin or launch tween of a knocked-out non-player car. update plays it on the body and drops
     * it when it finishes.
     */
    private MotionTween projectile;
    private TimedSprite goldEffect;
    private TimedSprite itemEffect;
    private TimedSprite itemBigEffect;
    private ParticleEmitter smokeEffect;
    /**
     * Full drift target queued by steerToward and applied by update when steerDelay runs out.
     */
    private float pendingSteer;
    /**
     * Remaining trail pulses. Each time wobbleTimer runs out, one is spent and notifyTrail fires
     * at an offset that alternates between -2 and 2.
     */
    private float wobbleCount;
    /**
     * World point on the road surface, taken from WayPoint.posAside with the negated lateral
     * offset.
     */
    protected SimpleVector position;
    protected float heading;
    protected float pitch;
    /**
     * Yaw relative to the current waypoint's direction, held within ±π/2. Its cosine drives
     * progress along the road and its sine drives drift across it.
     */
    protected float steerAngle;
    /**
     * 1 marks the player, which gets pickups, car contact, HUD and sound hooks. 2 marks an AI car,
     * which aiDrive steers and setMode knocks out.
     */
    public int type = 0;
    /**
     * update moves the car 1000 × speed × deltaTime road units per frame. For example, speed 0.05
     * at deltaTime 0.016 covers 0.8 units.
     */
    public float speed = 0f;
    protected float baseSpeed = 0f;
    /**
     * Speed cap the target speed scales from. For the player, update sets it to
     * config.speedAddition inside a bonus segment and to config.maxSpeed outside one.
     */
    public float maxSpeed = 0f;
    /**
     * Speed that update eases toward: it adds accel linearly below it and removes a share of the
     * excess above it.
     */
    protected float targetSpeed = 0f;
    public float accel = 0f;
    protected float rampRate = 0f;
    protected int unusedCounter = 0;
    public GameView game = null;
    public boolean visible = true;
    /**
     * Mode code. The part under mask 65280 selects the group (256 for the bit-1 and boost bit-2
     * modes, 512 for a knock-out). The low bits carry flags 1 and 2, or the knock-out kind in 517,
     * 518 and 519.
     */
    protected int state = 0;
    protected int nextState = 0;
    /**
     * Below zero means no timed state is pending. Otherwise update counts it down and then copies
     * nextState into state.
     */
    protected float stateTimer = -1;
    /**
     * Completed laps, raised in update each time wayIndex wraps past road.wpCount.
     */
    public int lapCount = 0;
    public int wayIndex = 0;
    /**
     * Progress along the current segment, measured against WayPoint.getLengthByOffset at the car's
     * offset.
     */
    public float distanceOnSegment = 0f;
    /**
     * Offset across the road. update keeps it inside ±road.roadHalfWidth less an edge margin, and
     * posAside receives it negated.
     */
    public float lateralOffset = 0f;
    /**
     * When false, update skips speed, movement, contact and pose work and only ticks item checks,
     * effects and timers. reset clears it and resume sets it.
     */
    private boolean running = true;
    public boolean paused = false;
    public int rank = 0;
    /**
     * Race distance including completed laps, recomputed by updatePose. compareTo ranks cars by
     * it.
     */
    public float distance = 0f;
    /**
     * distance wrapped into one lap. The hitbox, overtaking warnings, bonus zones and the
     * lightning range all use it.
     */
    public float totalDistance = 0f;
    public RoadInfo road = null;
    /**
     * Set on other cars by the player's update. behind marks a lower lap distance than the
     * player's, and warned keeps the warning voice from repeating during one approach.
     */
    private boolean warned = false;
    private boolean behind = false;
    /**
     * Set by disableItems. It stops the player's item pickup, gold pickup and car contact, and
     * makes settleSteer clamp and halve the steer angle instead of easing it.
     */
    private boolean disabled = false;
    /**
     * Makes every contact launch the other car, and makes exitRace do nothing for the player.
     */
    private boolean immune = false;
    /**
     * Seconds before the player can pick up another road item. It is set to 0.5 after each pickup.
     */
    private float collisionCooldown = 0f;
    private TimedSprite bombEffect = null;
    private TimedSprite itemEffectBig = null;
    private TimedSprite lightningEffect = null;
    private SpeedTrail exhaustEffect = null;
    private CarSpeedEffect goldCounter = null;
    private ShieldEffect medalEffect = null;
    /**
     * Drift yaw shown on the body. update eases it toward targetSteer, and while it is large
     * enough it also cuts target speed by driftStrength.
     */
    private float currentSteer = 0f;
    private float targetSteer = 0.0f;
    /**
     * Above zero, the seconds until pendingSteer is applied. -1 means nothing is queued.
     */
    private float steerDelay = -1f;
    private long timeout = 600;
    private long startTime = 0l;
    /**
     * Set for 6 s by startBoost. Only the player's update counts boostTimer down.
     */
    private boolean boosting = false;
    private float boostTimer = 0f;
    /**
     * Header floated above an AI car. It bobs up and down and is hidden while the car is just
     * behind the player.
     */
    protected Object3D billboard = null;
    /**
     * Bob direction (±1) and the seconds until it flips.
     */
    protected int blinkDirection = -1;
    protected float blinkTimer = 1f;
    /**
     * Countdowns for chained trail pulses and lightning strikes. -1 means idle.
     */
    private float wobbleTimer = -1f;
    private float lightningTimer = -1f;
    /**
     * Index in game.driftBonuses where findLane starts its next search.
     */
    private int laneIndex = 0;
    /**
     * Bonus segment the car is inside, or null. findLane keeps it until totalDistance leaves its
     * bounds.
     */
    public Segment currentZone = null;
    /**
     * Road-space hitbox. Its width and height are the car's width and length, centre X is the
     * lateral offset and centre Y is the lap distance.
     */
    private Hitbox roadPosition = new Hitbox();
    /**
     * Point on the road's centre line at the car's progress, refreshed by every running update.
     */
    SimpleVector sidePosition = new SimpleVector();

    /**
     * Makes the first updatePose copy the current angles into the previous ones, so the first
     * frame is not blended with 0.
     */
    private boolean firstUpdate = true;

    /**
     * Chooses lanes for AI cars. aiDrive pauses it while aiDelay is above zero.
     */
    AiBehavior aiController = null;
    /**
     * Seconds left of a sideways swerve, and its direction (+1 or -1). A direction of 0, set by
     * player contact, leaves the offset unchanged while the timer runs out.
     */
    float avoidTimer = 0;
    int avoidDirection = 0;
    /**
     * Set when the nearest overlapping car ahead is the player.
     */
    boolean overtakeFlag = false;
    /**
     * Seconds to the next random lane change. The first one falls between 1 and 6 s.
     */
    float laneChangeTimer = (float) (Math.random() * 5.0 + 1.0);
    /**
     * Seconds the AI controller stays idle. setMode sets it, and so does contact with the player.
     */
    float aiDelay = -1f;
    /**
     * False while a knock-out runs. The player's contact check skips cars that are not ready.
     */
    private boolean ready = true;

    /**
     * Edge flags, so the crash sound and the item duration trigger once when contact begins rather
     * than on every frame of overlap.
     */
    boolean collidedLast = false;
    boolean hitLast = false;
    /**
     * True while the player holds a drift, that is, while targetSteer is non-zero.
     */
    public boolean inRace = false;
    protected boolean finished = false;

    /**
     * Private: instances come only from create, which passes a mesh-less dummy as the root.
     */
    private RoadCar(Object3D obj){
        super(obj);
    }

    public static RoadCar create(CarInfo config, GameView game, RoadInfo road, int type,
                                 Object3D obj1, Object3D obj2, Object3D obj3, Object3D obj4) {
        // Each car gets its own copies, so the meshes passed in are never moved or reparented by
        // this car.
        obj1 = obj1.cloneObject();
        obj2 = obj2.cloneObject();
        obj3 = obj3.cloneObject();
        obj4 = obj4.cloneObject();

        RoadCar car = new RoadCar(Object3D.createDummyObj());
        car.config = config;
        car.body = obj1;
        car.wheelLeft = obj2;
        car.wheelRight = obj3;
        car.shadow = obj4;
        // Root carries the road position and heading, body carries the drift yaw and knock-out
        // motion, and wheels and shadow follow the body.
        car.addChild(car.body);
        car.body.addChild(car.wheelLeft);
        car.body.addChild(car.wheelRight);
        car.body.addChild(car.shadow);
        car.shadow.translate(0f, -0.01f, -0.2f);
        // Length along the road and width across it, used by the player's contact test and by
        // aiDrive's overlap search.
        car.roadPosition.setHeight(config.carLength);
        car.roadPosition.setWidth(config.carWidth);

        car.type = type;
        car.game = game;
        car.road = road;

        // The lightning and bomb sprites are built for every car type, because strikeLightning and
        // crash show them on AI cars too.
        car.lightningEffect = new TimedSprite(8f, 16.56f, 0f, -6.78f, 0f);
        car.lightningEffect.startLoop("effect_lightning.png", 4, 2);
        car.lightningEffect.setTransparencyMode(1);
        car.addChild(car.lightningEffect);

        car.bombEffect = new TimedSprite(12f, 9f, 0f, -2.5f, -1f);
        car.bombEffect.startLoop("effect_bomb.png", 2, 4);
        car.bombEffect.setTransparencyMode(1);
        car.addChild(car.bombEffect);

        car.exhaustEffect = new SpeedTrail(car.config);
        car.body.addChild(car.exhaustEffect);

        // Only the player gets the gold counter, pickup sprites, item icon and medal shield. These
        // fields stay null for other cars, and each use of them first checks for null or for type
        // 1.
        if (car.type == 1) {
            // Registers the player with the camera shake that notifyGame later feeds with
            // edge-contact flags.
            game.getCameraShake().addClashEffect(car);
            car.goldCounter = new CarSpeedEffect();
            car.body.addChild(car.goldCounter.getRoot());
            car.goldCounter.setMode(PlayerSettings.getInstance().getCurrentIndex());
            car.goldEffect = new TimedSprite(2f, 2f, 0f, -.5f, 1f);
            car.goldEffect.applyTexture("effect_pick_gold_a.png");
            car.goldEffect.setTransparencyMode(1);
            car.addChild(car.goldEffect);

            car.itemEffect = new TimedSprite(2f, 2f, 0f, -.5f, 1f);
            car.itemEffect.applyTexture("effect_pick_item_a.png");
            car.addChild(car.itemEffect);
            car.itemBigEffect = new TimedSprite(4f, 4f, 0f, -.5f, 1.01f);
            car.itemBigEffect.applyTexture("effect_pick_item_b.png");
            car.addChild(car.itemBigEffect);

            car.itemEffectBig = new TimedSprite(1.5f, 1.5f, 2f, -1.5f, 1f);
            car.addChild(car.itemEffectBig);

            // The three item icon textures are applied in turn here. showItem later picks one by
            // its number.
            car.itemEffectBig.applyTexture("daoju_1.png");
            car.itemEffectBig.applyTexture("daoju_2.png");
            car.itemEffectBig.applyTexture("daoju_3.png");

            // Starts the pickup scale pulses once at creation.
            car.pulseEffects();
            car.medalEffect = new ShieldEffect();
            car.addChild(car.medalEffect);
        }

        // Only type 2 gets the header. setTexture and the bob at the end of update act on it.
        if (car.type == 2) {
            car.billboard = CarModels.getInstance().cloneHeader();
            car.billboard.setBillboarding(true);
            car.body.addChild(car.billboard);
        }

        // reset runs last, so every effect it hides already exists, and the car starts at
        // road.start with its configured speeds.
        car.reset();
        return car;
    }

    public static RoadCar createPlayer(CarInfo config, GameView game, RoadInfo road,
                                       Object3D obj1, Object3D obj2, Object3D obj3, Object3D obj4) {
        return RoadCar.create(config, game, road, 1, obj1, obj2, obj3, obj4);
    }

    /**
     * Forwards edge-contact flags to the camera shake, for the player only. update passes 1, 0 at
     * the negative-offset edge, 0, 1 at the positive one and -1, -1 when no edge is touched.
     */
    private void notifyGame(int i1, int i2) {
        if (type == 1) {
            game.getCameraShake().updateClash(this, i1, i2);
        }
    }

    /**
     * Weights 0.2 on a and 0.8 on b. When the two differ by more than π, negative values are first
     * shifted up by 2π so the blend takes the short way. Example: a 3.1, b -3.1 turns b into
     * 3.1832 and gives 3.1666 before norm. Without the shift the result would be -1.86.
     */
    private static float lerpAngle(float a, float b) {
        if (Math.abs(a - b) > 3.1415927f) {
            if (a < 0) {
                a += 6.2831855f;
            }
            if (b < 0) {
                b += 6.2831855f;
            }
        }
        return TerrainUtil.norm(a * 0.2f + b * 0.8f);
    }

    /**
     * Knocks an AI car out of the race for a while. Mode 2 is a missile spin (1 s), mode 3 is a
     * lightning spin that lasts the player's lightningBonus plus 1 s, and mode 1 is a collision
     * launch. All three use state codes whose high byte is 512, so update stops recomputing target
     * speed. When stateTimer runs out, state goes back to nextState (0). aiDelay matches the
     * timer, so the AI controller stays idle for the whole effect.
     */
    private void setMode(int i) {
        this.mode = i;
        this.ready = false;
        SimpleVector simpleVector;
        if (i == 2) {
            // Missile spin: the target speed drops to zero and the body turns about Y by a random
            // 180 to 540 degrees in either direction over 1 s. The factor 0.017453292 converts
            // degrees to radians.
            this.targetSpeed = 0f;
            this.state = 517;
            this.nextState = 0;
            this.stateTimer = 1f;
            this.aiDelay = this.stateTimer;
            this.projectile = new MotionTween();
            MotionTween motionTween = this.projectile;
            float f = GameUtils.randomInt(0, 2) == 0 ? 1f : -1f;
            motionTween.tweenValue(f * 0.017453292f * GameUtils.randomFloat(180f, 540f), 1f);
            game.playSoundOnce(Math.random() > 0.5 ? "vfx_game_missile_1" : "vfx_game_missile_2");
        } else if (i == 3) {
            // Lightning spin: the same spin as a missile, but the knock-out lasts lightningBonus +
            // 1 s. With a bonus of 2 the car is out for 3 s while the spin itself takes 1 s.
            this.targetSpeed = 0f;
            this.state = 518;
            this.nextState = 0;
            this.stateTimer = this.game.playerCar.config.attributes.lightningBonus + 1.0f;
            this.aiDelay = this.stateTimer;
            this.projectile = new MotionTween();
            MotionTween motionTween = this.projectile;
            float f = GameUtils.randomInt(0, 2) == 0 ? 1f : -1f;
            motionTween.tweenValue(f * 0.017453292f * GameUtils.randomFloat(180f, 540f), 1f);
        } else if (i == 1) {
            // Launch after player contact: the body flips about X by 180 to 540 degrees in 0.5 s
            // while the root flies away from the player.
            this.targetSpeed = 0f;
            this.state = 519;
            this.nextState = 0;
            this.stateTimer = 1f;
            this.aiDelay = this.stateTimer;
            this.projectile = new MotionTween();
            MotionTween motionTween2 = this.projectile;
            float f = GameUtils.randomInt(0, 2) != 0 ? -1f : 1f;
            motionTween2.tweenValue(0.017453292f * f * GameUtils.randomFloat(180f, 540f), 0.5f);
            SimpleVector simpleVector2 = new SimpleVector(this.position);
            simpleVector = new SimpleVector();
            // Direction from the player to this car, flattened to the road plane and scaled to
            // length 3.
            simpleVector = simpleVector2.calcSub(this.game.playerCar.position);
            simpleVector.y = 0f;
            simpleVector = simpleVector.normalize();
            simpleVector.scalarMul(3f);
            // The root travels 3 units along that direction and 20 units toward negative y, which
            // is up in jPCT, over 0.7 s. update applies the path each frame.
            this.projectile.tweenPosition(simpleVector2, new SimpleVector(simpleVector.x + simpleVector2.x, simpleVector2.y - 20f, simpleVector.z + simpleVector2.z), 0.7f, 1);
            // Hidden so it does not stay behind under the flying car. resetModel shows it again
            // when stateTimer ends.
            this.shadow.setVisibility(false);
            this.game.playSoundOnce("collision_car");
        }
    }

    /**
     * Checks road items near the car this frame. Only items whose group gid is 1 act:
     * speedController's remaining time is set when contact begins, and speed snaps to targetSpeed
     * on every frame of contact.
     */
    private void checkItems(float f) {
        LevelData levelData = game.getLevelData();
        if (levelData != null && levelData.items != null && (this.type != 1 || !this.disabled)) {
            float f2 = this.distance;
            // Item offsets use the opposite sign to lateralOffset, matching the negated offset
            // that posAside receives.
            float f3 = -this.lateralOffset;
            // Wraps the race distance into the current lap. With fullDistance 1000, a distance of
            // 2350 becomes 350.
            while (f2 > this.road.fullDistance) {
                f2 -= this.road.fullDistance;
            }
            boolean hit = false;
            Iterator it = levelData.items.iterator();
            while (it.hasNext()) {
                RoadItemData item = (RoadItemData) it.next();
                RoadItemGroupData group = levelData.getGroup(item.gid);
                // An item counts if it is ahead by at most half its group length plus this frame's
                // travel plus 2.5, behind by at most half the length plus 2.5, and across by at
                // most half the width plus 1. Example: length 4, speed 0.05 and f 0.016 accept an
                // item up to 2 + 0.8 + 2.5 = 5.3 units ahead.
                if ((item.distance - f2 <= (group.length / 2.0f) + (this.speed * f * 1000.0f) + 2.5d) && (f2 - item.distance <= (group.length / 2.0f) + 2.5d) && Math.abs(item.offset - f3) <= (group.width / 2.0f) + 1.0f) {
                    if (group.gid == 1) {
                        // hitLast still holds the previous frame's result, so the duration is only
                        // set on the first frame of contact.
                        if (!this.hitLast) {
                            if (this.type == 1) {
                                if (!this.hitController.active) {
                                    // For the player, the duration grows with shieldBonus
                                    // (bonus 0.5 gives 3 s). It is not set while hitController is
                                    // active.
                                    this.speedController.setRemaining(2.0f * (1.0f + this.config.attributes.shieldBonus));
                                }
                            } else {
                                // Non-player cars get a flat 2 s.
                                this.speedController.setRemaining(2.0f);
                            }
                        }
                        this.speed = this.targetSpeed;
                        hit = true;
                    }
                }
            }
            // Cleared on the first frame without contact, so the next item touched sets the
            // duration again.
            if (hit) {
                this.hitLast = true;
            } else {
                this.hitLast = false;
            }
        }
    }

    /**
     * Asks the game's effect handler to fire 1 unit ahead of the car, shifted f across from its
     * offset. Nothing happens when no handler is set.
     */
    private void notifyTrail(float f) {
        if (game.effectHandler != null) {
            game.effectHandler.fire(this.distance + 1.0f, this.lateralOffset + f, this);
        }
    }

    /**
     * Called when update clamps the car at a road edge. Unless boost bit 2 is set, the player
     * keeps 90% of its speed times cos(steerAngle), but no less than 70% of maxSpeed. Example:
     * speed and maxSpeed 0.1 with steerAngle 1.0 give 0.09 × 0.54 = 0.049, which is raised to
     * 0.07.
     */
    private void bounce(boolean bounceLeft) {
        if (this.type == 1 && !GameUtils.testBits(this.state, 2)) {
            this.speed *= 0.9f;
            this.speed = (float) (this.speed * Math.cos(this.steerAngle));
            if (this.speed < this.maxSpeed * 0.7f) {
                this.speed = this.maxSpeed * 0.7f;
            }
        }
        if (bounceLeft) {
            notifyGame(1, 0);
        } else {
            notifyGame(0, 1);
        }
    }

    /**
     * Sets the drift target. For the player, drift start fires when the target leaves zero and
     * drift stop when it returns to zero, while a switch straight from one side to the other fires
     * neither. smokeEffect is used without a null check, so attachSmoke must have run on the
     * player first.
     */
    private void applySteer(float f) {
        float f2 = this.targetSteer;
        this.targetSteer = f;
        if (this.type == 1) {
            if (f2 == 0.0f && this.targetSteer != 0.0f) {
                game.onDriftStart(this);
                this.inRace = true;
                if (!this.smokeEffect.isRunning()) {
                    this.smokeEffect.start();
                }
            } else if (f2 != 0.0f && Float.compare(this.targetSteer, 0.0f) == 0) {
                this.game.onDriftStop(this);
                this.inRace = false;
                this.smokeEffect.stop();
            }
        }
    }

    /**
     * Starts or stops the exhaust trail. boost, enterRace, leaveRace and exitRace decide when.
     */
    private void setSmoke(boolean z) {
        if (z) {
            this.exhaustEffect.start();
        } else {
            this.exhaustEffect.stop();
        }
    }

    public static void preload() {
    }

    /**
     * Applies the blended angles and the position to the root, then derives distance and
     * totalDistance from the lap count, the segment start and the progress on the segment.
     */
    private void updatePose() {
        float f = 0.0f;
        if (this.firstUpdate) {
            this.prevPitch = this.pitch;
            this.prevHeading = this.heading;
            this.firstUpdate = false;
        }
        // prev holds the raw angle from the last call, not the blended one, so this is a fixed
        // two-frame blend rather than a running average.
        this.smoothedPitch = lerpAngle(this.pitch, this.prevPitch);
        this.smoothedHeading = lerpAngle(this.heading, this.prevHeading);
        // The root transform is rebuilt from scratch on each call, so nothing accumulates between
        // frames.
        clearTranslation();clearRotation();
        rotateX(this.smoothedPitch);
        // Pitch is applied before yaw. The negation and π/2 shift turn the road heading into
        // jPCT's Y rotation, and the root is offset by 0.1 in y from the road point.
        rotateY((-this.smoothedHeading) + 1.5707964f);
        translate(this.position.x, this.position.y - 0.1f, this.position.z);
        if (this.type == 1) {
            // Restores the player's shadow to the offset set at creation.
            this.shadow.clearTranslation(); this.shadow.translate(0.0f, -0.01f, -0.2f);
        }
        this.prevPitch = this.pitch;
        this.prevHeading = this.heading;
        // WayPoint.distance is the road distance at the end of its segment, so the previous
        // waypoint's value is where the current segment starts. Example: lap 1, fullDistance 1000,
        // previous waypoint at 300 and 20 along the segment give distance 1320 and totalDistance
        // 320.
        float f2 = this.wayIndex > 0 ? ((WayPoint) this.road.get(this.wayIndex - 1)).distance : 0.0f;
        if (this.wayIndex > 0) {
            f = f2;
        }
        this.distance = (((float) this.lapCount) * this.road.fullDistance) + f + this.distanceOnSegment;
        this.totalDistance = this.distance % this.road.fullDistance;
    }

    /**
     * Restores a knocked-out car: the shadow is shown, the tween dropped and the body's rotation
     * and offset cleared. update runs it when a non-player car's stateTimer ends, and boost and
     * enterRace run it for non-player cars.
     */
    private void resetModel() {
        this.shadow.setVisibility(true);
        this.projectile = null;
        this.body.clearTranslation();
        this.body.clearRotation();
    }

    /**
     * Restarts the pickup scale pulses: the small one only if it is not already visible, the big
     * one every time.
     */
    private void pulseEffects() {
        if (this.itemEffect != null && !this.itemEffect.getVisibility()) {
            this.itemEffect.startScale(1f, 4f, 0.45f, 0);
        }
        if (this.itemBigEffect != null) {
            this.itemBigEffect.startScale(1f, 4f, 0.3f, 0);
        }
    }

    /**
     * Cancels any pending timed state but leaves state itself as it is.
     */
    private void clearState() {
        nextState = 0;
        stateTimer = -1;
    }

    /**
     * Tracks which game.driftBonuses segment holds the car. Returns true only when the car is
     * inside one at 80% of maxSpeed or more; for example, speed 0.07 against maxSpeed 0.1 gives
     * 0.7 and false.
     */
    private boolean findLane() {
        boolean inZone = false;
        if (this.currentZone != null) {
            // Bounds are exclusive. Once the car is outside, the cached zone is dropped and a
            // fresh search runs in the same call.
            if (this.totalDistance > this.currentZone.getStart() && this.totalDistance < this.currentZone.getEnd()) {
                inZone = true;
            } else {
                currentZone = null;
            }
        }
        if (!inZone) {
            ArrayList arrayList = this.game.driftBonuses;
            for (int i = 0; i < arrayList.size(); i++) {
                // The search starts at the last zone found and wraps around. With three zones and
                // laneIndex 2, the order is 2, 0, 1.
                Segment accelerationZone = (Segment) arrayList.get((this.laneIndex + i) % arrayList.size());
                accelerationZone.getStart();
                if (this.totalDistance > accelerationZone.getStart() && this.totalDistance < accelerationZone.getEnd()) {
                    this.currentZone = accelerationZone;
                    this.laneIndex = (this.laneIndex + i) % arrayList.size();
                    inZone = true;
                    break;
                }
            }
        }
        if (inZone && !GameUtils.testBits(this.state, 2)) {
            GameUtils.testBits(this.state, 1);
        }
        return inZone && !(this.speed / this.maxSpeed < 0.8f);
    }

    /**
     * Returns the car to the road start: pose from the first waypoint, zero speed with targetSpeed
     * at config.maxSpeed, state and timers cleared, new speed and hit controllers, and effects
     * hidden. running stays false until resume.
     */
    public final void reset() {
        body.clearTranslation();
        body.clearRotation();
        this.ready = true;
        this.visible = true;
        // A copy, so moving the car never changes road.start.
        this.position = new SimpleVector(this.road.start);
        this.firstUpdate = true;

        this.roadPosition.setCenterY(0f);
        this.roadPosition.setCenterX(0f);

        WayPoint wp = (WayPoint) this.road.get(0);
        // With no steer angle, atan2(0, cosV) is 0 for positive cosV and π for negative cosV, so
        // heading is angleH or angleH + π, and pitch is asin(sinV).
        this.heading = (float) Math.atan2(0.0f, wp.cosV) + wp.angleH;
        this.pitch = (float) Math.asin(wp.sinV);
        this.steerAngle = 0.0f;
        this.lapCount = 0;
        this.wayIndex = 0;
        this.distanceOnSegment = this.lateralOffset = 0.0f;
        this.speed = 0.0f;
        this.targetSpeed = this.config.maxSpeed;
        this.accel = 0f;
        this.running = false;
        // Example: brakeForce 40 gives a rampRate of 3. It scales the AI's overtaking swerve time
        // in aiDrive.
        this.rampRate = this.config.brakeForce / 20.0f + 1.0f;
        this.warned = false;
        this.behind = false;
        this.disabled = false;
        this.immune = false;
        this.state = 0;
        clearState();

        // Fresh controllers drop any effect still running from the last race.
        this.speedController = new AccelerationEffect(this);
        this.hitController = new DriftEffect(this);

        if (this.type == 1) {
            // Example: shieldBonus 0.5 gives a 3 s cooldown.
            this.speedController.setCooldown(2f * (this.config.attributes.shieldBonus + 1f));
        }

        this.collisionCooldown = 0f;
        if (this.lightningEffect != null) {
            this.lightningEffect.hide();
        }
        if (this.bombEffect != null) {
            this.bombEffect.hide();
        }
        if (exhaustEffect != null) {
            exhaustEffect.stop();
        }
        if (goldCounter != null) {
            goldCounter.stop();
        }

        // Clears the camera clash flags for every car type, whereas notifyGame only passes flags
        // for the player.
        game.getCameraShake().updateClash(this, -1, -1);

        targetSteer = 0.0f;
        currentSteer = 0.0f;
        steerDelay = -1f;
        this.projectile = null;
        if (this.goldEffect != null) {
            this.goldEffect.hide();
        }
        if (this.itemEffect != null) {
            this.itemEffect.hide();
        }
        if (this.itemBigEffect != null) {
            this.itemBigEffect.hide();
        }

        // Non-player top speed returns to baseSpeed. The player's is assigned each frame in
        // update.
        if (this.type != 1) {
            this.maxSpeed = this.baseSpeed;
        }
        this.wobbleTimer = -1f;
        this.lightningTimer = -1f;
        // Puts the smoke emitter back at z = -1.8 on the body.
        if (smokeEffect != null) {
            smokeEffect.clearTranslation();
            smokeEffect.translate(0, 0f, -1.8f);
        }
        if (smokeEffect != null) {
            smokeEffect.stop();
        }
    }

    /**
     * Adds a steer input, but only while the game runs. steerAngle moves by carTurnScale × f
     * within ±π/2, and the offset moves by f × config.control × (1 + speed / 10000).
     */
    public final void steer(float f) {
        if (this.game.isRunning()) {
            this.steerAngle += CarConfig.carTurnScale * f;
            if (this.steerAngle > (float) Math.PI * 0.5f) {
                this.steerAngle = (float) Math.PI * 0.5f;
            }
            if (this.steerAngle < (-(float) Math.PI) * 0.5f) {
                this.steerAngle = (-(float) Math.PI) * 0.5f;
            }
            this.lateralOffset = (((this.speed / 10000.0f) + 1.0f) * f * this.config.control) + this.lateralOffset;
        }
    }

    /**
     * Puts the car at road distance f and offset f2 with no steer angle, finds the waypoint that
     * holds that distance, and rebuilds the pose and hitbox from it.
     */
    public final void placeOnRoad(float f, float f2) {
        this.distanceOnSegment = f;
        this.distance = 0.0f;
        this.lateralOffset = f2;
        this.steerAngle = 0.0f;
        int laps = 0;
        // Wrap the distance into a single lap of the track
        if (f > this.road.fullDistance) {
            // Example: fullDistance 1000 and f 2300 give lapCount 2 and f 300. An f of -300
            // becomes 700 and lapCount is left as it was.
            laps = (int) (f / this.road.fullDistance);
            f -= this.road.fullDistance * laps;
            this.lapCount = laps;
        } else if (f < 0.0f) {
            laps = (int) ((-f) / this.road.fullDistance);
            f += (laps + 1) * this.road.fullDistance;
            this.distance = f;
        }
        // Subtracting the waypoint's start (distance minus length) gives the progress along that
        // segment.
        this.wayIndex = this.road.getNearestIndex(f);
        WayPoint point = (WayPoint) this.road.get(this.wayIndex);
        float f3 = point.distance - point.length;
        // Provisional value: updatePose at the end recomputes distance from lapCount.
        this.distance = (laps * this.road.fullDistance) + f3;
        this.distanceOnSegment = f - f3;
        this.targetOffset = f2;

        this.position = point.posAside(this.distanceOnSegment, -f2);
        // Heading and pitch follow the way point
        float f4 = (float) Math.cos(0.0);
        // cos 0 and sin 0 give update's heading and pitch formulas for a car aligned with the
        // road.
        float f6 = f4 * point.cosV;
        this.heading = TerrainUtil.norm((float) Math.atan2((float) Math.sin(0.0), f6) + point.angleH);
        this.pitch = TerrainUtil.norm((float) Math.asin(f4 * point.sinV));

        this.updatePose();
        // Centre Y gets the wrapped distance, matching update's use of totalDistance.
        this.roadPosition.setCenterX(f2);
        this.roadPosition.setCenterY(f);
    }

    /**
     * Per-frame steering for type 2 cars. It runs the AiBehavior once its delay is over, pins
     * targetOffset near the road edges, refreshes the bonus zone, then starts or continues a timed
     * sideways swerve, either to get round a car ahead or as a random lane change. steerAngle is
     * zeroed first for every type, so update moves AI cars straight along the road.
     */
    public final void aiDrive(float dt, RoadCar player) {
        steerAngle = 0f;
        if (type == 2) { // AI car
            if (this.aiController != null) {
                // aiDelay counts down instead of updating the controller, so a knocked-out or
                // bumped car stays passive.
                if (this.aiDelay <= 0f) {
                    this.aiController.update(dt, player);
                } else {
                    this.aiDelay -= dt;
                }
            }
            // Within 0.2 of either edge, the target offset follows the car, so the controller does
            // not steer it further out.
            if (this.lateralOffset >= road.roadHalfWidth - 0.2 || this.lateralOffset <= -road.roadHalfWidth + 0.2) {
                this.targetOffset = this.lateralOffset;
                this.steerAngle = 0f;
            }
            this.findLane();

            // A new swerve is chosen only when none is running and the car's race distance is past
            // 200 units.
            if (this.avoidTimer <= 0f && this.distance > 200f) {
                float closestDist = Float.MAX_VALUE;
                int chasing = 0;
                RoadCar car = null;

                // Nearest car ahead by race distance among those whose hitbox Hitbox.overlaps
                // reports as overlapping this car's.
                for (RoadCar other : (ArrayList<RoadCar>) game.cars) {
                    if (this == other || !other.roadPosition.overlaps(roadPosition)) {
                        continue;
                    }

                    float dist = other.distance - this.distance;
                    if (dist > 0 && dist < closestDist) {
                        car = other;
                        chasing = 1;
                        closestDist = dist;
                    }
                }

                if (closestDist > 0f && closestDist < Float.MAX_VALUE) {
                    if (car == player) {
                        this.overtakeFlag = true;
                    }

                    // A car within 50 units starts a 0.5 to 3.5 s swerve toward zero offset: -1
                    // when the offset is positive, +1 otherwise.
                    if (closestDist < 50f && chasing > 0) {
                        this.avoidTimer = (float) (Math.random() * 3.0 + 0.5);
                        this.avoidDirection = this.lateralOffset > 0f ? -1 : 1;
                    }
                } else if (chasing > 0 && this.overtakeFlag && closestDist < 0f && (this.aiController.getMode() & 1) > 0) {
                    this.avoidTimer = (player.lateralOffset - this.lateralOffset) / (CarConfig.npcAiTurnControl * rampRate * CarConfig.carTurnScale * type);
                    this.avoidDirection = 1;
                    if (this.avoidTimer < 0f) {
                        this.avoidTimer = -this.avoidTimer;
                        this.avoidDirection = -1;
                    }
                    this.laneChangeTimer = 3f + this.avoidTimer;
                    this.overtakeFlag = false;
                } else if (this.laneChangeTimer > 0f) {
                    this.laneChangeTimer -= dt;
                    if (this.laneChangeTimer <= 0f) {
                        this.laneChangeTimer = (float) (Math.random() * 2.0 + 3.0);
                        this.avoidTimer = (float) (Math.random() + 0.5);
                        this.avoidDirection = (Math.random() > 0.5 ? 1 : -1);
                        if (this.lateralOffset < 0f - road.roadHalfWidth + 1f) {
                            this.avoidDirection = 1;
                        } else if (this.lateralOffset > road.roadHalfWidth - 1f) {
                            this.avoidDirection = -1;
                        }
                    }
                }
            }

            // The swerve moves the car 7 units per second while the player is more than 5 units
            // ahead in lap distance, and CarConfig.npcAiTurnControl per second otherwise.
            if (this.avoidTimer > 0f) {
                if (player.totalDistance > this.totalDistance + 5f) {
                    this.lateralOffset += 7f * dt * this.avoidDirection;
                } else {
                    this.lateralOffset += (CarConfig.npcAiTurnControl) * dt * this.avoidDirection;
                }
                this.avoidTimer -= dt;
            }
        }
    }

    /**
     * Advances one frame. While running, it moves speed toward its target, advances along and
     * across the road through waypoints and laps, keeps the car on the road, handles the player's
     * contacts, pickups and warnings, and sets the pose and drift yaw. Running or not, it then
     * checks items, ticks the controllers, wheels, effects and timers, and syncs the hitbox.
     * others is the list scanned for contact and warnings.
     */
    public final void update(float deltaTime, ArrayList others) {
        if (running) {
            // Knock-out states skip this block and keep the zero targetSpeed set by setMode, so
            // the car slows to a halt.
            if (!GameUtils.matchesMask(state, 512, 65280)) {
                float f4 = 1f;
                float f5 = 1f;
                // Only group 256 applies multipliers: bit 1 gives 1.1, bit 2 multiplies by
                // steerRatio, and both together give 1.1 × steerRatio (1.65 with a ratio of 1.5).
                // The same factor scales target speed and acceleration.
                if (GameUtils.matchesMask(state, 256, 65280)) {
                    if (GameUtils.testBits(state, 1)) {
                        f4 = 1.1f;
                        f5 = 1.1f;
                    }
                    if (GameUtils.testBits(state, 2)) {
                        f4 *= this.config.steerRatio; //speed boost multipliers
                        f5 *= this.config.steerRatio;
                    }
                }
                // Drifting changes the reachable speed
                float driftFactor = Math.abs(currentSteer) >= 0.08726647f ? this.config.driftStrength : 1f;

                // A drift yaw of 5 degrees (0.0873 rad) or more also applies driftStrength.
                // Example: maxSpeed 0.1, bit 1 only and driftStrength 0.9 give 1.1 × 0.1 × 0.9 =
                // 0.099.
                this.targetSpeed = f4 * maxSpeed * driftFactor * 1f;
                this.accel = this.config.accSpeed * f5;
            }
            // Keeps the player from aiming at zero speed. reset does not assign the player's
            // maxSpeed, and update only sets it later in the frame.
            if (this.type == 1 && this.targetSpeed <= 0f) {
                targetSpeed = config.maxSpeed;
            }
            // Acceleration is linear and may overshoot the target by one step, which the next
            // branch pulls back in the same frame.
            if (speed < targetSpeed) {
                speed += deltaTime * this.accel;
            }
            if (speed > targetSpeed) {
                // Excess speed decays in proportion to the gap: factor 2 normally, 10 for the spin
                // knock-outs and 1 for the launch (low byte 7). Example: speed 0.1, target 0.05,
                // deltaTime 0.016 and factor 2 remove 0.0016.
                float f6 = GameUtils.matchesMask(this.state, 512, 65280) ? (GameUtils.matchesMask(this.state, 7, 255) ? 1.0f : 10.0f) : 2.0f;
                speed -= f6 * ((this.speed - this.targetSpeed) * deltaTime);
            }
            WayPoint wayPoint;
            wayPoint = (WayPoint) road.get(wayIndex);

            float f7 = (float) Math.cos(steerAngle);
            float sin = (float) Math.sin(steerAngle);
            // Road units covered this frame, split by steerAngle into progress along the road
            // (cos) and drift across it (sin).
            float f3 = 1000f * (speed * deltaTime);
            float f = f3 * f7;
            float f8 = f3 * sin;
            // Progress never goes backwards. The loop below only acts if distanceOnSegment was
            // already negative.
            distanceOnSegment += f < 0f ? 0f : f;
            while (distanceOnSegment < 0f) {
                distanceOnSegment += road.fullDistance;
            }
            // Segment length is measured at the car's own lateral offset.
            float segmentLength = wayPoint.getLengthByOffset(-lateralOffset, road.roadHalfWidth);
            // Leftover distance carries into the following segments. Passing the last waypoint
            // wraps wayIndex to 0 and counts a lap.
            while (distanceOnSegment > segmentLength) {
                distanceOnSegment -= segmentLength;
                wayIndex++;
                if (wayIndex >= road.wpCount) {
                    lapCount++;
                    wayIndex = 0;
                    if (type == 1) {
                        LevelInfo level = game.getLevel();
                        // In level type 1, the player's last-lap event 117 and its sound play when
                        // lapCount reaches totalLaps - 1 (lap 2 of 3), and a cheer plays on
                        // earlier laps. Level type 0 asks the game whether the race has ended.
                        if (level.levelType == 1) {
                            if (lapCount == game.totalLaps - 1) {
                                this.game.sendEvent(117, null);
                                this.game.playSoundOnce("vfx_game_flap_1");
                            } else if (lapCount < game.totalLaps - 1) {
                                game.playSoundOnce(GameUtils.randomInt(0, 2) == 0 ? "game_appraise_1" : "game_appraise_2");
                            }
                        }
                        if (level.levelType == 0) {
                            game.checkRaceEnd();
                        }
                    }
                }
                // steerAngle is relative to the road, so the change in waypoint heading is
                // subtracted to keep the car's world heading. A road turning by 0.2 rad leaves a
                // straight-running car at -0.2.
                float oldAngle = wayPoint.angleH;
                wayPoint = (WayPoint) road.get(wayIndex);
                float f12 = wayPoint.angleH - oldAngle;
                this.steerAngle -= f12;
                this.steerAngle = TerrainUtil.norm(this.steerAngle);
                // Past ±π/2 the car would face backwards, so it is clamped to the limit whose sign
                // matches the heading change.
                if (this.steerAngle > 1.5707964f) {
                    if (f12 > 0.0f) {
                        this.steerAngle = 1.5707964f;
                    } else {
                        this.steerAngle = -1.5707964f;
                    }
                }
                if (this.steerAngle < -1.5707964f) {
                    if (f12 < 0.0f) {
                        this.steerAngle = -1.5707964f;
                    } else {
                        this.steerAngle = 1.5707964f;
                    }
                }
                // After a crossing, the sideways drift is recomputed from the leftover distance on
                // the new segment and the new angle, replacing this frame's earlier value.
                f3 = this.distanceOnSegment;
                f7 = (float) Math.cos(this.steerAngle);
                sin = (float) Math.sin(this.steerAngle);
                segmentLength = wayPoint.getLengthByOffset(-lateralOffset, road.roadHalfWidth);
                f8 = f3 * sin;
            }
            this.lateralOffset = f8 + this.lateralOffset;
            if (this.type == 1) {
                if (this.boostTimer > 0f) {
                    this.boostTimer -= deltaTime;
                    if (this.boostTimer <= 0f) {
                        this.boosting = false;
                    }
                }
                // The player's top speed follows bonus zones, and the target speed picks the new
                // value up on the next frame.
                this.findLane();
                if (this.currentZone != null) {
                    this.maxSpeed = this.config.speedAddition;
                } else {
                    maxSpeed = config.maxSpeed;
                }
            }
            // Edge margin: the sine of the hitbox's scaled height plus the absolute drift yaw,
            // times half its scaled width. It changes as the drift yaw changes.
            float edge = (float) Math.sin(roadPosition.scaledHeight + Math.abs(currentSteer)) * roadPosition.scaledWidth * 0.5f;
            if (this.lateralOffset < (-road.roadHalfWidth) + edge) {
                this.lateralOffset = edge + (-road.roadHalfWidth);
                bounce(true);
            } else if (this.lateralOffset > road.roadHalfWidth - edge) {
                this.lateralOffset = road.roadHalfWidth - edge;
                bounce(false);
            } else {
                notifyGame(-1, -1);
            }
            // Everything in this block is for the player only: contact with AI cars, overtaking
            // warnings, road item pickup and gold pickup.
            if (type == 1 && game.isRunning()) {
                if (type == 1 && !disabled) {
                    boolean collided = false;
                    float widthScale = (GameUtils.testBits(state, 2) ? 2f : 1f);
                    Iterator it = others.iterator();

                    while (it.hasNext()) {
                        RoadCar car = (RoadCar) it.next();
                        // Skips this car, other type-1 cars, cars not ready and cars still in a
                        // knock-out.
                        if (car == this || car.type == 1 || !car.ready || GameUtils.matchesMask(car.state, 512, 65280)) {
                            continue;
                        }
                        // Rolled for each car checked, before overlap is known. With goldBonus
                        // 0.3, about 30% of plain contacts launch the other car instead of bumping
                        // it.
                        boolean success = Math.random() < this.config.attributes.goldBonus;
                        // Contact needs the centres closer than the mean lengths along the road
                        // and the mean widths across it. The width limit doubles while boost bit 2
                        // is set.
                        float oh = (this.roadPosition.getHeight() + car.roadPosition.getHeight()) * 0.5f;
                        float ow = (this.roadPosition.getWidth() + car.roadPosition.getWidth()) * 0.5f;

                        float oz = car.totalDistance - this.totalDistance;
                        float ox = car.lateralOffset - this.lateralOffset;
                        if (!(Math.abs(oz) <= oh) || !(Math.abs(ox) <= ow * widthScale)) {
                            continue;
                        }
                        // Boost bit 2 or immunity always launches the other car.
                        if (GameUtils.testBits(this.state, 2) || this.immune) {
                            car.setMode(1);
                            continue;
                        }
                        // Comparing |oz|/|ox| with oh/ow sorts contact into end-on and side-on.
                        // Example: oh 4, ow 2, oz 3 and ox 1 give 3 ≥ 2, so end-on. An ox of 0
                        // makes the ratio infinite, hence end-on. With oz also 0 the ratio is NaN,
                        // no branch runs and the loop still stops.
                        if (oz >= 0f && Math.abs(oz) / Math.abs(ox) >= oh / ow) {
                            if (success) {
                                car.setMode(1);
                            } else {
                                // Car ahead: it gets the mean of both speeds, but at least 20% of
                                // its top speed, and the player keeps 80% of its speed, but at
                                // least 60% of its top speed.
                                car.speed = Math.max(car.maxSpeed * 0.2f, (this.speed + car.speed) * 0.5f);
                                this.speed = Math.max(this.speed * 0.8f, this.maxSpeed * 0.6f);
                                collided = true;
                            }
                        } else if (oz < 0f && Math.abs(oz) / Math.abs(ox) >= oh / ow) {
                            // Car behind: the player gains 0.000278 unless it is already above
                            // maxSpeed + 0.002777778, and the other car stops with its AI idle for
                            // 1 s.
                            if (this.speed < this.maxSpeed + 0.002777778f) {
                                this.speed += 0.000278f;
                            }
                            car.speed = 0;
                            car.aiDelay = 1f;
                        } else if (ox <= 0.0f && Math.abs(oz) / Math.abs(ox) < oh / ow) {
                            if (success) {
                                car.setMode(1);
                            } else {
                                this.lateralOffset = car.lateralOffset + ow;
                                car.avoidDirection = 0;
                                collided = true;
                            }
                        } else if (ox > 0.0f && Math.abs(oz) / Math.abs(ox) < oh / ow) {
                            if (success) {
                                car.setMode(1);
                            } else {
                                this.lateralOffset = car.lateralOffset - ow;
                                car.avoidDirection = 0;
                                car.aiDelay = 0.5f;
                                collided = true;
                            }
                        }
                        // Only the first car touched is resolved
                        break;
                    }
                    // The crash sound plays once on entering contact, and collidedLast clears on
                    // the first frame without contact.
                    if (collided) {
                        if (!this.collidedLast) {
                            this.collidedLast = true;
                            this.game.playSoundOnce("collision_car");
                        }
                    } else {
                        this.collidedLast = false;
                    }
                }
                // A car behind the player that is at least 5% faster and within 10 units triggers
                // one random warning voice. Cars ahead are marked warned, so a car that drops
                // behind cannot trigger a warning until a frame where it is behind and no longer
                // that fast.
                if (type == 1) {
                    Iterator it = others.iterator();
                    while (it.hasNext()) {
                        RoadCar car = (RoadCar) it.next();
                        if (car != this) {
                            car.behind = car.totalDistance < this.totalDistance;
                            if (car.behind) {
                                if (car.speed >= this.speed * 1.05f) {
                                    if (!car.warned && car.totalDistance >= this.totalDistance - 10f) {
                                        car.warned = true;
                                        int randomInt = GameUtils.randomInt(1, 4);
                                        game.playSoundOnce("game_be_careful_" + randomInt + "");
                                    }
                                } else {
                                    car.warned = false;
                                }
                            } else {
                                car.warned = true;
                            }
                        }
                    }
                }
                // Item pickup: getRoadIndex returns a kind above 0 when an item is touched, and
                // that kind is passed to game.useItem. The 0.5 s cooldown stops a second pickup
                // straight after.
                if (this.collisionCooldown <= 0f) {
                    if (this.type == 1 && !this.disabled) {
                        RoadItemManager menu = this.game.getRoadMarks();
                        if (menu != null) {
                            int k = menu.getRoadIndex(this);
                            if (k > 0) {
                                this.pulseEffects();
                                this.game.useItem(k, true);
                                this.collisionCooldown = 0.5f;
                            }
                        }
                    }
                } else {
                    this.collisionCooldown -= deltaTime;
                }
                // Gold: collectHits returns how many were collected this frame. Each batch flashes
                // the gold sprite at a random roll and adds that many drift points.
                if (type == 1 && !disabled) {
                    GoldItemManager golditems = game.getRaceTracker();
                    if (golditems != null) {
                        int i = golditems.collectHits(this);
                        if (i > 0) {
                            if (goldEffect != null) {
                                goldEffect.startScale(1f, 2f, 0.3f, 0);
                                goldEffect.rotateZ(GameUtils.randomFloat(-3.14f, 3.14f));
                            }
                            game.addDriftPoints(i);
                        }
                    }
                }
            }

            // Pose from the final segment: posAside takes the negated offset, the heading adds the
            // steer direction to angleH, and pitch follows the slope in proportion to
            // cos(steerAngle).
            this.position = wayPoint.posAside(this.distanceOnSegment, -this.lateralOffset);
            this.sidePosition.set(wayPoint.posAside(this.distanceOnSegment, 0f));
            this.heading = TerrainUtil.norm((float) Math.atan2(sin, wayPoint.cosV * f7) + wayPoint.angleH);
            this.pitch = TerrainUtil.norm((float) Math.asin(wayPoint.sinV * f7));

            this.updatePose();
            if (this.type == 1) {
                // Applies the delayed drift from steerToward once its 0.3 s have passed.
                if (this.steerDelay > 0f) {
                    this.steerDelay -= deltaTime;
                    if (this.steerDelay <= 0f) {
                        this.steerDelay = -1f;
                        applySteer(this.pendingSteer);
                    }
                }
                // Eases the drift yaw by lerpClamped with t = 4 × deltaTime and snaps it once
                // within 0.01 rad, so it settles exactly on the target.
                if (currentSteer != targetSteer) {
                    this.currentSteer = GameUtils.lerpClamped(this.currentSteer, this.targetSteer, deltaTime * 4f);
                    if (Math.abs(this.targetSteer - this.currentSteer) <= 0.01f) {
                        this.currentSteer = this.targetSteer;
                    }
                }
                // The body shows the drift yaw while the root keeps the road heading.
                body.clearRotation();
                body.rotateY(currentSteer);
                if (this.targetSteer != 0.0f) {
                    this.game.onDriftUpdate(this);
                }
            }
            // Knock-out animation for non-player cars: mode 1 tilts the body about X and moves the
            // root along the tween path, and the other modes spin the body about Y.
            if (this.type != 1 && this.projectile != null) {
                boolean isActive = this.projectile.advance(deltaTime);
                if (this.projectile.isValueActive()) {
                    float value = this.projectile.getValue();
                    body.clearRotation();
                    if (mode == 1) {
                        body.rotateX(value);
                        SimpleVector simpleVector5 = projectile.getPosition();
                        // Overrides the root translation that updatePose set earlier this frame,
                        // so the car follows the launch path.
                        clearTranslation();
                        translate(simpleVector5.x, simpleVector5.y, simpleVector5.z);
                    } else {
                        body.rotateY(value);
                    }
                }
                if (!isActive) {
                    this.projectile = null;
                }
            }
        }
        // Everything from here on also runs while the car is stopped, so effects, controllers and
        // timers keep animating.
        checkItems(deltaTime);
        this.speedController.tick(deltaTime);
        this.hitController.tick(deltaTime);

        // Wheel spin per frame equals the road distance covered, used as radians.
        float f3 = speed * 1000f * deltaTime;
        this.wheelLeft.rotateX(f3);
        this.wheelRight.rotateX(f3);

        lightningEffect.update(deltaTime);
        bombEffect.update(deltaTime);
        exhaustEffect.update(deltaTime);
        if (this.goldCounter != null) {
            this.goldCounter.update(deltaTime);
        }
        if (this.goldEffect != null) {
            this.goldEffect.update(deltaTime);
        }
        if (this.itemEffect != null) {
            this.itemEffect.update(deltaTime);
        }
        if (this.itemBigEffect != null) {
            this.itemBigEffect.update(deltaTime);
        }
        if (medalEffect != null) {
            medalEffect.update(deltaTime);
        }
        if (billboard != null) {
            if (this.blinkTimer > 0f) {
                this.blinkTimer -= deltaTime;
                if (this.blinkTimer <= 0f) {
                    this.blinkDirection = -this.blinkDirection;
                    this.blinkTimer = 1f;
                }
            }
            // Moves 0.5 units per second and reverses every second, so the header bobs over a
            // 0.5-unit range.
            billboard.translate(0f, 0.5f * deltaTime * blinkDirection, 0f);
            // Hidden while this car is between 0 and 10 units behind the player in lap distance.
            float f4 = this.totalDistance - this.game.playerCar.totalDistance;
            while (f4 < -this.road.fullDistance) {
                f4 += this.road.fullDistance;
            }
            boolean z4 = f4 < 0f && f4 > -10f;
            billboard.setVisibility(!z4);
        }
        if (this.itemEffectBig != null) {
            this.itemEffectBig.update(deltaTime);
        }
        // Chained strikes: each expiry with charges left spends one, strikes and rearms for 0.5 s.
        // With no charges left the timer stays at or below zero and stops.
        if (this.lightningTimer > 0f) {
            this.lightningTimer -= deltaTime;
            if (this.lightningTimer <= 0f && this.lightningCharges > 0f) {
                this.lightningCharges -= 1f;
                this.strikeLightning();
                this.lightningTimer = 0.5f;
            }
        }
        if (this.wobbleTimer > 0f) {
            this.wobbleTimer -= deltaTime;
            if (this.wobbleTimer <= 0f && this.wobbleCount > 0f) {
                this.wobbleCount -= 1f;
                notifyTrail(this.wobbleCount % 2.0f == 0.0f ? -2f : 2f);
                this.wobbleTimer = 0.5f;
            }
        }
        // A timed state ends here: state takes nextState, the car is ready again, and non-player
        // cars get their body restored.
        if (stateTimer >= 0f) {
            stateTimer -= deltaTime;
            if (stateTimer <= 0f) {
                this.state = nextState;
                ready = true;
                clearState();
                if (type != 1) {
                    resetModel();
                }
            }
        }
        // The hitbox follows the lap distance and offset every frame, including while stopped.
        roadPosition.setCenterY(this.totalDistance);
        roadPosition.setCenterX(this.lateralOffset);
    }

    /**
     * Shows the player's item icon daoju_<i>.png, scaling it in from 0 over 0.6 s.
     */
    public final void showItem(int i) {
        if (this.itemEffectBig != null) {
            this.itemEffectBig.applyTexture("daoju_" + i + ".png");
            this.itemEffectBig.startScale(0f, 1f, 0.6f, 3);
            this.itemEffectBig.setLifetime();
        }
    }

    /**
     * Links the behaviour to this car in both directions. aiDrive only calls it for type 2 cars.
     */
    public final void setController(AiBehavior aiBehavior) {
        this.aiController = aiBehavior;
        aiBehavior.setUnit(this);
    }

    /**
     * Builds the drift smoke emitter on the body and registers it with the particle manager.
     * applySteer starts and stops it as drifts begin and end.
     */
    public final void attachSmoke(ParticleManager particleManager) {
        smokeEffect = ParticleEmitter.create(particleManager, "particle_normalsmoke", 2.0f, 3.0f, 40.0f, new SimpleVector(0.85f, 0.0f, 0.0f));
        smokeEffect.setPath(new SimpleVector(0, 0.0f, 0), new SimpleVector(0, 3.5f, -15.0f), new SimpleVector(0, 0.75f, 0));
        smokeEffect.setDirection(new SimpleVector(0.0f, 0f, 1.0f));
        smokeEffect.spreadRatio = 1.5f;
        body.addChild(smokeEffect);
        particleManager.addEmitter(this.smokeEffect);
    }

    /**
     * Adds the body, wheels, shadow and effects to the world; the dummy root itself is not added.
     * The header is only added if it is visible at this point, and the gold counter is shown
     * around game.pauseRenderer and then hidden again.
     */
    public final void addToWorld(World world) {
        world.addObject(body);
        world.addObject(wheelLeft);
        world.addObject(wheelRight);
        world.addObject(shadow);
        if (this.billboard != null && this.billboard.getVisibility()) {
            world.addObject(this.billboard);
            this.billboard.clearTranslation();
            this.billboard.translate(0f, -2f, 0f);
            this.billboard.setBillboarding(true);
            this.billboard.setVisibility(true);
        }
        if (this.lightningEffect != null) {
            world.addObject(this.lightningEffect);
        }
        if (this.bombEffect != null) {
            world.addObject(this.bombEffect);
        }
        if (this.exhaustEffect != null) {
            world.addObject(this.exhaustEffect);
        }
        if (this.goldCounter != null) {
            this.goldCounter.addToWorld(world);
            this.goldCounter.setVisible(true);
            this.game.pauseRenderer();
            this.goldCounter.setVisible(false);
        }
        if (this.goldEffect != null) {
            world.addObject(this.goldEffect);
        }
        if (this.itemEffect != null) {
            world.addObject(this.itemEffect);
        }
        if (this.itemBigEffect != null) {
            world.addObject(this.itemBigEffect);
        }
        if (this.itemEffectBig != null) {
            world.addObject(this.itemEffectBig);
        }
        if (medalEffect != null) {
            medalEffect.addToWorld(world);
        }
    }

    /**
     * Sets the AI header texture, loading it from raw resources into the TextureManager the first
     * time it is seen. If no resource opens, the header is hidden. Null or empty names and cars
     * without a header are ignored.
     */
    public final void setTexture(String str) {
        if (str != null && str.length() > 0 && this.billboard != null) {
            if (!TextureManager.getInstance().containsTexture(str)) {
                InputStream openRawResource = GameUtils.openRawResource2(str);
                if (openRawResource == null) {
                    str = null;
                } else {
                    TextureManager.getInstance().addTexture(str, new Texture(openRawResource, false));
                }
            }
            if (str != null) {
                this.billboard.setTexture(str);
                this.billboard.setVisibility(true);
            } else {
                this.billboard.setVisibility(false);
            }
        }
    }

    /**
     * Never turns an effect on: each stays visible only if it already was and visible is true.
     */
    public final void setVisible(boolean visible) {
        boolean z = true;
        this.body.setVisibility(visible);
        this.wheelLeft.setVisibility(visible);
        this.wheelRight.setVisibility(visible);
        this.shadow.setVisibility(visible);

        if (billboard != null) {
            billboard.setVisibility(visible);
        }
        if (this.lightningEffect != null) {
            this.lightningEffect.setVisibility(visible && this.lightningEffect.getVisibility());
        }
        if (this.bombEffect != null) {
            this.bombEffect.setVisibility(visible && this.bombEffect.getVisibility());
        }
        if (this.exhaustEffect != null) {
            this.exhaustEffect.setVisibility(!visible || !this.exhaustEffect.getVisibility() ? false : z);
        }
    }

    public final void resume() {
        // Movement restarts from a standstill.
        this.speed = 0.0f;
        this.running = true;
    }

    public final void updateExhaust(float deltaTime) {
        exhaustEffect.update(deltaTime);
    }

    /**
     * Player only, whose gold counter create always builds.
     */
    public final void setGoldCount(int count) {
        if (this.type == 1) {
            this.goldCounter.setMode(count);
        }
    }

    public final void setGoldActive(boolean active) {
        if (this.type == 1 && this.goldCounter != null) {
            if (active) {
                this.goldCounter.start();
            } else {
                this.goldCounter.stop();
            }
        }
    }

    public final void stop() {
        // Freezes movement. update still runs item checks, effects and timers.
        this.running = false;
    }

    /**
     * Returns steerAngle toward the road direction. A disabled car is clamped 0.5 inside the edges
     * and loses half its angle per call. With boost bit 2 it keeps 95% per call whatever the frame
     * time. Otherwise it keeps 1 - 0.550045 × deltaTime, which is 0.9912 at deltaTime 0.016.
     */
    public final void settleSteer(float deltaTime) {
        if (this.disabled) {
            this.lateralOffset = GameUtils.clampFloat(-this.road.roadHalfWidth + 0.5f, this.road.roadHalfWidth - 0.5f, this.lateralOffset);
            this.steerAngle *= 0.5f;
        } else {
            this.steerAngle = (GameUtils.testBits(this.state, 2) ? -this.steerAngle * 0.05f : -this.steerAngle * 0.550045f * deltaTime) + this.steerAngle;
        }
    }

    /**
     * The player's steering each frame before update: the drift yaw turns the car across the road
     * (a yaw to the left moves it left) and the steer angle settles back along the road.
     */
    public final void drive(float deltaTime) {
        steer(-this.currentSteer * CarConfig.carDriftAcc * deltaTime);
        settleSteer(deltaTime);
    }

    public final void boost(boolean z) {
        // The hit controller runs for maxScale × (1 + nitroBonus), so maxScale 2 with a bonus of
        // 0.5 gives 3. Any timed state is cancelled, state is merged into group 256 with bit 2
        // set, and the exhaust starts.
        this.hitController.setRemaining(this.config.maxScale * (1f + this.config.attributes.nitroBonus));
        clearState();
        state = (GameUtils.mergeBits(state, 256, 65280) | 2);
        setSmoke(true);
        if (this.type == 1) {
            stopSteer();
            game.setBoost(true, true);
            // Jumps to the target computed on the previous frame; the boost multiplier only
            // applies from the next update.
            this.speed = this.targetSpeed;

            this.game.setChaseCamera(true);
            this.game.notifyActivity();
            // When z is set, event 119 and the gas voice are suppressed.
            if (!z) {
                this.game.sendEvent(119, Boolean.valueOf(true));
            }
        } else {
            // Non-player cars leave any knock-out pose.
            resetModel();
        }
        if (this.type == 1) {
            this.game.playSoundOnce("game_item_acc");
            if (!z) {
                game.playSoundOnce("game_item_gas_voice");
            }
        }
    }

    @Override
    public final int compareTo(Object obj) {
        // Sorts descending by race distance, so the leader comes first. Equal distances compare as
        // 0.
        RoadCar car = (RoadCar) obj;
        if (this.distance > car.distance) {
            return -1;
        }
        return this.distance < car.distance ? 1 : 0;
    }

    public final SimpleVector getPosition() {
        return this.position;
    }

    /**
     * Raises speedController's remaining time to at least f. It never shortens the time, and does
     * nothing while the hit controller is active.
     */
    public final void ensureShield(float f) {
        if (this.speedController.getRemaining() < f && !this.hitController.active) {
            this.speedController.setRemaining(f);
        }
    }

    /**
     * Requests a full drift to one side; triggered gives -config.steerAngle. It is ignored during
     * boost bit 2. If the current drift yaw is already a quarter of the full angle or more, the
     * change applies at once; from near straight it waits 0.3 s. Example: a steerAngle of 0.4
     * needs |currentSteer| ≥ 0.1 to switch immediately.
     */
    public final void steerToward(boolean triggered) {
        if (!GameUtils.testBits(state, 2)) {
            if (Math.abs(this.currentSteer) >= this.config.steerAngle * 0.25f) {
                this.steerDelay = -1f;
                applySteer(triggered ? -this.config.steerAngle : this.config.steerAngle);
            } else {
                this.steerDelay = 0.3f;
                this.pendingSteer = triggered ? -this.config.steerAngle : this.config.steerAngle;
            }
        }
    }

    public final void disableItems() {
        this.disabled = true;
    }

    public final void setFinished(boolean f) {
        finished = f;
    }

    /**
     * Handles a bomb hit. The bomb sprite shows on any car. An AI car spins (mode 2). The player
     * loses its medal shield if it is shown, and otherwise stops dead.
     */
    public final void crash() {
        this.bombEffect.show();
        if (this.type != 1) {
            setMode(2);
        } else if (this.medalEffect != null && this.medalEffect.getVisibility()) {
            game.getHud().animateLeftPanel(true);
            game.getHud().animateSidePanels(false, 0.0F);
            this.game.playSoundOnce("jiangli");
            this.medalEffect.setVisibility(false);
            this.medalEffect.show();
        } else {
            this.speed = 0f;
            this.game.playSoundOnce("collision_car");
        }
    }

    /**
     * Turns on every attached effect and advances each by 0.5 s so it appears already running,
     * then sets both camera clash flags.
     */
    public final void showEffects() {
        if (lightningEffect != null) {
            lightningEffect.show();
            lightningEffect.update(0.5f);
        }
        if (this.bombEffect != null) {
            this.bombEffect.show();
            this.bombEffect.update(0.5f);
        }
        if (exhaustEffect != null) {
            exhaustEffect.start();
            exhaustEffect.update(0.5f);
        }
        if (this.goldEffect != null) {
            this.goldEffect.show();
            this.goldEffect.update(0.5f);
        }
        if (itemEffect != null) {
            itemEffect.show();
            itemEffect.update(0.5f);
        }
        if (itemBigEffect != null) {
            itemBigEffect.show();
            itemBigEffect.update(0.5f);
        }
        if (itemEffectBig != null) {
            itemEffectBig.show();
            itemEffectBig.update(0.5f);
        }
        if (goldCounter != null) {
            goldCounter.start();
            goldCounter.setVisible(true);
            goldCounter.update(0.5f);
        }
        if (medalEffect != null) {
            medalEffect.setVisibility(true);
        }
        notifyGame(1, 1);
    }

    @Override
    public final SimpleVector getTransformedCenter() {
        // Uses the body's centre, because the root is a dummy without a mesh.
        return body.getTransformedCenter();
    }

    /**
     * Reverse of showEffects. Because the medal is hidden too, isMedalShown returns false
     * afterwards.
     */
    public final void hideEffects() {
        notifyGame(0, 0);
        if (lightningEffect != null) {
            lightningEffect.hide();
        }
        if (bombEffect != null) {
            bombEffect.hide();
        }
        if (exhaustEffect != null) {
            exhaustEffect.stop();
        }
        if (goldEffect != null) {
            goldEffect.hide();
        }
        if (itemEffect != null) {
            itemEffect.hide();
        }
        if (itemBigEffect != null) {
            itemBigEffect.hide();
        }
        if (itemEffectBig != null) {
            itemEffectBig.hide();
        }
        if (goldCounter != null) {
            goldCounter.setVisible(false);
        }
        if (medalEffect != null) {
            medalEffect.setVisibility(false);
        }
    }

    public final boolean isBoosting() {
        return this.boosting;
    }

    public final boolean isMedalShown() {
        return this.medalEffect != null ? this.medalEffect.getVisibility() : false;
    }

    public final void startBoost() {
        this.boosting = true;
        this.boostTimer = 6f;
    }

    public final void strikeLightning() {
        // Knocks out (mode 3) every non-player car from 20 units behind to 200 units ahead of this
        // car, measured in lap distance, and shows its lightning sprite.
        Iterator it = this.game.cars.iterator();
        while (it.hasNext()) {
            RoadCar car = (RoadCar) it.next();
            if (car != this && car.totalDistance > this.totalDistance - 20.0f && car.totalDistance < this.totalDistance + 200f && car.type != 1) {
                car.setMode(3);
                car.lightningEffect.show();
                car.game.playSoundOnce("game_hit_lightning");
            }
        }
    }

    public final void realign() {
        // Fires the trail effect at the car's own offset.
        notifyTrail(0.0f);
    }

    public final void showMedal() {
        if (this.medalEffect != null) {
            this.medalEffect.setVisibility(true);
            this.game.playSoundOnce("jiangli");
        }
    }

    public final void leaveRace() {
        // Clears boost bit 2. The exhaust and the game's boost display only switch off if bit 1 is
        // also clear, while the player's chase camera always ends.
        this.state = GameUtils.clearBits(this.state, 2);
        if (!GameUtils.testBits(state, 1)) {
            setSmoke(false);
        }
        if (this.type == 1) {
            this.game.setChaseCamera(false);
            if (!GameUtils.testBits(state, 1)) {
                this.game.setBoost(false, true);
            }
        }
    }

    public final void enterRace() {
        // Cancels any timed state, merges state into group 256 with bit 1 set and starts the
        // exhaust. The player tells the game, and other cars drop any knock-out pose.
        clearState();
        state = (GameUtils.mergeBits(this.state, 256, 65280) | 1);
        setSmoke(true);
        if (this.type == 1) {
            this.game.setBoost(true, false);
            return;
        }
        resetModel();
    }

    public final void exitRace() {
        // Does nothing for an immune player. Otherwise bit 1 is cleared, and the exhaust and boost
        // display stay on while bit 2 is still set.
        if (this.type == 1 && this.immune) {
            return;
        }
        this.state = GameUtils.clearBits(this.state, 1);
        if (!GameUtils.testBits(state, 2)) {
            setSmoke(false);
        }
        if (this.type == 1 && !GameUtils.testBits(state, 2)) {
            this.game.setBoost(false, true);
        }
    }

    public final boolean isBlocked() {
        return this.hitController.active;
    }

    public final void stopSteer() {
        // Cancels any queued delayed steer and sets the drift target to zero, which ends the
        // player's drift.
        this.steerDelay = -1f;
        applySteer(0f);
    }

    public final boolean isFinished() {
        return this.finished;
    }
}
