package com.raldador.tar.data;

import android.content.SharedPreferences;
import android.os.Handler;

import com.raldador.tar.R;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.network.RankPostTask;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's saved state, a lazy singleton kept in SharedPreferences. Every save call writes
 * its values into one pending editor and returns this, so the calls chain; a true argument (and
 * every save without an argument) commits what the chain has written.
 */
public final class GameState
{
    /** One role of RoleData: owned is 1 once the role is unlocked, level is its upgrade 0..3. */
    public static final class Role
    {
        public int owned;
        
        public int level;
    }
    
    /** One car of GameDataManager.cars: carId is 1 once the car is owned, level its upgrade. */
    public static final class Car
    {
        public int carId;
        
        public int level;
    }
    
    /** One level of GameDataManager.levels: its stars 0..3 and its best result. */
    public static final class Stage
    {
        public int starCount;
        
        public int bestScore;
        
        /** best race time in ms, 0 while the stage has none */
        public int bestTime;
        
        public int positionX;
    }
    
    /**
     * Built on the first getInstance. The constructor sizes its arrays from RoleData,
     * GameDataManager and AchievementConfig, so those must be loaded first.
     */
    private static GameState          instance = null;
    
    public static GameState getInstance()
    {
        if (instance == null)
        {
            instance = new GameState();
        }
        return instance;
    }
    
    /**
     * The one pending editor that every save call writes into. It is null when nothing is pending,
     * and commit sets it back to null.
     */
    private SharedPreferences.Editor editor   = null;
    
    private int                      gold     = 0;
    
    private int                      missileCount;
    
    private int                      racingCount;
    
    private int                      shieldCount;
    
    private int                      vipLevel;
    
    public Role[]                    roles;
    
    public Car[]                     cars;
    
    public Stage[]                   stages;
    
    public boolean[]                 achievements;
    
    /** tutorial and guide steps done: 0 first race, 1..7 and 10 menus, 8 drift, 9 elimination */
    public int[]                     tarGuide = new int[11];
    
    /** treasure guides; 5 and 6 hold the draw count at a 15 / 30 yuan purchase, -1 once used */
    public byte[]                    indianaGuide = new byte[7];
    
    public boolean[]                 firstBuy = new boolean[1];
    
    public int                       mainDriverId = 0;
    
    /** -1 while no partner is chosen */
    public int                       viceDriverId = -1;
    
    public int                       rolesCard;
    
    public int                       peopleCarSetupCount;
    
    public int                       carIndex;
    
    public boolean                   updateCar;
    
    public int                       carSetupCount;
    
    public boolean                   carSelectHintShown;
    
    /** stage raced or chosen; 1000 is the competition */
    public int                       slotFlag;
    
    public int                       stageProgress;
    
    public int                       matchCount;
    
    public int                       goldTicketNum;
    
    /** when the last gold ticket was spent, 0 if never */
    public long                      goldTicketTime;
    
    /** set to 1 when a race is started on a gold ticket */
    public int                       spareFlag;
    
    /** the last free treasure draw */
    public long                      indianaTime;
    
    /** the VIP gift can be claimed again after this time */
    public long                      vipDailyTime;
    
    public int                       lotteryFreeNum;
    
    public int                       lotteryOneNum;
    
    public int                       lotteryFourNum;
    
    public boolean                   miGift;
    
    public boolean                   playerGift;
    
    public boolean                   tvGift;
    
    public boolean                   musicOn  = true;
    
    /** the day (ms / 86400000) of the last daily reward, and the login streak 0..6 */
    public long                      days;
    
    public int                       loginDays;
    
    public boolean                   beShield;
    
    public boolean                   firstStageShowCarGift;
    
    /** endless difficulty; lowered by the stars of each endless race */
    public int                       raceRank;
    
    public int                       spareCounter;
    
    /** gold bonus in percent */
    public int                       goldAddition;
    
    public int                       rankScore;
    
    public int                       rankPosition;
    
    public String                    userName = "";
    
    
    public ArrayList                 rankList = null;
    
    /** gold won by the last race */
    public int                       goldChange;
    
    /** shop context: the pack or tier chosen, and the screen that opened the purchase */
    public int                       extraCount;
    
    public int                       extraIndex;
    
    public boolean                   extraFlag;
    
    public String                    extraName = "";
    
    public boolean                   competitionReady;
    
    public Object                    competitionMessage;
    
    /** copies of the last race result (see GameActivity.restoreSave) */
    public int                       slotCount;
    
    public String                    playerNameAlt;
    
    public boolean                   ratingFlag;
    
    public int                       cachedCount;
    
    public int                       dataVersion;
    
    private GameState()
    {
        // Every role, car and stage starts at zeros. The array sizes are fixed here, so saved
        // entries beyond them are never read.
        roles = new Role[RoleData.getInstance().getRoleCount()];
        for (int i = 0; i < roles.length; i++)
        {
            roles[i] = new Role();
        }
        cars = new Car[GameDataManager.getInstance().cars.size()];
        for (int i = 0; i < cars.length; i++)
        {
            cars[i] = new Car();
        }
        stages = new Stage[GameDataManager.getInstance().levels.size()];
        for (int i = 0; i < stages.length; i++)
        {
            stages[i] = new Stage();
        }
        achievements = new boolean[AchievementConfig.getInstance().getCount()];
        // The first role and the first car are the player's from the start.
        if (roles.length > 0)
        {
            roles[0].owned = 1;
        }
        if (cars.length > 0)
        {
            cars[0].carId = 1;
        }
    }
    
    private static SharedPreferences getPrefs()
    {
        return GameUtils.getContext().getSharedPreferences("tar_state", 0);
    }
    
    /** Reads back every value the save calls write; a value never saved keeps its default. */
    public final void loadPrefs()
    {
        // Each read falls back to the field's current value, so call this once after construction,
        // before anything changes the fields. Achievements and firstBuy fall back to false
        // instead.
        final SharedPreferences p = getPrefs();
        gold = p.getInt("gold", gold);
        missileCount = p.getInt("missile", missileCount);
        racingCount = p.getInt("racing", racingCount);
        shieldCount = p.getInt("shield", shieldCount);
        vipLevel = p.getInt("vipLevel", vipLevel);
        vipDailyTime = p.getLong("vipDailyTime", vipDailyTime);
        for (int i = 0; i < roles.length; i++)
        {
            roles[i].owned = p.getInt("roleOwned" + i, roles[i].owned);
            roles[i].level = p.getInt("roleLevel" + i, roles[i].level);
        }
        for (int i = 0; i < cars.length; i++)
        {
            cars[i].carId = p.getInt("carOwned" + i, cars[i].carId);
            cars[i].level = p.getInt("carLevel" + i, cars[i].level);
        }
        for (int i = 0; i < stages.length; i++)
        {
            // A stage is saved as one string "stars,score,time,x", for example "3,1200,45000,0". A
            // stage never saved reads "" and so comes back as all zeros.
            final int[] s = split(p.getString("stage" + i, ""), 4);
            stages[i].starCount = s[0];
            stages[i].bestScore = s[1];
            stages[i].bestTime = s[2];
            stages[i].positionX = s[3];
        }
        for (int i = 0; i < achievements.length; i++)
        {
            achievements[i] = p.getBoolean("achievement" + i, false);
        }
        final String guide = p.getString("tarGuide", null);
        // Without a saved guide the fresh array stays. A saved one is padded with zeros or cut to
        // the array's length.
        if (guide != null)
        {
            tarGuide = split(guide, tarGuide.length);
        }
        final int[] indiana = split(p.getString("indianaGuide", ""), indianaGuide.length);
        for (int i = 0; i < indiana.length; i++)
        {
            // The values were saved from bytes, so the cast gives back what was saved, -1
            // included.
            indianaGuide[i] = (byte) indiana[i];
        }
        firstBuy[0] = p.getBoolean("firstBuy", false);
        mainDriverId = p.getInt("mainDriverId", mainDriverId);
        viceDriverId = p.getInt("viceDriverId", viceDriverId);
        rolesCard = p.getInt("rolesCard", rolesCard);
        peopleCarSetupCount = p.getInt("peopleCarSetupCount", peopleCarSetupCount);
        carIndex = p.getInt("carIndex", carIndex);
        updateCar = p.getBoolean("updateCar", updateCar);
        carSetupCount = p.getInt("carSetupCount", carSetupCount);
        carSelectHintShown = p.getBoolean("carSelectHint", carSelectHintShown);
        stageProgress = p.getInt("stageProgress", stageProgress);
        matchCount = p.getInt("matchCount", matchCount);
        goldTicketNum = p.getInt("goldTicketNum", goldTicketNum);
        goldTicketTime = p.getLong("goldTicketTime", goldTicketTime);
        indianaTime = p.getLong("indianaTime", indianaTime);
        lotteryFreeNum = p.getInt("lotteryFreeNum", lotteryFreeNum);
        lotteryOneNum = p.getInt("lotteryOneNum", lotteryOneNum);
        lotteryFourNum = p.getInt("lotteryFourNum", lotteryFourNum);
        miGift = p.getBoolean("miGift", miGift);
        playerGift = p.getBoolean("playerGift", playerGift);
        tvGift = p.getBoolean("tvGift", tvGift);
        musicOn = p.getBoolean("musicOn", musicOn);
        days = p.getLong("days", days);
        loginDays = p.getInt("loginDays", loginDays);
        beShield = p.getBoolean("beShield", beShield);
        firstStageShowCarGift = p.getBoolean("firstStageShowCarGift", firstStageShowCarGift);
        raceRank = p.getInt("raceRank", raceRank);
        rankScore = p.getInt("rankScore", rankScore);
        userName = p.getString("userName", userName);
        rankPosition = p.getInt("rankPosition", rankPosition);
    }
    
    /**
     * Parses up to count comma-separated ints. Missing entries stay 0, extra ones are ignored, and
     * parsing stops at the first empty entry: split("3,,5", 4) is {3,0,0,0}. A non-number throws
     * NumberFormatException.
     */
    private static int[] split(String text, int count)
    {
        final int[] values = new int[count];
        final String[] parts = text.split(",");
        for (int i = 0; i < count && i < parts.length && parts[i].length() > 0; i++)
        {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
    
    private static String join(int[] values)
    {
        // The inverse of split: {3,1200,45000,0} becomes "3,1200,45000,0", and an empty array
        // becomes "".
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++)
        {
            sb.append(i > 0 ? "," : "").append(values[i]);
        }
        return sb.toString();
    }
    
    private SharedPreferences.Editor edit()
    {
        // Reused across calls until commit, so several saves go out in one write.
        if (editor == null)
        {
            editor = getPrefs().edit();
        }
        return editor;
    }
    
    private GameState done(boolean commit)
    {
        // With false, the values wait in the editor for a later commit.
        return commit ? commit() : this;
    }
    
    /** Writes out everything the chain has saved so far. */
    public final GameState commit()
    {
        // Without a pending editor this does nothing. Editor.commit writes to disk before it
        // returns.
        if (editor != null)
        {
            editor.commit();
            // Dropping the editor makes the next save start a fresh one.
            editor = null;
        }
        return this;
    }
    
    public final int getGold()
    {
        return gold;
    }
    
    public final void addGold(int amount)
    {
        // Only memory changes here; saveGold must follow for the amount to survive a restart. A
        // negative amount spends gold.
        gold += amount;
    }
    
    public final GameState saveGold(boolean commit)
    {
        edit().putInt("gold", gold);
        return done(commit);
    }
    
    public final int getMissileCount()
    {
        return missileCount;
    }
    
    public final int getRacingCount()
    {
        return racingCount;
    }
    
    public final int getShieldCount()
    {
        return shieldCount;
    }
    
    /** Adds delta to the stock; false, with nothing changed, if that would go below 0. */
    public final boolean tryAddMissile(int delta)
    {
        if (missileCount + delta < 0)
        {
            return false;
        }
        missileCount += delta;
        return true;
    }
    
    /**
     * The same rule as tryAddMissile, applied to the racing stock.
     */
    public final boolean tryAddRacing(int delta)
    {
        if (racingCount + delta < 0)
        {
            return false;
        }
        racingCount += delta;
        return true;
    }
    
    /**
     * The same rule as tryAddMissile, applied to the shield stock.
     */
    public final boolean tryAddShield(int delta)
    {
        if (shieldCount + delta < 0)
        {
            return false;
        }
        shieldCount += delta;
        return true;
    }
    
    public final GameState saveMissile(boolean commit)
    {
        edit().putInt("missile", missileCount);
        return done(commit);
    }
    
    public final GameState saveRacing(boolean commit)
    {
        edit().putInt("racing", racingCount);
        return done(commit);
    }
    
    public final GameState saveShield(boolean commit)
    {
        edit().putInt("shield", shieldCount);
        return done(commit);
    }
    
    public final int getVipLevel()
    {
        return vipLevel;
    }
    
    /** The gold VIP purchase: the player becomes VIP and it is saved. */
    public final void grantVipGold()
    {
        // Commits at once, taking along anything else the chain had pending.
        vipLevel = 1;
        edit().putInt("vipLevel", vipLevel);
        commit();
    }
    
    public final GameState saveVipDailyTime()
    {
        edit().putLong("vipDailyTime", vipDailyTime);
        return commit();
    }
    
    /** The next local midnight, in ms. */
    public static long getNextDayTime()
    {
        // Uses the device's local time zone. At 15:30 on some day it returns 00:00 of the next
        // day; adding after the sets rolls over the ends of months and years.
        final Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTimeInMillis();
    }
    
    public final void setMusic(boolean on)
    {
        musicOn = on;
        // The music follows at once. The setting is then committed together with anything pending.
        if (on) MusicManager.resume(); else MusicManager.pause();
        edit().putBoolean("musicOn", musicOn);
        commit();
    }
    
    /** Upgrade level of the main driver, 0 when there is none. */
    public final int getMainDriverLevel()
    {
        // A negative id counts as none. An id of roles.length or more throws.
        return mainDriverId >= 0 ? roles[mainDriverId].level : 0;
    }
    
    public final int getPartnerLevel()
    {
        return viceDriverId >= 0 ? roles[viceDriverId].level : 0;
    }
    
    public final GameState saveMainDriver(boolean commit)
    {
        edit().putInt("mainDriverId", mainDriverId);
        return done(commit);
    }
    
    public final GameState saveViceDriver()
    {
        edit().putInt("viceDriverId", viceDriverId);
        return commit();
    }
    
    /**
     * roleId indexes roles. The keys roleOwnedN and roleLevelN are what loadPrefs reads back.
     */
    public final GameState saveRoleInfo(boolean commit, int roleId)
    {
        edit().putInt("roleOwned" + roleId, roles[roleId].owned)
                .putInt("roleLevel" + roleId, roles[roleId].level);
        return done(commit);
    }
    
    public final GameState saveAllRoles(boolean commit)
    {
        // Each role is written without a commit, so the whole set goes out in the single commit at
        // the end.
        for (int i = 0; i < roles.length; i++)
        {
            saveRoleInfo(false, i);
        }
        return done(commit);
    }
    
    public final GameState saveRolesCard(boolean commit)
    {
        edit().putInt("rolesCard", rolesCard);
        return done(commit);
    }
    
    public final GameState savePeopleCarSetupCount()
    {
        edit().putInt("peopleCarSetupCount", peopleCarSetupCount);
        return commit();
    }
    
    public final GameState saveCarInfo(boolean commit, int index)
    {
        // The same key scheme as roles: carOwnedN and carLevelN, read back by loadPrefs.
        edit().putInt("carOwned" + index, cars[index].carId)
                .putInt("carLevel" + index, cars[index].level);
        return done(commit);
    }
    
    public final GameState saveAllCars(boolean commit)
    {
        // One commit covers all cars, as in saveAllRoles.
        for (int i = 0; i < cars.length; i++)
        {
            saveCarInfo(false, i);
        }
        return done(commit);
    }
    
    public final GameState saveCarIndex(boolean commit)
    {
        edit().putInt("carIndex", carIndex);
        return done(commit);
    }
    
    public final GameState saveUpdateCar()
    {
        edit().putBoolean("updateCar", updateCar);
        return commit();
    }
    
    public final GameState saveCarSetupCount()
    {
        edit().putInt("carSetupCount", carSetupCount);
        return commit();
    }
    
    public final GameState saveCarSelectHint()
    {
        edit().putBoolean("carSelectHint", carSelectHintShown);
        return commit();
    }
    
    public final GameState saveStageInfo(boolean commit, int index)
    {
        final Stage s = stages[index];
        // The field order must match loadPrefs: stars, score, time, x.
        edit().putString("stage" + index,
                join(new int[] { s.starCount, s.bestScore, s.bestTime, s.positionX }));
        return done(commit);
    }
    
    /** Saves the progress with the endless rank and the ranking score the race changed. */
    public final GameState saveStageProgress()
    {
        // Nothing is committed here. A later commit in the chain must write these three values.
        edit().putInt("stageProgress", stageProgress).putInt("raceRank", raceRank)
                .putInt("rankScore", rankScore);
        return this;
    }
    
    public final GameState saveBaiduScore()
    {
        // Writes raceRank alone and commits. saveStageProgress also writes this key.
        edit().putInt("raceRank", raceRank);
        return commit();
    }
    
    public final GameState saveMatchCount()
    {
        edit().putInt("matchCount", matchCount);
        return commit();
    }
    
    public final GameState saveTarGuide(boolean commit)
    {
        // Saved as a comma string; loadPrefs pads or cuts it to the array's length.
        edit().putString("tarGuide", join(tarGuide));
        return done(commit);
    }
    
    public final GameState saveIndianaGuide(boolean commit)
    {
        // Widened to ints so join can write them; -1 is kept as "-1".
        final int[] values = new int[indianaGuide.length];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = indianaGuide[i];
        }
        edit().putString("indianaGuide", join(values));
        return done(commit);
    }
    
    public final GameState saveGoldTicketNum(boolean commit)
    {
        edit().putInt("goldTicketNum", goldTicketNum);
        return done(commit);
    }
    
    public final GameState saveGoldTicketTime()
    {
        edit().putLong("goldTicketTime", goldTicketTime);
        return commit();
    }
    
    public final GameState saveIndianaTime()
    {
        edit().putLong("indianaTime", indianaTime);
        return commit();
    }
    
    public final GameState saveLotteryFreeNum()
    {
        edit().putInt("lotteryFreeNum", lotteryFreeNum);
        return commit();
    }
    
    public final GameState saveLotteryOneNum()
    {
        edit().putInt("lotteryOneNum", lotteryOneNum);
        return commit();
    }
    
    public final GameState saveLotteryFourNum()
    {
        edit().putInt("lotteryFourNum", lotteryFourNum);
        return commit();
    }
    
    public final GameState saveAchievement(int index)
    {
        // Not committed here; the caller's chain must commit.
        edit().putBoolean("achievement" + index, achievements[index]);
        return this;
    }
    
    /** True when some achievement has reached its target and its reward is not claimed yet. */
    public final boolean hasUnclaimedAchievement()
    {
        // A true achievements[i] means the reward was claimed. Entry i of AchievementConfig's list
        // pairs with entry i here, so that list must hold at least this many entries.
        for (int i = 0; i < achievements.length; i++)
        {
            final Achievement a = (Achievement) AchievementConfig.getInstance().achievements.get(i);
            // a.index selects the group that getProgress counts by; i is passed on for the
            // per-stage group.
            if (!achievements[i] && getProgress(a.index, i) >= a.target)
            {
                return true;
            }
        }
        return false;
    }
    
    /** Progress of an achievement of the given group, counted as AchievementLayer counts it. */
    private int getProgress(int group, int index)
    {
        int result = 0;
        switch (group)
        {
            case 0:
                // Group 0 ties achievement i to stage i, so such achievements must sit at indexes
                // below stages.length.
                return stages[index].starCount >= 3 ? 1 : 0;
            case 1:
            case 2:
                // Groups 1 and 2 count the same thing: stages with three stars.
                for (int i = 0; i < stages.length; i++)
                {
                    result += stages[i].starCount >= 3 ? 1 : 0;
                }
                return result;
            case 3:
            case 8:
                for (int i = 0; i < roles.length; i++)
                {
                    // Group 3 counts owned roles; group 8 counts roles at level 3 or above.
                    result += (group == 3 ? roles[i].owned == 1 : roles[i].level >= 3) ? 1 : 0;
                }
                return result;
            case 4:
                return matchCount;
            case 5:
                return carSetupCount;
            case 6:
                return peopleCarSetupCount;
            case 7:
            case 9:
                for (int i = 0; i < cars.length; i++)
                {
                    // Group 7 counts cars at level 2 or above; group 9 counts owned cars.
                    result += (group == 7 ? cars[i].level >= 2 : cars[i].carId == 1) ? 1 : 0;
                }
                return result;
            default:
                // An unknown group has progress 0, so it counts as reached only with a target of 0
                // or less.
                return 0;
        }
    }
    
    public final GameState saveMiGift(boolean commit)
    {
        edit().putBoolean("miGift", miGift);
        return done(commit);
    }
    
    public final GameState savePlayerGift()
    {
        edit().putBoolean("playerGift", playerGift);
        return commit();
    }
    
    public final GameState saveTvGift()
    {
        edit().putBoolean("tvGift", tvGift);
        return commit();
    }
    
    public final GameState saveFirstBuy()
    {
        edit().putBoolean("firstBuy", firstBuy[0]);
        return commit();
    }
    
    public final GameState saveDays()
    {
        edit().putLong("days", days);
        return commit();
    }
    
    public final GameState saveLoginDays()
    {
        edit().putInt("loginDays", loginDays);
        return commit();
    }
    
    public final GameState saveBeShield()
    {
        edit().putBoolean("beShield", beShield);
        return commit();
    }
    
    public final GameState saveFirstStageShowCarGift()
    {
        edit().putBoolean("firstStageShowCarGift", firstStageShowCarGift);
        return commit();
    }
    
    /** The name the rank list shows (set once by the name dialog) and the player's last place. */
    public final GameState saveRankInfo()
    {
        // Commits at once, with anything else pending in the chain.
        edit().putString("userName", userName).putInt("rankPosition", rankPosition);
        return commit();
    }
    
    /*
     * The rank server exchange. The upload posts "data", the player's row as JSON
     * {"name":userName,"score":rankScore,"head":mainDriverId}, and "sign", the md5 of data in hex,
     * to the address in the string rank_server_url. The reply reaches the handler as 4104 with
     * "rankInfo": {"position":the player's place,"list":[{"rank","name","score","head"},...]}.
     */
    public static void uploadRankScore(Handler handler)
    {
        final GameState state = getInstance();
        // JSONObject.quote escapes the name. The sign is taken over this exact string, so any
        // change to spacing or key order here changes the sign too.
        final String data = "{\"name\":" + JSONObject.quote(state.userName) + ",\"score\":"
                + state.rankScore + ",\"head\":" + state.mainDriverId + "}";
        final HashMap params = new HashMap();
        params.put("data", data);
        params.put("sign", md5(data));
        new RankPostTask(GameUtils.getContext().getString(R.string.rank_server_url), handler)
                .startRequest(params);
    }
    
    private static String md5(String text)
    {
        final StringBuilder sb = new StringBuilder();
        try
        {
            // The mask turns the byte -1 into "ff", so each byte gives two lowercase hex digits,
            // 32 in all for MD5.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        catch (Exception e)
        {
            // On failure, the hex built so far is returned; it is an empty string if the digest
            // never ran.
            e.printStackTrace();
        }
        return sb.toString();
    }
    
    /**
     * Reads the rank server's reply into rankList (TextSlot rows: width the place, text the name,
     * offsetY the score, offsetX the head) and rankPosition. Returns the list, or null when the
     * reply is not one (an empty reply is a failed upload); both fields are then left as they were.
     */
    public final Object parseTopRank(String reply)
    {
        try
        {
            // A malformed reply, or "", throws JSONException and ends here with null.
            final JSONObject top = new JSONObject(reply);
            final JSONArray list = top.getJSONArray("list");
            final ArrayList rows = new ArrayList();
            for (int i = 0; i < list.length(); i++)
            {
                final JSONObject row = list.getJSONObject(i);
                final TextSlot slot = new TextSlot(this);
                slot.width = row.getInt("rank");
                slot.text = row.getString("name");
                slot.offsetY = row.getInt("score");
                slot.offsetX = row.getInt("head");
                rows.add(slot);
            }
            // rankPosition and rankList are set only after every row has parsed, so a bad row
            // leaves both as they were.
            rankPosition = top.getInt("position");
            rankList = rows;
            // Commits the name and place, along with anything else pending.
            saveRankInfo();
            return rankList;
        }
        catch (JSONException e)
        {
            return null;
        }
    }
    
    /**
     * The list below the upload threshold, when no server is asked: the player's own row is the
     * only one this device holds, so it stands first. The same list serves the rank button (false)
     * and the race result (true).
     */
    public final void generateRankList(boolean inGame)
    {
        final TextSlot slot = new TextSlot(this);
        slot.width = 1;
        slot.text = userName;
        slot.offsetY = rankScore;
        slot.offsetX = mainDriverId;
        rankList = new ArrayList();
        rankList.add(slot);
        // Alone on the list, the player is always first.
        rankPosition = slot.width;
        saveRankInfo();
    }
}
