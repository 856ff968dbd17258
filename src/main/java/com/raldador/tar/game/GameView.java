/*
 * Runs one race on an OpenGL surface: a GLSurfaceView whose static renderFrame and drawOverlays
 * take the view, a jPCT FrameBuffer and the frame time. renderFrame walks stateFlags through its
 * phases in order: it builds the world, cars, HUD and effects in one pass, sets up textures one
 * per frame, resets through resetRace, runs the countdown, updates every car, camera and effect
 * while racing, and ends through checkRaceEnd. Methods such as useItem, tryUseItem, the onDrift
 * callbacks, setBoost and pauseGame change the same fields the frame loop reads. Results, sounds
 * and loading progress go to GameActivity as messages.
 */
package com.raldador.tar.game;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;

import com.raldador.core.GameFlags;
import com.raldador.core.MessageDispatcher;
import com.raldador.core.MessageListener;
import com.raldador.tar.ai.AiVehicle;
import com.raldador.tar.ai2.CarModel;
import com.raldador.tar.ai2.CarModels;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.ModelLoader;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.app.GameActivity;
import com.raldador.tar.data.AttributeExt;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.ItemSpec;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.PlayerSettings;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.data.Segment;
import com.raldador.tar.data.TutorialTrigger;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.effect.CameraController;
import com.raldador.tar.effect.EffectTextures;
import com.raldador.tar.effect.GoldHud;
import com.raldador.tar.effect.GoldTimeHud;
import com.raldador.tar.effect.RoadEffects;
import com.raldador.tar.effect.SpeedScreen;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;
import com.threed.jpct.util.SkyBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

import speedbase.android.realbotou.com.LevelData;
import speedbase.android.realbotou.com.MapComponent;
import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

public final class GameView extends GLSurfaceView implements MessageListener {

    /**
     * Result record built by checkRaceEnd; renderFrame passes it to the activity with message 12
     * once the finish phase has run for three seconds.
     */
    ItemSpec raceResult;
    /**
     * Texture names set on the track object one per frame during phase 0x200. The list is filled
     * at the end of loading, with five extra blur textures when the level's mapVersion is 1.
     */
    ArrayList textureNames;
    /**
     * Highest index into GameConstants.speedThresholds that the current drift has reached. It is
     * -1 at drift start and only onDriftUpdate raises it.
     */
    int driftLevel;
    private String driftSound;
    /**
     * Time of the countdown's 'go'. updateRanking plays no overtake voice during the first 20
     * seconds after it.
     */
    long lastTakeoverTime;
    /**
     * Last time playVoiceThrottled let a voice through. The overtake and nitro voices share it, so
     * at most one of them plays per 20 seconds.
     */
    private long lastMessageTime;
    /**
     * Chase camera defaults set while loading: fov 1.4, distance 6.5, height 1.8 and pitch 0.1
     * rad. targetCamPos is reset from the last three.
     */
    float fov;
    float cameraHeight;
    float cameraDistance;
    float cameraPitch;
    /**
     * Roll angle the chase camera eases toward: ±7 degrees from setTilt, 0 from resetSteer. tilt
     * holds the current eased value.
     */
    private float targetTilt;
    private float tilt;
    /**
     * Mode of the current cameraPath entry, read by updateCamera: 0–2 are fixed offsets around the
     * car, 3 is an eased chase view, 4–5 a fixed roadside point and 6 a view from the car.
     * advancePath replaces 7 with another mode.
     */
    private int cameraMode;
    private SimpleVector cameraPosition;
    /**
     * Scripted camera entries. Each is a float array holding the mode, the duration in seconds and
     * optional mode parameters, and advancePath steps through them while usePath is set.
     */
    ArrayList cameraPath;
    float pathTime;
    float pathDuration;
    float[] pathParams;
    private int bonusCount;
    SpeedScreen smokeLayer;
    RoadEffects cameraShake;
    GoldHud hudLayer;
    GoldTimeHud flashLayer;
    int resultAnimation;
    /**
     * Seconds spent in the finish phase. checkRaceEnd resets it to 0, and the result is sent once
     * it reaches 3.
     */
    float clashTimer;
    /**
     * Drift state shared by onDriftStart, onDriftUpdate, onDriftStop and the race loop.
     * driftActive is set while sliding, driftTimer is a 0.3 s grace period after a stop (-1 when
     * idle), driftDistance is the road covered since driftStartY and bestDrift is the longest
     * drift so far.
     */
    boolean driftActive;
    private float driftStartY;
    float driftDistance;
    float bestDrift;
    float driftTimer = -1.0f;
    private int nosCount;
    private int missileCount;
    private int lightningCount;
    /**
     * Set when the saved slot index is past the last level. A random level is then raced with
     * combat NPCs and a difficulty based on raceRank, and the result updates raceRank instead of
     * stage records.
     */
    boolean endless = false;
    /**
     * Queue of tutorial triggers in order of increasing distance. The race loop consumes at most
     * one per frame, and the queue is null when no tutorial is pending.
     */
    LinkedList pendingEvents = null;
    int tutorialSlot = -1;
    /**
     * 3D 'lap' and 'finish' text objects, children plus their dummy parent. They are created only
     * for level type 1 and shown near the end of a lap.
     */
    ArrayList lapTexts = null;
    ArrayList finishTexts = null;
    /**
     * Distance lead over the car ranked just behind the player, and that car's lateral position as
     * 0..1 across the road. gapToNext is -1 when the player is last.
     */
    float gapToNext = -1.0f;
    float gapRatio = 0.0f;
    /**
     * Elimination countdown for level type 2. The first car drops at 25 s, and the timer is
     * refilled by 15 after each drop.
     */
    float endlessTimer = 25.0f;
    /**
     * Distance covered while drifting, summed by onDriftUpdate. Drift levels (type 3) compare it
     * with level.passCondition.
     */
    float driftScore = 0.0f;
    private int spareIndex = 0;
    /**
     * Seconds since the last redraw while paused; renderFrame redraws the scene only when this
     * passes 0.3.
     */
    float slowmoTimer = 0.0f;
    private Object3D finishLine = null;
    float stepTime = 0.0f;
    boolean slowMotion = false;
    /**
     * Time of the last overtake voice. Together with lastTakeoverTime and lastMessageTime it forms
     * three separate 20-second gates.
     */
    long lastTakeoverMs = -1;
    /**
     * Drift bonus meter. It grows with the distance since driftBaseY up to 210. If it is above 70
     * when a drift ends, it becomes a shield lasting loss/70 seconds, capped at 3, and then drains
     * at 70 per second while driftEnded is set.
     */
    float driftLoss = 0.0f;
    float driftBaseY = -1.0f;
    boolean driftEnded = false;
    float lastDriftY = -1.0f;
    /**
     * Incremented for each 'missile_attack' message dispatched to this view.
     */
    public int overtakes = 0;
    GameActivity activity;
    public ParticleManager particles;
    /**
     * True until the first renderFrame call, which only clears it, so loading starts on the second
     * frame.
     */
    boolean skipFrame = true;
    SceneBuilder track = null;
    SkyBox sky = null;
    Light light = null;
    World world = null;
    MapComponent mapComponent = null;
    public LevelInfo level = null;
    public RoadInfo roadInfo = null;
    CameraController cameraRig = null;
    GameHud hud = null;
    /**
     * The phase sits in bits 8–15: 0x100 built, 0x200 texture upload, 0x300 ready, 0x400
     * countdown, 0x500 racing, 0x600 finished, 0x700 result sent. The step sits in bits 0–7:
     * countdown steps 4–10, 11 for won and 12 for lost.
     */
    int stateFlags = 0;
    public RoadCar playerCar = null;
    /**
     * cars holds every car updated each frame. rankedCars holds only types 1 (player) and 2 (NPC);
     * updateRanking sorts it and eliminations shrink it.
     */
    public ArrayList cars = null;
    public ArrayList rankedCars = null;
    public ArrayList spareCars = null;
    /**
     * False while the frame's car updates run, true at all other times.
     */
    public boolean running = true;
    public TrafficState inputState = new TrafficState();
    /**
     * resetRace puts these cars back into cars if they are missing, then clears this list.
     */
    ArrayList reusableCars = null;
    public MissileManager effectHandler = null;
    public RoadItemManager trackMarks = null;
    GoldItemManager raceTracker = null;
    SpawnSchedule cutscene = null;
    public ArrayList driftBonuses = new ArrayList();
    private GameRenderer renderer = null;
    boolean active = true;
    float elapsedTime = 0.0f;
    /**
     * Countdown clock in ms. It starts at 4500, so the first number appears 500 ms later, and it
     * keeps growing in every phase from 0x400 on.
     */
    long countdownMs = 0L;
    long raceTimeMs = 0L;
    float raceTimeSec = 0.0f;
    /**
     * Set by pauseGame and by the 0x300 phase, and cleared by resumeGame once pauseDepth returns
     * to 0. While it is set, renderFrame skips all game logic.
     */
    boolean paused = false;
    /**
     * Set once loading finishes; until then getHudValue ignores touches.
     */
    boolean ready = false;
    int textureIndex = 0;
    int pauseDepth = 0;
    int driftPoints = 0;
    /**
     * Score reported in the result. resetRace resets it to 1 and checkRaceEnd rewrites it.
     */
    public int score = 1;
    public int playerCount = 1;
    /**
     * Lap count: level.distanceLimit divided by roadInfo.fullDistance, rounded to the nearest
     * whole number.
     */
    public int totalLaps = 0;
    /**
     * Yaw offset of the tilt-steered chase camera, kept within ±45 degrees.
     */
    private float steerAngle = 0.0f;
    /**
     * These are not positions: x is the camera distance behind the car, y its height and z its
     * pitch in radians. camPos eases toward targetCamPos each frame, and boost, the wide view and
     * resets change the target.
     */
    private SimpleVector targetCamPos = new SimpleVector();
    public SimpleVector camPos = new SimpleVector();
    /**
     * Index of the active cameraPath entry, -1 when no entry is running. It is used only while
     * usePath is set.
     */
    int pathIndex = -1;
    boolean usePath = false;
    private boolean initialized = false;

    /**
     * Sets up the GL surface for the activity. setEGLConfigChooser has to come before setRenderer,
     * because GLSurfaceView refuses a config chooser once a renderer is set.
     */
    public GameView(GameActivity activity) {
        super(activity);
        // Makes jPCT store new textures at 4 bits per channel by default. It is set before any
        // texture of this view is created.
        Texture.defaultTo4bpp(true);
        this.activity = activity;
        setEGLConfigChooser(new ConfigChooser(this));
        renderer = new GameRenderer(this);
        setRenderer(renderer);
    }

    public static int getDefaultValue() {
        return 0;
    }

    /**
     * Sorts rankedCars by RoadCar's natural ordering, writes 1-based ranks, and derives the gap to
     * the car just behind the player. playerRankIndex is the player's 1-based rank, so used as a
     * list index it points at the next car: with the player third of five, index 3 holds the
     * fourth car. gapRatio maps that car's offset from -width/2..width/2 onto 0..1, so offset -2
     * on an 8-wide road gives 0.25.
     */
    final void updateRanking() {
        int previousRank = playerCar.rank;
        Collections.sort(rankedCars);
        int playerRankIndex = -1;
        for (int rankIndex = 0; rankIndex < rankedCars.size(); rankIndex++) {
            RoadCar car = (RoadCar) rankedCars.get(rankIndex);
            car.rank = rankIndex + 1;
            if (car == playerCar) {
                playerRankIndex = rankIndex + 1;
            }
        }
        if (playerRankIndex >= 0 && playerRankIndex < rankedCars.size()) {
            gapToNext = playerCar.distance - ((RoadCar) rankedCars.get(playerRankIndex)).distance;
            gapRatio = (((RoadCar) rankedCars.get(playerRankIndex)).lateralOffset / roadInfo.roadWidth) + 0.5f;
        } else {
            gapToNext = -1.0f;
        }
        // An overtake voice needs a better rank than before this update, plus 20 s since the 'go'
        // and 20 s since the last overtake voice. playVoiceThrottled then adds its own 20 s gate.
        if (playerCar.rank < previousRank) {
            if (System.currentTimeMillis() - lastTakeoverTime > 20000) {
                if (System.currentTimeMillis() - lastTakeoverMs > 20000) {
                    String[] takeoverVoices = {"vfx_game_takeover_1", "vfx_game_takeover_2"};
                    playVoiceThrottled(takeoverVoices[GameUtils.randomInt(0, 2)]);
                    lastTakeoverMs = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Loads cameraPath[pathIndex] into cameraMode, pathDuration and pathParams (the floats after
     * the first two, or null). It then fixes a start point for the roadside modes and applies the
     * first camera frame at time 0. An out-of-range index leaves everything untouched.
     */
    final void advancePath() {
        if (pathIndex < 0 || pathIndex > cameraPath.size() - 1) {
            return;
        }
        float[] entry = (float[]) cameraPath.get(pathIndex);
        cameraMode = Math.round(entry[0]);
        pathDuration = entry[1];
        if (entry.length > 2) {
            pathParams = new float[entry.length - 2];
            for (int i = 0; i < pathParams.length; i++) {
                pathParams[i] = entry[i + 2];
            }
        } else {
            pathParams = null;
        }
        // Mode 7 stands for a random choice: it is replaced by GameUtils.randomInt(4, 6) until the
        // result is no longer 7.
        while (cameraMode == 7) {
            cameraMode = GameUtils.randomInt(4, 6);
        }
        // Mode 4 fixes the camera 200 units ahead of the car at a random lateral offset, 4 up.
        // Mode 5 puts it at the road edge on the car's side, 0.5 up. The distance wraps by
        // fullDistance, so totalDistance 950 on a 1000 lap gives a point at 150.
        if (cameraMode == 4) {
            cameraPosition = roadPoint((playerCar.totalDistance + 200) % roadInfo.fullDistance,
                    GameUtils.randomFloat(-roadInfo.roadHalfWidth, roadInfo.roadHalfWidth), 4.0f);
        } else if (cameraMode == 5) {
            cameraPosition = roadPoint((playerCar.totalDistance + 200) % roadInfo.fullDistance,
                    (playerCar.lateralOffset < 0.0f ? -1f : 1f) * roadInfo.roadHalfWidth, 0.5f);
        } else if (cameraMode == 3) {
            targetCamPos.set(cameraDistance, cameraHeight, cameraPitch);
            camPos.set(targetCamPos);
        }
        pathTime = 0.0f;
        updateCamera(0.0f, pathParams);
    }

    /**
     * Returns a world point at the given road distance, lateral offset and height. It uses the
     * waypoint before that distance and the forward direction there. Height is subtracted from y
     * because jPCT's y axis points down.
     */
    private SimpleVector roadPoint(float distance, float lateral, float height) {
        WayPoint wp = roadInfo.getLastWayPoint(distance);
        SimpleVector v = wp.posAside(roadInfo.getForward(distance), lateral);
        return new SimpleVector(v.x, v.y - height, v.z);
    }

    /**
     * Positions the camera for cameraMode. Modes 0–2 start at the car center aligned with the car,
     * move by jPCT direction constants (1 in, 2 out, 4 up, 5 left, 6 right), look back at the car
     * and pitch by cameraPitch. modeParams replace their three default offsets in the same order.
     * A mode outside 0–6 leaves the camera as it was.
     */
    private void updateCamera(float deltaTime, float[] modeParams) {
        Camera cam;
        SimpleVector target;
        float lerpVal;
        if (cameraMode >= 0 && cameraMode <= 2) {
            cam = cameraRig.getCamera();
            cam.align(playerCar);
            target = playerCar.getTransformedCenter();
            cam.setPosition(target);
            // Default mode 0 is 0.8 up, 6 back and 3 right, a rear three-quarter view.
            if (cameraMode == 0) {
                if (modeParams != null) {
                    cam.moveCamera(4, modeParams[0]);
                    cam.moveCamera(2, modeParams[1]);
                    cam.moveCamera(6, modeParams[2]);
                } else {
                    cam.moveCamera(4, 0.8f);
                    cam.moveCamera(2, 6.0f);
                    cam.moveCamera(6, 3.0f);
                }
            } else if (cameraMode == 1) {
                if (modeParams != null) {
                    cam.moveCamera(4, modeParams[0]);
                    cam.moveCamera(1, modeParams[1]);
                    cam.moveCamera(6, modeParams[2]);
                } else {
                    cam.moveCamera(4, 0.8f);
                    cam.moveCamera(1, 6.0f);
                    cam.moveCamera(6, 3.0f);
                }
            } else if (cameraMode == 2) {
                if (modeParams != null) {
                    cam.moveCamera(4, modeParams[0]);
                    cam.moveCamera(2, modeParams[1]);
                    cam.moveCamera(5, modeParams[2]);
                } else {
                    cam.moveCamera(4, 0.8f);
                    cam.moveCamera(2, 0.5f);
                    cam.moveCamera(5, 6.0f);
                }
            }
            cam.lookAt(target);
            cam.rotateX(cameraPitch);
        } else if (cameraMode == 3) {
            cam = cameraRig.getCamera();
            cam.align(playerCar);
            target = playerCar.getTransformedCenter();
            cam.setPosition(target);
            if (!camPos.equals(targetCamPos)) {
                lerpVal = GameUtils.lerpClamped(camPos.x, targetCamPos.x, 4.0F * deltaTime);
                float lerp_y = GameUtils.lerpClamped(camPos.y, targetCamPos.y, 4.0F * deltaTime);
                float lerp_z = GameUtils.lerpClamped(camPos.z, targetCamPos.z, 4.0F * deltaTime);
                camPos.set(lerpVal, lerp_y, lerp_z);
                if (camPos.distance(targetCamPos) <= 0.01F) {
                    camPos.set(targetCamPos);
                }
            }
            cam.moveCamera(4, camPos.y);
            cam.moveCamera(2, camPos.x);
            cam.lookAt(target);
            cam.rotateX(camPos.z);
        } else if (cameraMode >= 4 && cameraMode <= 5) {
            cameraRig.setCameraPosition(cameraPosition);
            cameraRig.getCamera().lookAt(playerCar.getTransformedCenter());
        } else if (cameraMode == 6) {
            cam = cameraRig.getCamera();
            SimpleVector carPos = playerCar.getTransformedCenter();
            cam.align(playerCar);
            SimpleVector dir = cam.getDirection().normalize();
            cam.setPosition(carPos);
            cam.moveCamera(4, 0.1f);
            cam.moveCamera(1, 1.5f);
            dir.scalarMul(3.0F);
            cam.lookAt(carPos.calcAdd(dir));
            cam.rotateX(0.06981317F);
        }
    }

    /**
     * Every message to the activity goes through here. sendEvent passes a delay of -1; the
     * countdown's last message passes 1.0.
     */
    private void sendToActivity(int messageType, Object data, float secondsDelay) {
        activity.sendDelayedMessage(messageType, data, secondsDelay);
    }

    // Upper byte of stateFlags holds the game phase, lower byte the step inside the phase.
    static void renderFrame(GameView view, FrameBuffer buffer, float deltaTime) throws IOException {
        // The first frame after construction draws nothing.
        if (view.skipFrame) {
            view.skipFrame = false;
        } else if (view.paused) {
            view.slowmoTimer += deltaTime;
            if (view.slowmoTimer > 0.3F) {
                view.world.renderScene(buffer);
                view.world.draw(buffer);
                view.slowmoTimer = 0.0F;
            }
        } else {
            // Below phase 0x100, everything is built in this single call, which ends by moving to
            // phase 0x200. Progress goes to the activity as message 7, with values drawn from
            // rising bands (0, 1–10, 11–20 … 95–99) and finally 100.
            if (!GameUtils.isHighByteAtLeast(view.stateFlags, 256)) {
                // Scene is not built yet: load the level, cars and effects
                MemoryHelper.compact();
                view.sendEvent(7, Integer.valueOf(0));
                // slotFlag picks the level. On level 0, while tarGuide[0] is still 0, four
                // tutorial triggers are queued at road distances 2, 330, 1050 and 5820. Tutorial
                // slot 0 is written once all four have fired.
                int levelIndex = GameState.getInstance().slotFlag;
                if (levelIndex == 0 && GameState.getInstance().tarGuide[0] == 0) {
                    view.pendingEvents = new LinkedList<>();
                    view.tutorialSlot = 0;
                    view.pendingEvents.addLast(new TutorialTrigger(4, 2.0F));
                    view.pendingEvents.addLast(new TutorialTrigger(3, 330.0F));
                    view.pendingEvents.addLast(new TutorialTrigger(2, 1050.0F));
                    view.pendingEvents.addLast(new TutorialTrigger(1, 5820.0F));
                }
                // An index past the level list selects endless mode. The level is drawn with
                // randomInt(0, 5) and drawn again while its levelType is 5.
                if (levelIndex >= GameDataManager.getInstance().levels.size()) {
                    view.endless = true;
                    do {
                        levelIndex = GameUtils.randomInt(0, 5);
                    } while (((LevelInfo) GameDataManager.getInstance().levels.get(levelIndex)).levelType == 5);
                }
                view.mapComponent = MapComponent.deserialize(
                        GameUtils.openRawResource2(GameDataManager.getInstance().getSceneName(levelIndex)));
                view.level = GameDataManager.getInstance().getLevel(levelIndex);
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(1, 10)));
                // Only non-endless runs clear the data cache.
                if (!view.endless) {
                    GameDataManager.getInstance();
                    GameDataManager.clearCache();
                }
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(11, 20)));
                // Half and quarter road widths are stored on roadInfo here. The camera, placement
                // and finish-line code use them.
                view.roadInfo = view.mapComponent.roadInfo;
                view.roadInfo.roadHalfWidth = view.roadInfo.roadWidth / 2.0F;
                view.roadInfo.roadQuarterWidth = view.roadInfo.roadWidth / 4.0F;
                view.world = new World();
                view.light = new Light(view.world);
                view.light.setIntensity(255.0F, 255.0F, 255.0F);
                view.fov = 1.4F;
                view.cameraDistance = 6.5F;
                view.cameraHeight = 1.8F;
                view.cameraPitch = 0.1F;
                view.cameraRig = new CameraController(view.world);
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(21, 30)));
                view.track = new SceneBuilder();
                // A failed scene load is only logged. Loading carries on with sky left unset.
                try {
                    view.track.loadScene(view.level, view.mapComponent, view.world, buffer);
                    view.sky = view.track.getSky();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(31, 40)));
                // Missiles, road items and the finish line need world and roadInfo, so they are
                // created after the scene.
                view.effectHandler = new MissileManager(view);
                view.trackMarks = new RoadItemManager(view.roadInfo, view.world);
                view.trackMarks.createItems(view.level.marks);
                view.createFinishLine();
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(41, 50)));
                view.smokeLayer = new SpeedScreen();
                view.smokeLayer.drawBackground(buffer);
                view.flashLayer = new GoldTimeHud();
                view.flashLayer.drawStatic(buffer);
                view.hudLayer = new GoldHud();
                view.hudLayer.drawStatic(buffer);
                view.particles = new ParticleManager(view.world);
                view.cameraShake = new RoadEffects(view);
                CarModels models = CarModels.getInstance();
                view.cars = new ArrayList<>();
                view.rankedCars = new ArrayList<>();
                view.driftBonuses = new ArrayList<>();
                // Optional per-map drift bonus segments. A missing file leaves the list empty;
                // otherwise the segments are sorted by their natural ordering.
                XDReader driftReader = XDReader.open("data/drift_info_" + view.level.mapId + "_data.xd");
                if (driftReader != null) {
                    for (int i = 0; i < driftReader.getCount(); i++) {
                        view.driftBonuses.add(new Segment(driftReader));
                    }
                    Collections.sort(view.driftBonuses);
                }
                // The player's stats come from the selected car, trimmed to its owned upgrade
                // level, then divided by 0.7: maxSpeed 70 becomes 100.
                int carIndex = GameState.getInstance().carIndex;
                CarInfo baseCar = (CarInfo) GameDataManager.getInstance().cars.get(carIndex);
                GameState state = GameState.getInstance();
                CarModel model = models.getModel(carIndex);
                CarInfo playerInfo = baseCar.copyUpTo(state.cars[baseCar.carId].level);
                playerInfo.maxSpeed /= 0.7F;
                playerInfo.speedAddition /= 0.7F;
                // Main driver upgrades. When both drivers have upgrades, the partner's eleven
                // attributes are added into the same object. Without a main driver, the partner is
                // ignored and a fresh AttributeExt is used.
                AttributeExt attributes = RoleData.getInstance().getUpgrade(state.mainDriverId,
                        state.getMainDriverLevel());
                if (attributes != null) {
                    AttributeExt partnerAttributes = RoleData.getInstance().getUpgrade(state.viceDriverId,
                            state.getPartnerLevel());
                    if (partnerAttributes != null) {
                        attributes.maxSpeed += partnerAttributes.maxSpeed;
                        attributes.curveSpeed += partnerAttributes.curveSpeed;
                        attributes.accelerate += partnerAttributes.accelerate;
                        attributes.missileHitChance += partnerAttributes.missileHitChance;
                        attributes.nitroBonus += partnerAttributes.nitroBonus;
                        attributes.scoreBonus += partnerAttributes.scoreBonus;
                        attributes.shieldBonus += partnerAttributes.shieldBonus;
                        attributes.lightningBonus += partnerAttributes.lightningBonus;
                        attributes.goldBonus += partnerAttributes.goldBonus;
                        attributes.boostWeight += partnerAttributes.boostWeight;
                        attributes.missileWeight += partnerAttributes.missileWeight;
                    }
                }
                if (attributes == null) {
                    playerInfo.attributes = new AttributeExt();
                } else {
                    playerInfo.attributes = attributes;
                    // speedGain uses maxSpeed before its own bonus. With maxSpeed 100,
                    // speedAddition 20 and curveSpeed 0.1 the gain is 8. With a maxSpeed bonus of
                    // 0.05 the car ends at maxSpeed 105 and speedAddition 28, and accSpeed is
                    // scaled by 1 + accelerate.
                    float speedGain = (playerInfo.maxSpeed - playerInfo.speedAddition) * attributes.curveSpeed;
                    playerInfo.maxSpeed *= 1.0F + attributes.maxSpeed;
                    playerInfo.accSpeed = (attributes.accelerate + 1.0F) * playerInfo.accSpeed;
                    playerInfo.speedAddition += speedGain;
                }
                playerInfo.toString();
                GameFlags.release();
                // The player gets clones of the model's body, wheels and shadow. addCar then puts
                // it into cars, rankedCars and the world.
                view.playerCar = RoadCar.createPlayer(playerInfo, view, view.roadInfo, model.getBody().cloneObject(),
                        model.getFrontWheels().cloneObject(), model.getWheelRear().cloneObject(),
                        model.getShadow().cloneObject());
                view.addCar(view.playerCar);
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(51, 60)));
                view.raceTracker = new GoldItemManager(view);
                view.raceTracker.loadMap(view.level.mapId);
                // Head images left for NPCs: every role's head image except those of the chosen
                // main and partner drivers. Each NPC takes a random one and removes it, so none
                // repeats; once the set is empty, later NPCs get null.
                HashSet roleNames = new HashSet<>();
                for (RoleInfo role : (ArrayList<RoleInfo>) RoleData.getInstance().roles) {
                    roleNames.add(role.headImage);
                }
                roleNames.remove(RoleData.getInstance().getHeadImage(state.mainDriverId));
                roleNames.remove(RoleData.getInstance().getHeadImage(state.viceDriverId));
                GameFlags.release();
                String spawnFile;
                // Only level types 1 and 2 spawn NPCs. Every other type gets no NPCs and an empty
                // spawn file.
                switch (view.level.levelType) {
                    case 1:
                    case 2: {
                        int difficulty;
                        XDReader npcReader;
                        String npcFile;
                        if (view.endless) {
                            npcFile = "data/combat_data.xd";
                            npcReader = XDReader.open(npcFile);
                            // Endless difficulty is three times |raceRank|, with |raceRank| capped
                            // at 83: raceRank -30 gives 90, and anything past 83 gives 249.
                            int rankLevel = Math.abs(GameState.getInstance().raceRank);
                            difficulty = Math.abs((rankLevel < 83 ? rankLevel : 83) * 3);
                            spawnFile = "";
                            // Each record in missilelist_data is a threshold followed by two ints,
                            // read into rangeEnd and then rangeStart. The scan stops at the first
                            // threshold above -raceRank, or at the last record. The level is then
                            // drawn from the range read from the record before it, or 0..0 on the
                            // first. With rankValue 5 and thresholds 3 then 10, the scan stops at
                            // the second record and uses the first record's range.
                            XDReader missileReader = XDReader.open("data/missilelist_data.xd");
                            if (missileReader != null) {
                                int count = missileReader.getCount();
                                int rankValue = -GameState.getInstance().raceRank;
                                int chosenLevel = -1;
                                int rangeEnd = 0;
                                int rangeStart = 0;
                                for (int i = 0; i < count; i++) {
                                    if (rankValue < missileReader.readInt() || i == count - 1) {
                                        chosenLevel = GameUtils.randomInt(rangeStart, rangeEnd);
                                        break;
                                    }
                                    rangeEnd = missileReader.readInt();
                                    rangeStart = missileReader.readInt();
                                }
                                // The chosen level's itemInfo names the spawn file. Any failure
                                // looking it up leaves spawnFile empty.
                                if (chosenLevel >= 0) {
                                    try {
                                        spawnFile = "data/" + GameDataManager.getInstance().getLevel(chosenLevel).itemInfo;
                                    } catch (Exception e) {
                                        spawnFile = "";
                                    }
                                }
                            }
                        } else {
                            // Story levels list NPC files comma-separated in stageInfo. One is
                            // picked at random and raced with difficulty 0.
                            String[] npcFiles = view.level.stageInfo.split(",");
                            npcFile = "data/" + npcFiles[GameUtils.randomInt(0, npcFiles.length)];
                            npcReader = XDReader.open(npcFile);
                            spawnFile = "data/" + view.level.itemInfo;
                            difficulty = 0;
                        }
                        // Without an NPC file the switch is left early and only the player races.
                        // The spawn file chosen above is still used.
                        if (npcReader == null) {
                            String errorMsg = "NPC\u8f66\u6dfb\u52a0\u5931\u8d25,\u5173\u5361\u4fe1\u606f\u8868" + npcFile
                                    + "\u672a\u627e\u5230\uff01";
                            GameFlags.reset();
                            break;
                        }
                        // One NPC per record. The AI controller reads its record and is ticked
                        // once with the difficulty, and its car id picks the base CarInfo.
                        for (int i = 0; i < npcReader.getCount(); i++) {
                            AiVehicle ai = new AiVehicle(npcReader);
                            ai.tick((float) difficulty);
                            CarInfo npcInfo = ((CarInfo) GameDataManager.getInstance().cars.get(ai.getCarId())).copy();
                            // Endless NPCs follow the player's acceleration minus 0.003 and use a
                            // model |raceRank|/20 places further along the car list, clamped to
                            // the last car: raceRank -45 turns car 2 into car 4. Only carId
                            // changes; every other stat is still the original car's.
                            if (view.endless) {
                                ai.setSmoothing(view.playerCar.config.accSpeed - 0.003F);
                                if (npcInfo.carId + Math.abs(GameState.getInstance().raceRank) / 20
                                        < GameDataManager.getInstance().cars.size()) {
                                    npcInfo.carId += Math.abs(GameState.getInstance().raceRank) / 20;
                                } else {
                                    npcInfo.carId = GameDataManager.getInstance().cars.size() - 1;
                                }
                            }
                            CarModel npcModel = models.getModel(npcInfo.carId);
                            CarInfo npcCopy = npcInfo.copy();
                            // NPCs use the model's objects as returned, without the cloning done
                            // for the player.
                            Object3D body = npcModel.getBody();
                            Object3D frontWheel = npcModel.getFrontWheels();
                            Object3D rearWheel = npcModel.getWheelRear();
                            Object3D shadow = npcModel.getShadow();
                            new ModelLoader();
                            RoadCar npc = RoadCar.create(npcCopy, view, view.roadInfo, 2, body, frontWheel, rearWheel,
                                    shadow);
                            String roleName = null;
                            if (roleNames.size() > 0) {
                                roleName = (String) roleNames.toArray()[GameUtils.randomInt(0, roleNames.size())];
                                roleNames.remove(roleName);
                            }
                            npc.setTexture(roleName);
                            npc.setController(ai);
                            view.addCar(npc);
                            // A collection hint after each NPC is built.
                            System.gc();
                        }
                        break;
                    }
                    default:
                        spawnFile = "";
                        break;
                }
                // SpawnSchedule gets the spawn file chosen above, which may be empty.
                view.cutscene = new SpawnSchedule(spawnFile);
                MemoryHelper.compact();
                view.reusableCars = new ArrayList<>();
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(61, 70)));
                TextureManager textureManager = TextureManager.getInstance();
                // The smoke particle texture is added only if the TextureManager does not hold it
                // yet.
                if (!textureManager.containsTexture("particle_normalsmoke")) {
                    textureManager.addTexture("particle_normalsmoke",
                            new Texture(GameUtils.openRawResource2("particle_normalsmoke"), true));
                }
                view.playerCar.attachSmoke(view.particles);
                RoadCar.preload();
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(71, 80)));
                // Laps are rounded to the nearest whole number: distanceLimit 3000 on a 1000 lap
                // gives 3, and 2400 gives 2.
                view.totalLaps = (int) (view.level.distanceLimit / view.roadInfo.fullDistance + 0.5);
                view.hud = new GameHud(view.level, view.rankedCars.size(), view.totalLaps);
                // Difficulty setting 2 switches the HUD minimap to mode 2.
                if (PlayerSettings.getInstance().getDifficulty() == 2) {
                    view.hud.setMinimapMode(2);
                }
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(81, 90)));
                MemoryHelper.compact();
                TextureManager.getInstance().compress();
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(91, 95)));
                // compileAllObjects comes after the last object is added, so every car, item and
                // text object is included.
                view.world.compileAllObjects();
                view.cameraRig.getCamera().setFOV(view.fov);
                view.updateChaseCamera(0.0F);
                view.sendEvent(7, Integer.valueOf(GameUtils.randomInt(95, 99)));
                MemoryHelper.compact();
                // A half-second wait before the view is marked ready; an interrupt only ends it
                // early.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }
                view.ready = true;
                // The camera is set to the default chase pose before the first full draw.
                view.cameraRig.getCamera().align(view.playerCar);
                SimpleVector carCenter = view.playerCar.getTransformedCenter();
                view.cameraRig.getCamera().setPosition(carCenter);
                view.cameraRig.getCamera().moveCamera(4, view.cameraHeight);
                view.cameraRig.getCamera().moveCamera(2, view.cameraDistance);
                view.cameraRig.getCamera().lookAt(carCenter);
                view.cameraRig.getCamera().rotateX(view.cameraPitch);
                view.sendEvent(7, Integer.valueOf(100));
                // One full HUD and scene draw is made with every car's effects shown, then the
                // effects are hidden again.
                for (RoadCar car : (ArrayList<RoadCar>) view.cars) {
                    car.showEffects();
                }
                view.hud.refreshVisibility();
                view.hud.update(0.05F);
                view.hud.draw(buffer);
                view.world.renderScene(buffer);
                view.world.draw(buffer);
                view.hud.refreshVisibility();
                for (RoadCar car : (ArrayList<RoadCar>) view.cars) {
                    car.hideEffects();
                }
                view.updateRanking();
                // From here on, 'missile_attack' messages reach onMessage; release unregisters the
                // view.
                MessageDispatcher.getInstance().register("missile_attack", view);
                // Phase 0x100 is set, then replaced by 0x200 a few lines later in the same call,
                // once the texture list is built.
                view.stateFlags = GameUtils.mergeBits(view.stateFlags, 256, 65280);
                view.textureNames = new ArrayList<>();
                view.textureNames.add("effect_bomb.png");
                view.textureNames.add("effect_lightning.png");
                for (int i = 0; i < EffectTextures.NAMES.length; i++) {
                    view.textureNames.add(EffectTextures.NAMES[i]);
                }
                view.textureNames.add("effect_clash_fense.png");
                // Levels with map version 1 add five blur textures to the list.
                if (view.level.mapVersion == 1) {
                    view.textureNames.add("SCENE_TEX_BLUR");
                    view.textureNames.add("SCENE_TEX_ADV_TERRAIN_BLUR");
                    view.textureNames.add("SCENE_TEX_ADV_SKYBOX_BLUR");
                    view.textureNames.add("SCENE_TEX_ADV_TRANS_BLUR");
                    view.textureNames.add("SCENE_TEX_ADV_OPAQUE_BLUR");
                }
                view.textureIndex = 0;
                view.stateFlags = GameUtils.mergeBits(view.stateFlags, 512, 65280);
                return;
            }
            if (GameUtils.matchesMask(view.stateFlags, 512, 65280)) {
                // Upload one texture per frame before the race starts
                if (view.track.object3D != null) {
                    // After the listed textures the sky texture is set, and on the following frame
                    // resetRace moves to phase 0x300. A track without object3D goes straight to
                    // resetRace.
                    if (view.textureIndex < view.textureNames.size()) {
                        view.track.object3D.setTexture((String) view.textureNames.get(view.textureIndex));
                    } else if (view.textureIndex == view.textureNames.size()) {
                        view.track.object3D.setTexture(view.track.skyTexName);
                    } else {
                        view.resetRace();
                    }
                    view.textureIndex++;
                } else {
                    view.resetRace();
                }
                view.updateChaseCamera(deltaTime);
                view.world.renderScene(buffer);
                view.world.draw(buffer);
            } else if (GameUtils.matchesMask(view.stateFlags, 768, 65280)) {
                view.stateFlags = 1031;
                view.countdownMs = 4500L;
                MusicManager.startMusic(Math.random() > 0.5 ? 2 : 3, true);
                MusicManager.setVolume(0.3F);
                view.updateChaseCamera(deltaTime);
                view.paused = true;
                view.pauseDepth = 0;
                view.sendEvent(8, null);
                SimpleVector carCenter = view.playerCar.getTransformedCenter();
                SimpleVector startPos = carCenter.calcAdd(new SimpleVector(8.0F, -2.0F, 6.0F));
                view.cameraRig.setCameraPosition(startPos);
                view.cameraRig.lookAt(carCenter);
                view.cameraRig.update(deltaTime);
                view.pauseRenderer();
            } else {
                // Frame time in whole milliseconds, truncated: a frame of 16.7 ms adds 16.
                int deltaMs = (int) (1000.0F * deltaTime);
                // The countdown clock runs from phase 0x400 onward and the race clock from 0x500
                // onward, including the finish phases.
                if (GameUtils.isHighByteAtLeast(view.stateFlags, 1024)) {
                    view.countdownMs += (long) deltaMs;
                }
                if (GameUtils.isHighByteAtLeast(view.stateFlags, 1280)) {
                    view.raceTimeMs += (long) deltaMs;
                    view.raceTimeSec += deltaTime;
                }
                if (view.track != null) {
                    view.track.animateLights(deltaTime);
                }
                if (GameUtils.matchesMask(view.stateFlags, 1024, 65280)) {
                    // Countdown before the start
                    view.playerCar.updateExhaust(deltaTime);
                    if (view.particles != null) {
                        view.particles.update(deltaTime);
                    }
                    // Countdown steps: step 4 pauses and moves to 5, step 5 has no branch and
                    // stays as it is, and step 6 pauses and moves to 7. Steps 7 to 10 advance when
                    // countdownMs passes 5000, 6000, 7000 and 8000. From the start value of 4500
                    // that puts '3' at 0.5 s, '2' at 1.5 s, '1' at 2.5 s and 'go' at 3.5 s.
                    if (GameUtils.matchesMask(view.stateFlags, 4, 255)) {
                        view.pauseGame();
                        view.sendEvent(121, null);
                        view.stateFlags = GameUtils.mergeBits(view.stateFlags, 5, 255);
                    } else if (!GameUtils.matchesMask(view.stateFlags, 5, 255)) {
                        if (GameUtils.matchesMask(view.stateFlags, 6, 255)) {
                            view.pauseGame();
                            view.sendEvent(123, null);
                            view.stateFlags = GameUtils.mergeBits(view.stateFlags, 7, 255);
                        } else if (GameUtils.matchesMask(view.stateFlags, 7, 255)) {
                            if (view.countdownMs > 5000L) {
                                view.stateFlags = GameUtils.mergeBits(view.stateFlags, 8, 255);
                                view.sendEvent(116, Integer.valueOf(3));
                                view.playSound("game_start_3", 0);
                                SimpleVector carCenter = view.playerCar.getTransformedCenter();
                                view.cameraRig.getCamera().align(view.playerCar);
                                float sideX;
                                // The camera sweeps past the car from one of four diagonal corners
                                // picked at random. It moves from offset (5, 3) to (4, 2.5) over
                                // 1.2 s, 0.1 above the center and pitched 6 degrees.
                                if (GameUtils.randomInt(0, 2) == 0) {
                                    sideX = 1.0F;
                                } else {
                                    sideX = -1.0F;
                                }
                                float sideZ;
                                if (GameUtils.randomInt(0, 2) == 0) {
                                    sideZ = 1.0F;
                                } else {
                                    sideZ = -1.0F;
                                }
                                SimpleVector from = carCenter.calcAdd(new SimpleVector(5.0F * sideX, -0.1F,
                                        3.0F * sideZ));
                                SimpleVector to = carCenter.calcAdd(new SimpleVector(sideX * 4.0F, -0.1F,
                                        sideZ * 2.5F));
                                view.cameraRig.startMove(from, to, 1.2F);
                                view.cameraRig.getCamera().rotateX(0.10471976F);
                            }
                            view.cameraRig.update(deltaTime);
                        } else if (GameUtils.matchesMask(view.stateFlags, 8, 255)) {
                            if (view.countdownMs > 6000L) {
                                view.stateFlags = GameUtils.mergeBits(view.stateFlags, 9, 255);
                                view.sendEvent(116, Integer.valueOf(2));
                                view.playSound("game_start_2", 0);
                                SimpleVector carCenter = view.playerCar.getTransformedCenter();
                                view.cameraRig.getCamera().align(view.playerCar);
                                float sideX;
                                if (GameUtils.randomInt(0, 2) == 0) {
                                    sideX = 1.0F;
                                } else {
                                    sideX = -1.0F;
                                }
                                float sideZ;
                                if (GameUtils.randomInt(0, 2) == 0) {
                                    sideZ = 1.0F;
                                } else {
                                    sideZ = -1.0F;
                                }
                                // Second sweep: from offset (4, 4) to (3, 4) over 1.0 s, 0.5 above
                                // the car center.
                                SimpleVector from = carCenter.calcAdd(new SimpleVector(4.0F * sideX, -0.5F,
                                        4.0F * sideZ));
                                SimpleVector to = carCenter.calcAdd(new SimpleVector(sideX * 3.0F, -0.5F,
                                        sideZ * 4.0F));
                                view.cameraRig.startMove(from, to, 1.0F);
                                view.cameraRig.getCamera().rotateX(0.10471976F);
                            }
                            view.cameraRig.update(deltaTime);
                        } else if (GameUtils.matchesMask(view.stateFlags, 9, 255)) {
                            view.cameraRig.update(deltaTime);
                            if (view.countdownMs > 7000L) {
                                view.stateFlags = GameUtils.mergeBits(view.stateFlags, 10, 255);
                                view.sendEvent(116, Integer.valueOf(1));
                                view.playSound("game_start_1", 0);
                                // At '1' the chase offsets are halved (distance 6.5 becomes 3.25),
                                // so the camera starts close and eases back out to targetCamPos
                                // over the next frames.
                                view.updateChaseCamera(deltaTime);
                                view.camPos.x *= 0.5F;
                                view.camPos.y *= 0.5F;
                                view.camPos.z *= 0.5F;
                                view.updateChaseCamera(deltaTime);
                            }
                        } else if (GameUtils.matchesMask(view.stateFlags, 10, 255)) {
                            view.updateChaseCamera(deltaTime);
                            if (view.countdownMs > 8000L) {
                                // On 'go', event 0 is sent at once and event -1 one second later,
                                // the music goes to full volume, and the race phase starts with
                                // every car resumed.
                                view.sendEvent(116, Integer.valueOf(0));
                                view.sendToActivity(116, Integer.valueOf(-1), 1.0F);
                                view.playSound("game_start_go", 0);
                                MusicManager.setVolume(1.0F);
                                view.startRacing();
                                view.lastTakeoverTime = System.currentTimeMillis();
                            }
                        }
                    }
                } else {
                    if (GameUtils.matchesMask(view.stateFlags, 1280, 65280)) {
                        // Race in progress
                        if (view.playerCar != null && view.pendingEvents != null
                                && view.playerCar.distance >= ((TutorialTrigger) view.pendingEvents.getFirst()).distance) {
                            // Triggers fire in queue order as the player passes each distance, at
                            // most one per frame. Trigger 3 is sent only at difficulty setting 1
                            // but is dequeued either way. When the queue empties, the slot's
                            // tarGuide flag is set and saved.
                            TutorialTrigger trigger = (TutorialTrigger) view.pendingEvents.getFirst();
                            int code = 0x40100000 | trigger.id;
                            String debugMsg = "\u6559\u5b66\u89e6\u53d1" + code;
                            GameFlags.release();
                            boolean showTutorial = !(trigger.id == 3
                                    && PlayerSettings.getInstance().getDifficulty() != 1);
                            if (showTutorial && trigger.distance >= 0.0F) {
                                view.activity.sendCode(code);
                            }
                            view.pendingEvents.removeFirst();
                            if (view.pendingEvents.size() <= 0 && view.tutorialSlot >= 0
                                    && view.tutorialSlot < GameState.getInstance().tarGuide.length) {
                                view.pendingEvents = null;
                                GameState.getInstance().tarGuide[view.tutorialSlot] = 1;
                                GameState.getInstance().saveTarGuide(true);
                            }
                        }
                        view.elapsedTime += deltaTime;
                        view.running = false;
                        int carCount = view.cars.size();
                        // The player drives and moves first. Then each other car runs its AI
                        // against the player and moves. Every update call receives the full car
                        // list.
                        view.playerCar.drive(deltaTime);
                        view.playerCar.update(deltaTime, view.cars);
                        for (int i = 0; i < carCount; i++) {
                            RoadCar car = (RoadCar) view.cars.get(i);
                            if (car.type != 1) {
                                car.aiDrive(deltaTime, view.playerCar);
                                car.update(deltaTime, view.cars);
                            }
                        }
                        view.running = true;
                        SoundManager.getInstance();
                        // Lap text shows on the first lap and finish text on the last lap, once
                        // fullDistance minus totalDistance drops below 300: fullDistance 1000 with
                        // totalDistance 750 shows it.
                        setVisible(view.lapTexts, view.playerCar.lapCount == 0
                                && view.roadInfo.fullDistance - view.playerCar.totalDistance < 300.0F);
                        setVisible(view.finishTexts, view.playerCar.lapCount + 1 >= view.totalLaps
                                && view.roadInfo.fullDistance - view.playerCar.totalDistance < 300.0F);
                        if (view.particles != null) {
                            view.particles.update(deltaTime);
                        }
                        if (view.raceTracker != null) {
                            view.raceTracker.onUpdate(view.playerCar);
                        }
                        if (view.effectHandler != null) {
                            view.effectHandler.update(deltaTime);
                        }
                        if (view.trackMarks != null) {
                            view.trackMarks.rotateItems(deltaTime);
                        }
                        if (view.cutscene != null) {
                            view.cutscene.update(deltaTime, view.playerCar, view);
                        }
                        if (view.cameraShake != null) {
                            view.cameraShake.update(deltaTime);
                        }
                        // Grace period after a drift stop. If it runs out, the drift is closed,
                        // its distance is kept as best if longer, and a meter above 70 becomes a
                        // shield, as in onDriftStop.
                        if (!view.driftActive && view.driftTimer > 0.0F) {
                            view.driftTimer -= deltaTime;
                            if (view.driftTimer <= 0.0F) {
                                view.driftActive = false;
                                view.driftTimer = -1.0F;
                                view.lastDriftY = -1.0F;
                                if (view.driftDistance > view.bestDrift) {
                                    view.bestDrift = view.driftDistance;
                                }
                                view.hud.updateBoostDigits(false, view.driftDistance, view.driftLevel, false);
                                if (!view.driftEnded) {
                                    if (view.driftLoss > 70.0F) {
                                        float boostDuration = Math.min(view.driftLoss / 70.0F, 3.0F);
                                        view.playerCar.ensureShield(boostDuration);
                                        view.driftEnded = true;
                                        view.driftBaseY = -1.0F;
                                        view.hud.updateBonusFx(true, view.driftLoss);
                                        view.hud.animateLeftPanel(false);
                                    } else {
                                        view.driftLoss = 0.0F;
                                        view.driftBaseY = -1.0F;
                                    }
                                }
                            }
                        }
                        // After a payout the meter drains at 70 per second, so 140 takes 2 s to
                        // reach 0, which re-enables it. Otherwise, while driftBaseY is set, the
                        // meter follows the distance since driftBaseY, clamped to 0..210.
                        if (view.driftEnded) {
                            if (view.driftLoss > 0.0F) {
                                view.driftLoss -= 70.0F * deltaTime * 1.0F;
                                if (view.driftLoss <= 0.0F) {
                                    view.driftLoss = 0.0F;
                                    view.driftEnded = false;
                                }
                            }
                        } else if (view.driftBaseY > 0.0F) {
                            view.driftLoss = Math.min(view.playerCar.distance - view.driftBaseY, 210.0F);
                            view.driftLoss = Math.max(0.0F, view.driftLoss);
                        }
                        view.hud.setTargetAndCurrent(view.level.passCondition, view.driftScore);
                        // Scripted camera: entries 0–2 play once each in order, and event 44 is
                        // sent when entry 2 begins. Entry 3 restarts whenever its duration ends.
                        // The last branch stops the path, sending event 45 when pathIndex is
                        // exactly the final entry.
                        if (view.usePath) {
                            float[] params = null;
                            if (view.pathIndex >= 0) {
                                view.pathTime += deltaTime;
                                if (view.pathTime >= view.pathDuration) {
                                    if (view.pathIndex < 3) {
                                        view.pathIndex++;
                                        view.advancePath();
                                        if (view.pathIndex == 2) {
                                            view.sendEvent(44, null);
                                        }
                                    } else if (view.pathIndex == 3) {
                                        view.advancePath();
                                    } else if (view.pathIndex >= view.cameraPath.size() - 1) {
                                        if (view.pathIndex == view.cameraPath.size() - 1) {
                                            view.sendEvent(45, Integer.valueOf(3));
                                        }
                                        view.pathIndex = -1;
                                    }
                                }
                                params = view.pathParams;
                            }
                            view.updateCamera(deltaTime, params);
                        } else {
                            view.updateChaseCamera(deltaTime);
                        }
                        view.updateRanking();
                        // Seconds left on the level's time limit: timeLimit 60 with raceTimeMs
                        // 45500 gives 14.5. Level type 2 replaces this with the elimination timer.
                        float timeLeft = view.level.timeLimit - view.raceTimeMs * 0.001F;
                        // Type 5 starts the flash overlay in the frame that crosses 3 s left.
                        if (view.level.levelType == 5) {
                            if (timeLeft > 3.0F && timeLeft - deltaTime < 3.0F) {
                                view.flashLayer.start();
                            }
                        } else if (view.level.levelType == 2) {
                            // Elimination: the last car drops out every 15 seconds
                            if (view.endlessTimer > 0.0F) {
                                // HUD progress appears in the frame the timer crosses 10 s. The
                                // tutorial code fires once, the first time the timer is below 15
                                // s.
                                float nextTimer = view.endlessTimer - deltaTime;
                                if (view.endlessTimer > 10.0F && nextTimer <= 10.0F) {
                                    view.hud.setProgress(nextTimer, view);
                                }
                                if (view.endlessTimer < 15.0F && GameState.getInstance().tarGuide[9] == 0) {
                                    view.activity.sendCode(1074790409);
                                    GameState.getInstance().tarGuide[9] = 1;
                                    GameState.getInstance().saveTarGuide(true);
                                }
                                view.endlessTimer = nextTimer;
                                // The lowest-ranked car is finished, stopped and hidden unless it
                                // is the player, then removed from both lists. With one car left,
                                // the timer is set to 0 and elimination stops.
                                if (view.endlessTimer <= 0.0F) {
                                    view.endlessTimer += 15.0F;
                                    if (view.rankedCars.size() > 1) {
                                        RoadCar lastCar = (RoadCar) view.rankedCars.get(view.rankedCars.size() - 1);
                                        lastCar.setFinished(true);
                                        lastCar.stop();
                                        lastCar.setVisible(lastCar.type == 1);
                                        view.hud.setRankPanel(view.rankedCars.size(), lastCar.type == 1);
                                        view.rankedCars.remove(lastCar);
                                        view.cars.remove(lastCar);
                                    } else {
                                        GameFlags.release();
                                        view.endlessTimer = 0.0F;
                                    }
                                }
                            }
                            // Displayed time: a timer of 22 shows 7 until the next drop, while a
                            // timer of 12 shows 12.
                            timeLeft = view.endlessTimer > 15.0F ? view.endlessTimer - 15.0F : view.endlessTimer;
                        } else if (view.level.levelType == 3 && timeLeft > 10.0F && timeLeft - deltaTime < 10.0F) {
                            view.hud.setProgress(timeLeft, view);
                        }
                        view.hud.updateRaceInfo(view.raceTimeMs, view.playerCar, view.cars.size(), view.driftPoints,
                                view.totalLaps, timeLeft);
                        view.hud.showCombo((int) view.gapToNext, view.gapRatio);
                        view.hud.updateBonusFx(view.driftEnded, view.driftLoss);
                        // checkRaceEnd may switch the phase to 0x600, and the next frame then
                        // takes the finish branch.
                        view.checkRaceEnd();
                        return;
                    }
                    // After 3 s (clashTimer), this branch moves to phase 0x700 and keeps the
                    // won/lost step, stops every car and sends raceResult. In phase 0x700 no
                    // branch matches, so the result is sent only once.
                    if (GameUtils.matchesMask(view.stateFlags, 1536, 65280)) {
                        // Race finished: let the cars roll out, then report the result
                        for (RoadCar car : (ArrayList<RoadCar>) view.cars) {
                            if (car.type == 1) {
                                car.drive(deltaTime);
                            } else {
                                car.aiDrive(deltaTime, view.playerCar);
                            }
                            car.update(deltaTime, view.cars);
                        }
                        if (view.particles != null) {
                            view.particles.update(deltaTime);
                        }
                        view.clashTimer += deltaTime;
                        if (view.clashTimer >= 3.0F) {
                            view.stateFlags = view.stateFlags & 0xff | 0x700;
                            for (RoadCar car : (ArrayList<RoadCar>) view.cars) {
                                car.stop();
                            }
                            view.sendToActivity(12, view.raceResult, -1.0F);
                        }
                    }
                }
            }
        }
    }

    /**
     * soundName and spatialFlag are passed on to the activity unchanged. Every caller sends 0
     * except onDriftStop, which sends 1 with the drift sound.
     */
    private void playSound(String soundName, int spatialFlag) {
        activity.sendStringWithArg(soundName, spatialFlag);
    }

    /**
     * A null list, as for levels without 3D texts, is ignored.
     */
    private static void setVisible(ArrayList objects, boolean visible) {
        if (objects == null) {
            return;
        }
        for (Object3D obj : (ArrayList<Object3D>) objects) {
            obj.setVisibility(visible);
        }
    }

    /**
     * Places the camera for the normal race view according to PlayerSettings.getCurrentIndex().
     * Index 1 gives a view from the car, index 0 a chase view steered by device tilt, and any
     * other index leaves the position alone. All three then apply the eased roll, plus random
     * shake in slow motion.
     */
    private void updateChaseCamera(float deltaTime) {
        PlayerSettings settings = PlayerSettings.getInstance();
        if (settings.getCurrentIndex() == 1) {
            SimpleVector carCenter = playerCar.getTransformedCenter();
            cameraRig.getCamera().align(playerCar);
            SimpleVector cameraDir = cameraRig.getCamera().getDirection().normalize();
            cameraRig.getCamera().setPosition(carCenter);
            cameraRig.getCamera().moveCamera(4, 0.1f);
            cameraRig.getCamera().moveCamera(1, 1.9f);
            cameraDir.scalarMul(3.0F);
            carCenter = carCenter.calcAdd(cameraDir);
            cameraRig.getCamera().lookAt(carCenter);
            cameraRig.getCamera().rotateX(0.06981317F);
        } else if (settings.getCurrentIndex() == 0) {
            cameraRig.getCamera().align(playerCar);
            // Tilt steering adds tilt/5 per frame, kept within ±45 degrees. Without tilt the angle
            // is divided by 1.05 each frame, e.g. 0.5 rad becomes about 0.476.
            if (activity.isTilting()) {
                steerAngle = GameUtils.clampFloat(-0.7853982F, 0.7853982F,
                        steerAngle - activity.getTiltValue() / 5.0F);
            } else {
                steerAngle /= 1.05f;
            }
            cameraRig.getCamera().rotateY(steerAngle);
            SimpleVector carCenter = playerCar.getTransformedCenter();
            if (!camPos.equals(targetCamPos)) {
                // Distance eases at half the rate of height and pitch (2 against 4 per second), so
                // a boost zoom takes longer to settle.
                float lerpVal = GameUtils.lerpClamped(camPos.x, targetCamPos.x, 2.0F * deltaTime);
                float lerp_y = GameUtils.lerpClamped(camPos.y, targetCamPos.y, 4.0F * deltaTime);
                float lerp_z = GameUtils.lerpClamped(camPos.z, targetCamPos.z, 4.0F * deltaTime);
                camPos.set(lerpVal, lerp_y, lerp_z);
                if (camPos.distance(targetCamPos) <= 0.01F) {
                    camPos.set(targetCamPos);
                }
            }
            cameraRig.getCamera().setPosition(carCenter);
            cameraRig.getCamera().moveCamera(4, camPos.y);
            cameraRig.getCamera().moveCamera(2, camPos.x);
            cameraRig.getCamera().lookAt(carCenter);
            cameraRig.getCamera().rotateX(camPos.z);
        }
        // tilt eases toward targetTilt at rate 2 per second and snaps to it once within 0.001.
        if (tilt != targetTilt) {
            tilt = GameUtils.lerpClamped(tilt, targetTilt, 2.0F * deltaTime);
            if (Math.abs(targetTilt - tilt) <= 0.001F) {
                tilt = targetTilt;
            }
        }
        // Slow motion adds a random roll of up to ±2.5 degrees each frame on top of tilt.
        float rollJitter = 0.0f;
        if (slowMotion) {
            rollJitter = GameUtils.randomFloat(-0.5F, 0.5F);
        }
        cameraRig.getCamera().rotateZ(rollJitter * 0.08726647F + tilt);
    }

    /**
     * Draws the 2D speed, timer and gold overlays. Any layer not yet created is skipped, so calls
     * before loading draw nothing.
     */
    static void drawOverlays(GameView view, FrameBuffer buffer, float deltaTime) {
        if (view.smokeLayer != null) {
            view.smokeLayer.update(buffer, deltaTime);
        }
        if (view.flashLayer != null) {
            view.flashLayer.drawAnimated(buffer, deltaTime);
        }
        if (view.hudLayer != null) {
            view.hudLayer.drawAnimated(buffer, deltaTime);
        }
    }

    /**
     * Drops the voice if another throttled voice played within the last 20 seconds.
     */
    private void playVoiceThrottled(String soundName) {
        long now = System.currentTimeMillis();
        if (now - lastMessageTime > 20000) {
            playSound(soundName, 0);
            lastMessageTime = now;
        }
    }

    /**
     * Every non-null car is marked unfinished and added to cars. Only types 1 and 2 are ranked and
     * added to the world. Returns false only for null.
     */
    private boolean addCar(RoadCar car) {
        if (car == null) {
            return false;
        }
        car.setFinished(false);
        cars.add(car);
        switch (car.type) {
            case 1:
            case 2:
                rankedCars.add(car);
                car.addToWorld(world);
                break;
        }
        return true;
    }

    /**
     * Returns everything to its pre-countdown state and sets phase 0x300, so the next frame starts
     * the countdown. The player goes to curvePoints[0], and the other cars except type 4 take
     * curvePoints[1], [2] … in list order. Lateral values are scaled by half the road width, so
     * 0.5 with a half-width of 4 gives 2.
     */
    final void resetRace() {
        activity.sendStringMessage("none");
        renderer.resetClock();
        track.applyTextureSet(false);
        smokeLayer.stop();
        hudLayer.stop();
        if (flashLayer != null) {
            flashLayer.stop();
        }
        stateFlags = 768;
        countdownMs = 0L;
        raceTimeMs = 0L;
        raceTimeSec = 0.0f;
        paused = false;
        pauseDepth = 0;
        elapsedTime = 0.0f;
        driftActive = false;
        driftTimer = -1.0f;
        bestDrift = 0.0f;
        driftPoints = 0;
        score = 1;
        nosCount = 0;
        missileCount = 0;
        lightningCount = 0;
        bonusCount = 0;
        particles.recycleAll();
        playerCar.reset();
        playerCar.placeOnRoad(GameConstants.curvePoints[0][0],
                roadInfo.roadHalfWidth * GameConstants.curvePoints[0][1]);
        for (Object obj : reusableCars) {
            RoadCar car = (RoadCar) obj;
            if (!cars.contains(car)) {
                car.setVisible(true);
                cars.add(car);
            }
        }
        reusableCars.clear();
        // Position 0 belongs to the player, so the first non-player car moves the counter to 1
        // before it is placed.
        int nextFreePos = 0;
        for (int i = 0; i < cars.size(); i++) {
            RoadCar car = (RoadCar) cars.get(i);
            car.reset();
            if (car.type != 1) {
                if (nextFreePos == 0) {
                    nextFreePos++;
                }
                if (car.type != 4) {
                    car.placeOnRoad(GameConstants.curvePoints[nextFreePos][0],
                            roadInfo.roadHalfWidth * GameConstants.curvePoints[nextFreePos][1]);
                    nextFreePos++;
                }
            }
        }
        // Gold items are reset and spawned ahead of the player after it has been placed on the
        // road.
        if (raceTracker != null) {
            raceTracker.reset();
            raceTracker.spawnAhead(playerCar);
        }
        hud.reset();
        steerAngle = 0.0f;
        tilt = 0.0f;
        targetTilt = 0.0f;
        // The camera target and current offsets jump to the defaults without easing.
        targetCamPos.set(cameraDistance, cameraHeight, cameraPitch);
        camPos.set(targetCamPos);
    }

    /**
     * Builds the finish stripe: a flat two-triangle quad 2 × (half width + 1) wide and half that
     * deep, so an 8-wide road gives 10 by 2.5. It sits at road center at a distance just past
     * fullDistance, turned to the waypoint's pitch and heading. Level type 1 also gets hidden 3D
     * 'lap' and 'finish' texts 2 units above that point.
     */
    final void createFinishLine() {
        TextureManager tm = TextureManager.getInstance();
        String[] textureFiles = {"finishline.png", "font3d_finish_tex.jpg"};
        for (String texFile : textureFiles) {
            // Each texture is loaded only if the TextureManager lacks it, and is stored at 4 bits
            // per channel.
            if (!tm.containsTexture(texFile)) {
                Texture texture = new Texture(GameUtils.openRawResource2(texFile), false);
                texture.enable4bpp(true);
                tm.addTexture(texFile, texture);
            }
        }
        float halfW = roadInfo.roadHalfWidth + 1.0f;
        float segHalfDepth = halfW / 4.0f;
        SimpleVector v1 = new SimpleVector(-halfW, -0.0f, segHalfDepth);
        SimpleVector v2 = new SimpleVector(-halfW, -0.0f, -segHalfDepth);
        SimpleVector v3 = new SimpleVector(halfW, -0.0f, -segHalfDepth);
        SimpleVector v4 = new SimpleVector(halfW, -0.0f, segHalfDepth);
        Object3D finishStripe = new Object3D(2);
        finishStripe.addTriangle(v4, 1.0f, 0.0f, v1, 0.0f, 0.0f, v2, 0.0f, 1.0f);
        finishStripe.addTriangle(v4, 1.0f, 0.0f, v2, 0.0f, 1.0f, v3, 1.0f, 1.0f);
        // Culling is off, so the stripe is drawn from either side.
        finishStripe.setCulling(false);
        finishStripe.setTransparency(255);
        finishStripe.getMesh().compress();
        finishStripe.build();
        finishStripe.setTexture("finishline.png");
        float finishDist = roadInfo.fullDistance + segHalfDepth / 2.0F + 7.0f;
        WayPoint finishWp = roadInfo.getLastWayPoint(finishDist);
        SimpleVector wpPos = finishWp.posAside(roadInfo.getForward(finishDist), 0.0f);
        finishStripe.clearTranslation();
        finishStripe.rotateX(finishWp.angleV);
        // The quad's width runs along x, so it is turned a quarter turn past the waypoint heading
        // to lie across the road.
        finishStripe.rotateY(-finishWp.angleH - 1.5707964F);
        // Lifting it 0.003 (jPCT y points down) keeps the stripe just above the road surface.
        finishStripe.translate(wpPos.x, wpPos.y - 0.003F, wpPos.z);
        world.addObject(finishStripe);
        finishLine = finishStripe;
        int levelType = level.levelType;
        // Only lap races (type 1) get the 3D texts.
        if (levelType != 1) {
            return;
        }
        lapTexts = new ArrayList();
        // The text meshes are children of a dummy object, so placing the dummy places them all.
        // Both are kept in lapTexts, so setVisible toggles every part.
        Object3D lapGroup = new Object3D(Object3D.createDummyObj());
        Object3D[] lapObjects = Loader.loadOBJ(GameUtils.openRawResource2("font3d_lap2"), null, 1.0f);
        for (Object3D lapObj : lapObjects) {
            lapObj.setTexture(textureFiles[1]);
            lapGroup.addChild(lapObj);
            world.addObject(lapObj);
            lapTexts.add(lapObj);
        }
        world.addObject(lapGroup);
        lapTexts.add(lapGroup);
        lapGroup.clearTranslation();
        lapGroup.rotateY(-finishWp.angleH - 1.5707964F);
        lapGroup.translate(wpPos.x, wpPos.y - 2.0F, wpPos.z);
        setVisible(lapTexts, false);
        finishTexts = new ArrayList();
        Object3D[] finishObjects = Loader.loadOBJ(GameUtils.openRawResource2("font3d_finish"), null, 1.0f);
        Object3D finishGroup = new Object3D(Object3D.createDummyObj());
        for (Object3D finishObj : finishObjects) {
            finishObj.setTexture(textureFiles[1]);
            finishGroup.addChild(finishObj);
            finishTexts.add(finishObj);
            world.addObject(finishObj);
        }
        world.addObject(finishGroup);
        finishTexts.add(finishGroup);
        finishGroup.clearTranslation();
        finishGroup.rotateY(-finishWp.angleH - 1.5707964F);
        finishGroup.translate(wpPos.x, wpPos.y - 2.0F, wpPos.z);
        setVisible(finishTexts, false);
    }

    /**
     * Moves to the race phase, keeping the low byte, and resumes every car.
     */
    final void startRacing() {
        stateFlags = GameUtils.mergeBits(stateFlags, 1280, 65280);
        for (RoadCar car : (ArrayList<RoadCar>) cars) {
            car.resume();
        }
    }

    /**
     * Returns the HUD element under a touch point, or 0 when nothing is hit or loading has not
     * finished.
     */
    public final int getHudValue(int x, int y) {
        int result = 0;
        if (ready) {
            int hit = hud.hitTest(x, y);
            if (hit > 0) {
                result = hit;
            }
        }
        return result;
    }

    public final void pauseRenderer() {
        GameFlags.release();
        if (renderer != null) {
            renderer.resetClock();
        }
    }

    public final void updatePlayer(float deltaTime) {
        if (playerCar != null) {
            playerCar.drive(deltaTime);
        }
    }

    public final void setHudMode(int mode) {
        hud.setMinimapMode(mode);
    }

    public final void sendEvent(int messageType, Object data) {
        sendToActivity(messageType, data, -1.0f);
    }

    /**
     * Called when the player starts sliding. A call while no drift is active plays the drift
     * sound, marks the drift active and sets driftTimer to -1, which cancels a pending grace
     * period. In that case renderFrame's closing step for the previous drift never runs. With
     * driftTimer at or below 0, driftDistance, driftLevel and both anchors restart at the player's
     * current distance.
     */
    final void onDriftStart(RoadCar player) {
        String driftMsg = "begin and left " + driftTimer;
        GameFlags.release();
        if (!driftActive) {
            driftSound = "game_drift_1";
            playSound(driftSound, 0);
            driftActive = true;
            driftTimer = -1.0f;
        }
        if (driftTimer <= 0.0f) {
            hud.updateBoostDigits(true, 0.0f, -1, false);
            driftDistance = 0.0f;
            driftLevel = -1;
            driftStartY = player.distance;
            lastDriftY = player.distance;
        }
        // In drift levels, the drift tutorial code is sent once and its flag saved.
        if (level.levelType == 3 && GameState.getInstance().tarGuide[8] == 0) {
            GameState.getInstance().tarGuide[8] = 1;
            GameState.getInstance().saveTarGuide(true);
            activity.sendCode(1074790408);
        }
    }

    public final void playSoundOnce(String soundName) {
        playSound(soundName, 0);
    }

    /**
     * Hiding the HUD moves the gold layer and shows the result icon; showing it hides the result.
     */
    public final void setHudVisible(boolean visible) {
        hudLayer.reposition(!visible);
        if (!visible) {
            hud.showResultIcon();
        } else {
            hud.hideResult();
        }
    }

    /**
     * Boosting pushes the chase camera 3 units further back (6.5 becomes 9.5) and starts or
     * resumes the speed overlay. Ending it stops the overlay and restores the default distance;
     * the camera gets there by easing camPos.
     */
    public final void setBoost(boolean active, boolean withEffect) {
        if (active) {
            if (smokeLayer != null) {
                if (withEffect) {
                    smokeLayer.start(withEffect);
                } else {
                    smokeLayer.resume();
                }
            }
            targetCamPos.set(cameraDistance + 3.0f, cameraHeight, cameraPitch);
        } else {
            if (smokeLayer != null) {
                smokeLayer.stop();
            }
            targetCamPos.set(cameraDistance, cameraHeight, cameraPitch);
        }
    }

    /**
     * Applies an item without touching the inventory, and only while racing. Types: 1 nitro boost
     * (false when the car is blocked), 2 missile, 3 lightning, 4 startBoost, 5 medal, each playing
     * the reward sound. Type 999 draws one of 1–4 and recurses; any other type returns false.
     */
    public final boolean useItem(int itemType, boolean solid) {
        if (!GameUtils.matchesMask(stateFlags, 1280, 65280)) {
            return false;
        }
        switch (itemType) {
            case 1:
                boolean boosted = true;
                if (!playerCar.isBlocked()) {
                    playerCar.boost(solid);
                } else {
                    boosted = false;
                }
                playSound("jiangli", 0);
                return boosted;
            case 2:
                playerCar.realign();
                playSound("game_item_missile", 0);
                playerCar.showItem(3);
                playSound("jiangli", 0);
                return true;
            case 3:
                playerCar.strikeLightning();
                playSound("lightning_casted", 0);
                playerCar.showItem(1);
                playSound("jiangli", 0);
                return true;
            case 4:
                playerCar.startBoost();
                playerCar.showItem(2);
                playSound("jiangli", 0);
                return true;
            case 5:
                playerCar.showMedal();
                playSound("jiangli", 0);
                return true;
            case 999:
                // Random item, weighted by the driver attributes
                float[] itemWeights = {0.45f, 0.1f, 0.45f};
                itemWeights[0] += playerCar.config.attributes.missileWeight;
                float totalWeight = 1.0f + playerCar.config.attributes.missileWeight;
                itemWeights[2] += playerCar.config.attributes.boostWeight;
                float roll = GameUtils.randomFloat(0.0f, totalWeight + playerCar.config.attributes.boostWeight);
                int resultItem = 1;
                if (roll > 0.0f) {
                    roll -= itemWeights[0];
                    if (roll < 0.0f) {
                        resultItem = 2;
                    }
                }
                if (roll > 0.0f) {
                    roll -= itemWeights[1];
                    if (roll < 0.0f) {
                        resultItem = 3;
                    }
                }
                if (roll > 0.0f) {
                    roll -= itemWeights[2];
                    if (roll < 0.0f) {
                        resultItem = 4;
                    }
                }
                int effectiveType = resultItem;
                return useItem(effectiveType, solid);
            default:
                return false;
        }
    }

    /**
     * Counts 'missile_attack' messages in overtakes and reports them as handled; any other message
     * is left unprocessed.
     */
    @Override
    public final boolean onMessage(String msg, Message extra) {
        boolean processed = false;
        if (msg.equals("missile_attack")) {
            overtakes++;
            processed = true;
        }
        return processed;
    }

    /**
     * Pauses are counted: each call raises pauseDepth, and resumeGame must be called as many times
     * before play continues. Sounds are cleaned up on every call.
     */
    public final void pauseGame() {
        paused = true;
        pauseDepth++;
        SoundManager.getInstance();
        SoundManager.cleanup();
    }

    public final void setHudState(int state) {
        hud.showRank(state);
    }

    /**
     * Ends the active drift: plays the drift sound with flag 1, records the final distance and
     * starts the 0.3 s grace period that renderFrame checks. If currentZone is null, the meter is
     * settled at once. Above 70 it gives a shield of loss/70 s up to 3 (loss 105 gives 1.5 s) and
     * starts draining; otherwise it is cleared.
     */
    final void onDriftStop(RoadCar player) {
        driftActive = false;
        driftTimer = 0.3f;
        playSound(driftSound, 1);
        String driftMsg = "stop and left " + driftTimer;
        GameFlags.release();
        driftDistance = player.distance - driftStartY;
        lastDriftY = -1f;
        if (!driftEnded && playerCar.currentZone == null) {
            if (driftLoss > 70.0f) {
                float boostDuration = Math.min(driftLoss / 70.0f, 3f);
                playerCar.ensureShield(boostDuration);
                driftEnded = true;
                driftBaseY = -1f;
                hud.updateBonusFx(true, driftLoss);
                hud.animateLeftPanel(false);
            } else {
                driftLoss = 0.0f;
                driftBaseY = -1f;
            }
        }
    }

    public final void setSlowMotion(boolean slow) {
        slowMotion = slow;
    }

    /**
     * Undoes one pauseGame. Extra calls are absorbed because the depth is clamped at 0.
     */
    public final void resumeGame() {
        pauseDepth--;
        String debugMsg = "game view pause :" + pauseDepth;
        GameFlags.release();
        if (pauseDepth <= 0) {
            pauseDepth = 0;
            paused = false;
        }
    }

    /**
     * Called while sliding and ignored when no drift is active. It updates the drift distance, the
     * bonus meter (anchored at the first update and capped at 210) and driftScore, then raises
     * driftLevel to the highest threshold reached.
     */
    final void onDriftUpdate(RoadCar player) {
        if (!driftActive) {
            return;
        }
        driftDistance = player.distance - driftStartY;
        if (!driftEnded) {
            if (driftBaseY < 0.0f) {
                driftBaseY = player.distance;
            }
            driftLoss = Math.min(player.distance - driftBaseY, 210.0f);
            driftLoss = Math.max(0.0f, driftLoss);
        }
        // driftScore adds only the distance since the previous update, and only after onDriftStart
        // has set lastDriftY.
        if (lastDriftY > 0.0f) {
            driftScore += player.distance - lastDriftY;
            lastDriftY = player.distance;
        }
        // Scans the thresholds from the top. With thresholds 50, 100 and 200 and a driftDistance
        // of 120, index 1 is the first match. The level only rises within a drift, and
        // levelIncreased tells the HUD when it just did.
        int levelIndex = GameConstants.speedThresholds.length - 1;
        boolean levelIncreased = false;
        while (levelIndex >= 0) {
            if (driftDistance >= GameConstants.speedThresholds[levelIndex]) {
                if (levelIndex > driftLevel) {
                    driftLevel = levelIndex;
                    levelIncreased = true;
                }
                break;
            }
            levelIndex--;
        }
        hud.updateBoostDigits(true, driftDistance, driftLevel, levelIncreased);
    }

    /**
     * Only while racing: rolls the chase camera toward ±7 degrees and steers the car.
     */
    public final void setTilt(boolean forward) {
        if (isRunning()) {
            targetTilt = forward ? 0.12217305F : -0.12217305F;
            playerCar.steerToward(forward);
        }
    }

    /**
     * Uses an owned item from the saved inventory, only while racing, and saves the inventory
     * after each use. Slot 1 (nitro) needs an unblocked car, no running lightStartTime and a
     * successful tryAddRacing(-1). Slot 2 (missile) needs no running pulseStartTime and rolls a
     * hit. Slot 5 needs tryAddShield(-1). The return value is the missile roll, which stays true
     * except when slot 2 rolls a miss.
     */
    public final boolean tryUseItem(int itemSlot) {
        if (!GameUtils.matchesMask(stateFlags, 1280, 65280)) {
            return false;
        }
        GameState state = GameState.getInstance();
        boolean missileHit = true;
        if (itemSlot == 1) {
            if (!playerCar.isBlocked() && hud.lightStartTime < 0L && state.tryAddRacing(-1)) {
                playerCar.boost(false);
                hud.lightStartTime = raceTimeMs;
                ++nosCount;
                hud.refreshStats();
                state.saveRacing(true);
                playVoiceThrottled("vfx_game_nos_1");
                return true;
            }
        } else if (itemSlot == 2) {
            if (hud.pulseStartTime < 0L) {
                // A missileHitChance of 0.3 means Math.random() < 0.3, so about three throws in
                // ten hit.
                missileHit = Math.random() < playerCar.config.attributes.missileHitChance;
                boolean placed = state.tryAddMissile(missileHit ? 0 : -1);
                if (placed) {
                    hud.pulseStartTime = raceTimeMs;
                    playSound("game_item_missile", 0);
                    if (missileHit) {
                        missileCount++;
                    }
                    playerCar.realign();
                    hud.refreshStats();
                    state.saveMissile(true);
                    return missileHit;
                }
            }
        } else if (itemSlot == 5) {
            if (state.tryAddShield(-1)) {
                playerCar.showMedal();
                resetEffects();
                hud.refreshStats();
                state.saveShield(true);
            }
        }
        return missileHit;
    }

    /**
     * Points accumulate over the race; checkRaceEnd turns them into the score.
     */
    final void addDriftPoints(int points) {
        driftPoints += points;
    }

    /**
     * When the flag is set, the camera targets distance 15, height 2.8 and pitch 8 degrees, and
     * the track's other texture set and the car's gold state are switched on. Clearing it restores
     * the defaults.
     */
    public final void setChaseCamera(boolean overhead) {
        if (overhead) {
            targetCamPos.set(15.0f, 2.8f, 0.13962634F);
            track.applyTextureSet(true);
            playerCar.setGoldActive(true);
        } else {
            targetCamPos.set(cameraDistance, cameraHeight, cameraPitch);
            track.applyTextureSet(false);
            playerCar.setGoldActive(false);
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Tears the view down. It pauses GL rendering through onPause and unregisters from the
     * dispatcher before the activity reference is dropped. It then empties the world, track and
     * car lists and nulls the references renderFrame reads.
     */
    public final void release() {
        active = false;
        super.onPause();
        MessageDispatcher.getInstance().unregister("missile_attack", this);
        activity = null;
        sky = null;
        if (world != null) {
            world.removeAll();
            world = null;
        }
        if (track != null) {
            track.clear();
            track = null;
        }
        if (cars != null) {
            cars.clear();
            cars = null;
        }
        if (reusableCars != null) {
            reusableCars.clear();
            reusableCars = null;
        }
        playerCar = null;
        mapComponent = null;
        level = null;
        roadInfo = null;
        System.gc();
    }

    public final void setGoldFlag(boolean flag) {
        hud.animateFinishGroup(flag);
    }

    /**
     * True only in the race phase 0x500, whatever the step.
     */
    public final boolean isRunning() {
        return GameUtils.matchesMask(stateFlags, 1280, 65280);
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        Log.v("GC", "GameView3D");
    }

    /**
     * True from phase 0x600 on, that is, once checkRaceEnd has ended the race.
     */
    public final boolean isEnding() {
        return GameUtils.isHighByteAtLeast(stateFlags, 1536);
    }

    public final LevelInfo getLevel() {
        return level;
    }

    public final LevelData getLevelData() {
        return mapComponent.level;
    }

    public final RoadInfo getRoadInfo() {
        return roadInfo;
    }

    public final World getWorld() {
        return world;
    }

    public final RoadCar getPlayerCar() {
        return playerCar;
    }

    public final GameHud getHud() {
        return hud;
    }

    public final RoadItemManager getRoadMarks() {
        return trackMarks;
    }

    public final GoldItemManager getRaceTracker() {
        return raceTracker;
    }

    /**
     * Sends message 3 with no payload to the activity.
     */
    public final void notifyActivity() {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = null;
        activity.sendFlaggedMessage(msg);
    }

    public final boolean isEndless() {
        return endless;
    }

    /**
     * Decides each frame whether the race is over. If so, it scores the race, writes stage records
     * or the endless rank, pays gold, sets phase 0x600 with step 11 (won) or 12 (lost) and shows
     * the end banners. Type 1 ends at distanceLimit and is won in first place. Type 2 ends when
     * the player is the last car left or is eliminated. Type 3 ends at the time limit and is won
     * if driftScore reaches passCondition. Type 5 ends at the time limit as a win.
     */
    public final boolean checkRaceEnd() {
        boolean finished = false;
        boolean won = false;
        if (level.levelType == 1) {
            if (playerCar.distance >= level.distanceLimit) {
                won = (playerCar.rank == 1);
                String endMarkMsg = "xd END mark level end3,player's distance is " + playerCar.distance;
                GameFlags.reset();
                finished = true;
            } else {
                finished = false;
            }
        } else if (level.levelType == 2) {
            if (playerCar.rank == 1 && rankedCars.size() == 1) {
                won = true;
            } else {
                won = false;
            }
            if (won || playerCar.isFinished()) {
                GameFlags.reset();
                finished = true;
            } else {
                finished = false;
            }
        } else if (level.levelType == 3) {
            if (raceTimeMs * 0.001F >= level.timeLimit) {
                finished = true;
            }
            if (driftScore >= level.passCondition) {
                won = true;
            } else {
                won = false;
            }
            GameFlags.reset();
        } else if (level.levelType == 5) {
            if (level.timeLimit <= raceTimeMs * 0.001F) {
                finished = true;
                won = true;
            }
            // In type 5 the finish stripe is hidden once the player is 200 units in.
            if (playerCar.distance > 200.0F && finishLine != null) {
                finishLine.setVisibility(false);
            }
        }
        if (finished) {
            SoundManager.getInstance();
            SoundManager.cleanup();
            GameState state = GameState.getInstance();
            int star;
            int finalScore = 0;
            // The time text is minutes:seconds:hundredths: 83456 ms gives hundredths 45 and 83 s,
            // so '01:23:45'.
            int millis = (int) (raceTimeMs - raceTimeMs / 1000L * 1000L);
            millis /= 10;
            int totalSecs = (int) raceTimeMs / 1000;
            int minutes = totalSecs / 60;
            int secs = totalSecs - minutes * 60;
            String raceTimeString = String.format("%02d:%02d:%02d", minutes, secs, millis);
            boolean newRecord = false;
            switch (level.levelType) {
                case 1:
                    // Lap races: score is driftPoints × (1 + scoreBonus) × 1.5, and stars are
                    // 3/2/1/0 for ranks 1/2/3/4+. finalScore is 100000000 over the time in
                    // hundredths, so 8345 gives 11983 and a faster time scores higher.
                    score = (int) ((float) driftPoints * (1.0F + playerCar.config.attributes.scoreBonus)
                            * 1.5F);
                    star = Math.max(0, 4 - playerCar.rank);
                    int timeComponent = millis + (minutes * 60 * 100 + secs * 100);
                    finalScore = 100000000 / timeComponent;
                    break;
                case 2:
                    // Elimination uses the same stars; finalScore is 40000 minus that quotient, so
                    // 01:23:45 gives 28017.
                    star = Math.max(0, 4 - playerCar.rank);
                    int waitMaxPoints = 40000;
                    int elapsedTotalMs = millis + (minutes * 60 * 100 + secs * 100);
                    finalScore = waitMaxPoints - 100000000 / elapsedTotalMs;
                    break;
                case 3:
                    // Drift levels grade driftScore against passCondition and the two star levels;
                    // finalScore is five times driftScore.
                    star = driftScore > level.passCondition ? 3
                            : (driftScore > level.starLevel3 ? 2
                            : (driftScore > level.starLevel2 ? 1 : 0));
                    finalScore = (int) (driftScore * 5.0F);
                    break;
                case 5:
                    score = driftPoints;
                    star = 3;
                    finalScore = 1;
                    break;
                default:
                    star = 0;
                    break;
            }
            float goldMultiplier = 1.0F;
            // Endless runs record rank instead of stages: raceRank -30 with 3 stars becomes -33,
            // which raises NPC difficulty and car choice next time.
            if (endless) {
                raceResult = ItemSpec.create(raceTimeString, score,
                        playerCar.rank, false, false, star);
                GameState.getInstance().raceRank -= star;
                GameState.getInstance().spareCounter = star;
            } else {
                // Story results add a base of 850/950/1100/1250 by stars to the score, so 3 stars
                // and score 300 give 1550. They also set the gold bonus multiplier and add any
                // finalScore gain over the stored best to rankScore before the best is updated.
                if (level.levelType != 5) {
                    int s = score;
                    int[] baseScores = {850, 950, 1100, 1250};
                    score = baseScores[star] + s;
                    goldMultiplier = 1.0F + (float) state.goldAddition / 100.0F;
                    state.rankScore += Math.max(0,
                            finalScore - state.stages[state.slotFlag].bestScore);
                }
                state.stages[state.slotFlag].bestScore = Math.max(finalScore,
                        state.stages[state.slotFlag].bestScore);
                boolean isNewTime;
                // A stored bestTime of 0 means no time yet, so the first finish always records.
                if (state.stages[state.slotFlag].bestTime > raceTimeMs
                        || state.stages[state.slotFlag].bestTime == 0) {
                    isNewTime = true;
                    state.stages[state.slotFlag].bestTime = (int) raceTimeMs;
                } else {
                    isNewTime = false;
                }
                // First reaching 3 stars on a stage marks a new record (except in type 5) and
                // advances stageProgress. Slot 2 sets it to 3, slot 1 leaves it unchanged, and any
                // other slot adds 1.
                if (star > state.stages[state.slotFlag].starCount) {
                    if (star >= 3 && state.stages[state.slotFlag].starCount < 3) {
                        newRecord = level.levelType != 5;
                        state.stages[state.slotFlag].starCount = star;
                        if (state.slotFlag == 2) {
                            state.stageProgress = 3;
                        } else if (state.slotFlag != 1) {
                            ++state.stageProgress;
                        }
                    } else {
                        state.stages[state.slotFlag].starCount = star;
                    }
                }
                // The rank field is the worse of the actual rank and 4 - stars.
                raceResult = ItemSpec.create(raceTimeString, score,
                        Math.max(4 - star, playerCar.rank),
                        newRecord, isNewTime, finalScore);
            }
            // Gold is the score times the multiplier, truncated: 1550 at a 10 % bonus gives 1705.
            state.addGold((int) ((float) score * goldMultiplier));
            // The low byte 11 or 12 records the outcome, and the finish branch of renderFrame
            // keeps it when it moves to 0x700.
            stateFlags = (won ? 11 : 12) | 0x600;
            SoundManager.getInstance().playSound(won ? "game_won"
                    : "game_failed");
            playerCar.stop();
            playerCar.stopSteer();
            if (endless) {
                if (won) {
                    hud.showWinBanners();
                    playSound("sfx_win", 0);
                } else {
                    hud.showFailBanners();
                    playSound("sfx_lose", 0);
                }
            } else if (won) {
                hud.showWinBanners();
                playSound("sfx_win", 0);
            } else {
                hud.showFailBanners();
                playSound("sfx_lose", 0);
            }
            // The boost view and the wide camera are switched off, so the finish is seen from the
            // default chase camera.
            setBoost(false, true);
            setChaseCamera(false);
            // A win picks a random result animation with randomInt(0, 2); a loss always uses 1.
            if (won) {
                resultAnimation = GameUtils.randomInt(0, 2);
            } else {
                resultAnimation = 1;
            }
            clashTimer = 0.0F;
        }
        return finished;
    }

    public final RoadEffects getCameraShake() {
        return cameraShake;
    }

    public final void showHint() {
        activity.sendCode(1074790405);
    }

    /**
     * Stops the gold layer and hides the HUD result.
     */
    public final void resetEffects() {
        hudLayer.stop();
        hud.hideResult();
    }

    /**
     * Only while racing: levels the camera roll and stops the car's steering.
     */
    public final void resetSteer() {
        if (isRunning()) {
            targetTilt = 0.0F;
            playerCar.stopSteer();
        }
    }
}
