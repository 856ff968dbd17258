/*
 * Builds one level's AI configuration from key=value text lines. The lines come from a per-level
 * file when one can be read, and otherwise from the built-in table in this class. loadLevel picks
 * the line source, creates a loader holding default AiSettings and a null NPC array, then passes
 * each line in order to parseLine, which writes into that loader's settings and NPC array. NPC
 * entries index into the array created by the npcAIMapping line, so that line must come before any
 * npcAI_ line. The static presets supply base values for NPC entries that give a tier letter
 * instead of numbers.
 */
package com.raldador.tar.ai2;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Holds one parsed level. An instance made directly with the implicit constructor has both fields
 * null until loadLevel fills them.
 */
public final class AiLevelLoader
{
    /** 默认NPC属性预设 */
    public static final NpcAiParams presetDefault = new NpcAiParams(0.9F, 15.0F, 0.0F, (byte) 0);
    /** B类NPC属性预设 */
    public static final NpcAiParams presetB = new NpcAiParams(1.0F, 10.0F, 2.0F, (byte) 0);
    /** A类NPC属性预设 */
    public static final NpcAiParams presetA = new NpcAiParams(1.1F, 15.0F, 6.7F, (byte) 0);
    /** S类NPC属性预设 */
    public static final NpcAiParams presetS = new NpcAiParams(1.2F, 20.0F, 10.0F, (byte) 0);

    /**
     * Differs from the settings loadLevel starts from: playerAttackedByNpc is 2,
     * roadItemPercentage is 0.5, and there are three item-type weights summing to 1.0 (0.5 + 0.3 +
     * 0.2).
     */
    public static final AiSettings defaultSettings = new AiSettings(new float[]{0.5F, 0.3F, 0.2F}, (byte) 0);

    /**
     * Starts from the AiSettings(byte) defaults in loadLevel. Each gameAI_ line overwrites one
     * field, and the last occurrence of a key wins.
     */
    private AiSettings settings;
    /**
     * Stays null until a gameAI_npcAIMapping line allocates it. Slots not filled by an npcAI_ line
     * stay null, and a later mapping line replaces the whole array, dropping entries parsed before
     * it.
     */
    private NpcAiParams[] npcParams;

    /**
     * Returns the loader's own settings object rather than a copy, so a caller's changes are
     * visible through this loader.
     */
    public final AiSettings getSettings()
    {
        return settings;
    }

    /**
     * Returns the internal array itself. It is null when no npcAIMapping line was parsed and may
     * contain null slots.
     */
    public final NpcAiParams[] getNpcParams()
    {
        return npcParams;
    }

    /**
     * 加载关卡
     */
    public static AiLevelLoader loadLevel(int level) {
        // level is zero-based: level 0 maps to the file level1.txt and to builtinLevels[0].
        // Callers should pass level >= 0, because the table check below bounds only the upper end.
        // Returns null when there is neither a readable file nor a table entry.
        String[] lines = null;
        try
        {
            // The path is GameUtils' speed directory followed by level<N>.txt with N = level + 1,
            // so level 4 reads level5.txt. Any exception here, such as a missing file, is
            // swallowed and leaves lines null.
            lines = GameUtils.readLines(new FileInputStream(GameUtils.getSpeedDirectory() + "level" + (level + 1) + ".txt"));
        }
        catch (Exception ignored)
        {
            // no level file: fall back to the built-in configuration below
        }
        // A readable file replaces the built-in entry entirely; the two are not merged. Keys
        // missing from the file therefore keep AiSettings defaults, not built-in values.
        if ((lines == null) && (level < builtinLevels.length)) {
            lines = builtinLevels[level];
        }
        if (lines != null) {
            AiLevelLoader result = new AiLevelLoader();
            // Starts from the package constructor's defaults: gasDurationOnPick -1.0, npcCount -1,
            // no road curve profile and no item-type weights. These stay when no line sets them.
            result.settings = new AiSettings((byte) 0);
            result.npcParams = null;
            // Lines are applied strictly in order. A key that appears twice keeps the later value,
            // and NPC lines rely on an earlier mapping line.
            for (int i = 0; i < lines.length; i++) {
                // A line that fails to parse is reported inside parseLine and does not stop the
                // loop, so the remaining lines are still applied.
                parseLine(lines[i], result);
            }
            return result;
        }

        return null;
    }

    /**
     * Applies one line to loader. Empty lines and lines beginning with // are skipped. Otherwise
     * the text before the first '=' selects the target: gameAI_ keys match case-insensitively, but
     * the npcAI_ prefix is case-sensitive. A key that matches nothing is ignored. Any exception (a
     * bad number, a missing field, no NPC array) is caught at the end, and assignments already
     * made from the same line stay in place.
     */
    private static void parseLine(String line, AiLevelLoader loader) {
        try {
            if ((line.length() > 0) && (!line.startsWith("//"))) {
                // Only properties[1] is read, so text after a second '=' is dropped. A line such
                // as key= yields no second element and throws, which the catch reports.
                String[] properties = line.split("=");
                if (properties[0].equalsIgnoreCase("gameAI_playerAttackedByNPC")) {
                    loader.settings.playerAttackedByNpc = Integer.parseInt(properties[1]);
                } else if (properties[0].equalsIgnoreCase("gameAI_playerGasDurationOnPick")) {
                    loader.settings.gasDurationOnPick = Float.parseFloat(properties[1]);
                } else if (properties[0].equalsIgnoreCase("gameAI_roadCurveProfile")) {
                    // The value is a semicolon-separated list of triples: "1,2,3;4,5,6" yields two
                    // float[3] entries. Fields past the third are ignored, and fewer than three
                    // throw. The list is assigned before the loop, so a failing triple leaves the
                    // ones before it, and a second curve line replaces the first list.
                    String[] curves = properties[1].split(";");
                    loader.settings.roadCurveProfile = new ArrayList();
                    for (int i = 0; i < curves.length; i++) {
                        String[] curve = curves[i].split(",");
                        float d1 = Float.parseFloat(curve[0]);
                        float d2 = Float.parseFloat(curve[1]);
                        float d3 = Float.parseFloat(curve[2]);
                        loader.settings.roadCurveProfile.add(new float[] { d1, d2, d3 });
                    }
                } else if (properties[0].equalsIgnoreCase("gameAI_roadItemPercentage")) {
                    loader.settings.roadItemPercentage = Float.parseFloat(properties[1]);
                } else if (properties[0].equalsIgnoreCase("gameAI_roadItemTypePercentage")) {
                    // The array length follows the count of comma-separated values, so 0.4,0.4,0.2
                    // gives three weights. The values are stored as given, in order.
                    String[] types = properties[1].split(",");
                    loader.settings.roadItemTypePercentage = new float[types.length];
                    for (int i = 0; i < types.length; i++) {
                        loader.settings.roadItemTypePercentage[i] = Float.parseFloat(types[i]);
                    }
                } else if (properties[0].equalsIgnoreCase("gameAI_npcCount")) {
                    loader.settings.npcCount = Integer.parseInt(properties[1]);
                } else if (properties[0].equalsIgnoreCase("gameAI_npcAIMapping")) {
                    // The value is mapping,size: "1,5" sets npcAiMapping to 1 and creates a
                    // five-slot npcParams array. This replaces any array built by an earlier
                    // mapping line, so the NPC lines must follow it.
                    String[] mapping = properties[1].split(",");
                    loader.settings.npcAiMapping = Integer.parseInt(mapping[0]);
                    int n = Integer.parseInt(mapping[1]);
                    loader.npcParams = new NpcAiParams[n];
                } else if (properties[0].startsWith("npcAI_")) {
                    // The digits after the six-character prefix npcAI_ are a one-based slot
                    // number, so npcAI_1 writes slot 0. A slot at or past the array length, or no
                    // array yet, throws and is reported by the catch.
                    int n = Integer.parseInt(properties[0].substring(6)) - 1;
                    // The part before the first '#' is the base definition. Each later '#' section
                    // is a modifier applied to the same slot, left to right.
                    String[] values = properties[1].split("#");
                    String[] preset = values[0].split(",");
                    // The base form is chosen by its comma-separated field count: 2 for a type
                    // plus tier letter, 5 or 8 for explicit values, and 9 for a boss whose first
                    // field is the word boss. Any other count assigns nothing, leaving the slot as
                    // it was.
                    if (preset.length == 2) {
                        int type = Integer.parseInt(preset[0]);
                        String levelStr = preset[1];
                        NpcAiParams defaultParams;
                        if (levelStr.equalsIgnoreCase("S"))
                            defaultParams = presetS;
                        else if (levelStr.equalsIgnoreCase("A"))
                            defaultParams = presetA;
                        else if (levelStr.equalsIgnoreCase("B"))
                            defaultParams = presetB;
                        else {
                            defaultParams = presetDefault;
                        }
                        // A fresh instance is built from the preset's values, so modifiers on this
                        // NPC leave the shared preset unchanged. For example, "2,B" gives npcType
                        // 2, spawnRate 1.0, distance 10.0, offset 2.0, enabled true, speedFactor
                        // 1.2, rangeFactor 3.0 and scaleFactor 1.0.
                        loader.npcParams[n] = new NpcAiParams(type, defaultParams.spawnRate, defaultParams.distance, defaultParams.offset, defaultParams.enabled, defaultParams.speedFactor, defaultParams.rangeFactor, defaultParams.scaleFactor, (byte) 0);
                    } else if (preset.length == 5) {
                        NpcAiParams params = new NpcAiParams();
                        params.npcType = Integer.parseInt(preset[0]);
                        params.spawnRate = Float.parseFloat(preset[1]);
                        params.distance = Float.parseFloat(preset[2]);
                        params.offset = Float.parseFloat(preset[3]);
                        params.enabled = Boolean.parseBoolean(preset[4]);
                        loader.npcParams[n] = params;
                    } else if (preset.length == 8) {
                        NpcAiParams params = new NpcAiParams();
                        params.npcType = Integer.parseInt(preset[0]);
                        params.spawnRate = Float.parseFloat(preset[1]);
                        params.distance = Float.parseFloat(preset[2]);
                        params.offset = Float.parseFloat(preset[3]);
                        params.enabled = Boolean.parseBoolean(preset[4]);
                        params.speedFactor = Float.parseFloat(preset[5]);
                        params.rangeFactor = Float.parseFloat(preset[6]);
                        params.scaleFactor = Float.parseFloat(preset[7]);
                        loader.npcParams[n] = params;
                    } else if ((preset.length == 9) && (preset[0].equals("boss"))) {
                        BossAi params = new BossAi((byte) 0);
                        params.npcType = Integer.parseInt(preset[1]);
                        params.spawnRate = Float.parseFloat(preset[2]);
                        params.distance = Float.parseFloat(preset[3]);
                        params.offset = Float.parseFloat(preset[4]);
                        params.enabled = Boolean.parseBoolean(preset[5]);
                        params.speedFactor = Float.parseFloat(preset[6]);
                        params.rangeFactor = Float.parseFloat(preset[7]);
                        params.scaleFactor = Float.parseFloat(preset[8]);
                        loader.npcParams[n] = params;
                    }
                    // Each modifier is a comma list whose first field is a code: 1 shield, 2
                    // chase, 3 dodge, 4 boost, 5 flee, 6 shoot, 7 summon. Single-field sections
                    // are skipped and unknown codes are ignored. A modifier on a slot with no base
                    // definition throws and is reported, and a repeated code overwrites the
                    // earlier values.
                    for (int j = 1; j < values.length; j++) {
                        String[] paramSets = values[j].split(",");
                        if (paramSets.length > 1)
                        {
                            // Code 1 sets hasShield only when its second field is exactly 1. Any
                            // other number leaves hasShield as it was, so "#1,0" does not clear a
                            // shield.
                            if (Integer.parseInt(paramSets[0]) == 1) {
                                if (Integer.parseInt(paramSets[1]) == 1)
                                    loader.npcParams[n].hasShield = true;
                            } else {
                                float a;
                                float b;
                                float c;
                                float d;
                                // All values are parsed before any field is written, so a bad
                                // number leaves this group untouched. Codes 2, 4 and 5 each read
                                // four floats into their group in the order shown. For example,
                                // "4,-50,0.9,-100,1.3" sets boostSpeed -50, boostDistance 0.9,
                                // boostDuration -100 and boostRange 1.3.
                                if (Integer.parseInt(paramSets[0]) == 2) {
                                    NpcAiParams param = loader.npcParams[n];
                                    a = Float.parseFloat(paramSets[1]);
                                    b = Float.parseFloat(paramSets[2]);
                                    c = Float.parseFloat(paramSets[3]);
                                    d = Float.parseFloat(paramSets[4]);
                                    param.chaseEnabled = true;
                                    param.chaseSpeed = a;
                                    param.chaseDistance = b;
                                    param.chaseDelay = c;
                                    param.chaseRange = d;
                                } else if (Integer.parseInt(paramSets[0]) == 3) {
                                    NpcAiParams param = loader.npcParams[n];
                                    a = Float.parseFloat(paramSets[1]);
                                    int i = Integer.parseInt(paramSets[2]);
                                    b = Float.parseFloat(paramSets[3]);
                                    param.dodgeEnabled = true;
                                    param.dodgeChance = a;
                                    param.dodgeCount = i;
                                    param.dodgeDuration = b;
                                } else if (Integer.parseInt(paramSets[0]) == 4) {
                                    NpcAiParams param = loader.npcParams[n];
                                    a = Float.parseFloat(paramSets[1]);
                                    b = Float.parseFloat(paramSets[2]);
                                    c = Float.parseFloat(paramSets[3]);
                                    d = Float.parseFloat(paramSets[4]);
                                    param.boostEnabled = true;
                                    param.boostSpeed = a;
                                    param.boostDistance = b;
                                    param.boostDuration = c;
                                    param.boostRange = d;
                                } else if (Integer.parseInt(paramSets[0]) == 5) {
                                    NpcAiParams param = loader.npcParams[n];
                                    a = Float.parseFloat(paramSets[1]);
                                    b = Float.parseFloat(paramSets[2]);
                                    c = Float.parseFloat(paramSets[3]);
                                    d = Float.parseFloat(paramSets[4]);
                                    param.fleeEnabled = true;
                                    param.fleeSpeed = a;
                                    param.fleeDistance = b;
                                    param.fleeDuration = c;
                                    param.fleeRange = d;
                                } else if (Integer.parseInt(paramSets[0]) == 6) {
                                    NpcAiParams param = loader.npcParams[n];
                                    a = Float.parseFloat(paramSets[1]);
                                    b = Float.parseFloat(paramSets[2]);
                                    c = Float.parseFloat(paramSets[3]);
                                    param.shootEnabled = true;
                                    param.shootRate = a;
                                    param.shootDistance = b;
                                    param.shootScale = c;
                                } else if (Integer.parseInt(paramSets[0]) == 7) {
                                    NpcAiParams param = loader.npcParams[n];
                                    a = Float.parseFloat(paramSets[1]);
                                    b = Float.parseFloat(paramSets[2]);
                                    int i = Integer.parseInt(paramSets[3]);
                                    param.summonEnabled = true;
                                    param.summonRate = a;
                                    param.summonRange = b;
                                    param.summonCount = i;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The stack trace goes to standard error and the exception does not propagate.
            // loadLevel still returns a loader for a level that contains bad lines.
            e.printStackTrace();
        }
    }

    /** 内置关卡配置数据 */
    private static final String[][] builtinLevels = {
            {
                    "gameAI_playerAttackedByNPC=0",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.4,0.4,0.2",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=2,0.9,15.0,0.0,true,1.3,3.0,0.0#4,-50,0.9,-100,1.3#5,2500,1.1,2300,0.9",
                    "npcAI_2=3,0.8,15.0,10.0,true,1.2,2.0,0.0#4,100,0.8,-100,1.2#6,5,0.9,1.1",
                    "npcAI_3=4,0.7,15.0,5.0,true,1.1,1.0,0.0#4,100,0.7,-100,1.2#5,3000,0.9,2000,0.8",
                    "npcAI_4=5,0.7,15.0,5.0,true,1.1,2.0,0.0#4,200,0.7,-100,1.2#5,3000,1.0,2800,0.75",
                    "npcAI_5=6,0.7,15.0,5.0,true,1.1,2.0,0.0#4,200,0.7,0,1.2#5,3000,0.8,2500,0.7"
            },
            {
                    "gameAI_playerAttackedByNPC=0",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.3,0.3,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=2,0.875,15.0,5.0,true,1.3,3.0,0.0#4,-50,0.9,-100,1.3#5,3000,1.2,1300,1.1",
                    "npcAI_2=2,B#4,100,0.8,-100,1.2#6,5,0.9,1.2",
                    "npcAI_3=3,0.9,15.0,3.0,true,1.1,1.0,0.0#4,100,0.75,-100,1.2",
                    "npcAI_4=4,0.95,20.0,0.0,true,1.1,2.0,0.0#4,150,0.75,-100,1.2#5,2000,1.05,1000,0.9",
                    "npcAI_5=3,0.9,20.0,0.0,true,1.2,2.0,0.0#4,150,0.8,-100,1.2#5,2000,1.1,1500,1.0"
            },
            {
                    "gameAI_playerAttackedByNPC=0",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=1.0,0.0,0.0",
                    "gameAI_npcCount=1",
                    "gameAI_npcAIMapping=1,1",
                    "npcAI_1=3,1.0,0,0,false#1,1"
            },
            {
                    "gameAI_playerAttackedByNPC=1",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.3,0.3,0.4",
                    "gameAI_npcCount=4",
                    "gameAI_npcAIMapping=1,4",
                    "npcAI_1=1,B#4,-50,0.9,-100,1.3#5,3000,1.2,1500,0.9",
                    "npcAI_2=2,B#4,100,0.8,-100,1.2#6,5,0.9,1.1",
                    "npcAI_3=3,0.88,15.0,5.0,true,1.1,1.0,0.0#4,100,0.7,-100,1.2",
                    "npcAI_4=4,0.95,20.0,0.0,true,1.1,2.0,0.0#4,200,0.7,-100,1.2#5,2000,1.0,1500,0.75"
            },
            {
                    "gameAI_playerAttackedByNPC=2",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.3,0.3,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=1,0.88,15.0,5.0,true,1.3,3.0,0.0#4,-50,0.9,-100,1.3#5,3000,1.2,1500,0.9",
                    "npcAI_2=2,0.83,20.0,0.0,true,1.2,2.0,0.0#4,100,0.8,-100,1.2#6,5,0.9,1.1",
                    "npcAI_3=3,B#4,100,0.7,-100,1.2",
                    "npcAI_4=4,0.88,15.0,5.0,true,1.1,2.0,0.0#4,200,0.7,-100,1.2#5,2000,1.0,1500,0.75",
                    "npcAI_5=5,0.95,20.0,0.0,true,1.1,2.0,0.0#4,200,0.7,0,1.2#5,3000,1.1,1200,0.7"
            },
            {
                    "gameAI_playerAttackedByNPC=2",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.2,0.4,0.4",
                    "gameAI_npcCount=6",
                    "gameAI_npcAIMapping=1,6",
                    "npcAI_1=1,A",
                    "npcAI_2=2,C",
                    "npcAI_3=2,B",
                    "npcAI_4=2,1.02,10.0,2.0,true",
                    "npcAI_5=3,0.92,15.0,5.0,true",
                    "npcAI_6=3,0.97,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=0",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=1.0,0.0,0.0",
                    "gameAI_npcCount=1",
                    "gameAI_npcAIMapping=1,1",
                    "npcAI_1=3,1.0,0,0,false#1,1"
            },
            {
                    "gameAI_playerAttackedByNPC=3",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.3,0.3,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=2,1.06,15.0,5.0,true",
                    "npcAI_2=2,A",
                    "npcAI_3=3,B",
                    "npcAI_4=3,B",
                    "npcAI_5=3,A"
            },
            {
                    "gameAI_playerAttackedByNPC=4",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.3,0.3,0.4",
                    "gameAI_npcCount=6",
                    "gameAI_npcAIMapping=1,6",
                    "npcAI_1=2,A",
                    "npcAI_2=2,1.15,20.0,5.0,true",
                    "npcAI_3=2,1.06,15.0,6.7,true",
                    "npcAI_4=3,C",
                    "npcAI_5=3,1.02,15.0,4.0,true",
                    "npcAI_6=4,1.03,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=4",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.3,0.3,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=2,B",
                    "npcAI_2=3,B",
                    "npcAI_3=3,B",
                    "npcAI_4=4,1.08,5.0,0.0,true",
                    "npcAI_5=4,1.06,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=0",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=1.0,0.0,0.0",
                    "gameAI_npcCount=1",
                    "gameAI_npcAIMapping=1,1",
                    "npcAI_1=4,1.0,0,0,false#1,1"
            },
            {
                    "gameAI_playerAttackedByNPC=3",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.2,0.4,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=2,C",
                    "npcAI_2=3,B",
                    "npcAI_3=3,A",
                    "npcAI_4=4,A",
                    "npcAI_5=4,1.05,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=4",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.0,0.5,0.5",
                    "gameAI_npcCount=7",
                    "gameAI_npcAIMapping=1,7",
                    "npcAI_1=2,C",
                    "npcAI_2=3,B",
                    "npcAI_3=3,B",
                    "npcAI_4=3,A",
                    "npcAI_5=4,B",
                    "npcAI_6=4,1.05,15.0,4.0,true",
                    "npcAI_7=5,0.97,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=3",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.2,0.4,0.4",
                    "gameAI_npcCount=6",
                    "gameAI_npcAIMapping=1,6",
                    "npcAI_1=3,C",
                    "npcAI_2=3,B",
                    "npcAI_3=4,B",
                    "npcAI_4=4,1.03,15.0,5.0,true",
                    "npcAI_5=5,B",
                    "npcAI_6=5,1.02,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=4",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.2,0.4,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=3,C",
                    "npcAI_2=4,B",
                    "npcAI_3=4,B",
                    "npcAI_4=5,B",
                    "npcAI_5=6,0.87,15.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=3",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.2,0.4,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=4,B",
                    "npcAI_2=4,1.05,15.0,2.0,true",
                    "npcAI_3=5,1.0,15.0,2.0,true",
                    "npcAI_4=5,0.98,20.0,0.0,true",
                    "npcAI_5=6,0.88,18.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=4",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.2,0.4,0.4",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=4,B",
                    "npcAI_2=5,B",
                    "npcAI_3=6,1.05,5.0,0.0,true",
                    "npcAI_4=5,B",
                    "npcAI_5=6,1.02,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=0",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.0,0.0,0.0",
                    "gameAI_npcCount=1",
                    "gameAI_npcAIMapping=1,1",
                    "npcAI_1=6,1.0,0,0,false#1,1"
            },
            {
                    "gameAI_playerAttackedByNPC=4",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.0,0.0,0.0",
                    "gameAI_npcCount=6",
                    "gameAI_npcAIMapping=1,6",
                    "npcAI_1=5,B",
                    "npcAI_2=5,B",
                    "npcAI_3=5,A",
                    "npcAI_4=6,B",
                    "npcAI_5=6,1.15,10.0,0.0,true",
                    "npcAI_6=6,1.12,20.0,0.0,true"
            },
            {
                    "gameAI_playerAttackedByNPC=3",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.0,0.0,0.0",
                    "gameAI_npcCount=5",
                    "gameAI_npcAIMapping=1,5",
                    "npcAI_1=4,1.34,20.0,5.0,true",
                    "npcAI_2=5,1.27,17.0,3.0,true",
                    "npcAI_3=6,1.10,18.0,0.0,true",
                    "npcAI_4=6,1.12,25.0,10.0,true",
                    "npcAI_5=6,1.14,30.0,15.0,true"
            }
    };

    /**
     * Same key=value format as the built-in table but with no NPCs. Its npcCount is 0, and the 0,0
     * mapping would produce an empty npcParams array. It also sets gasDurationOnPick to 1.0
     * instead of leaving the -1.0 default.
     */
    private static final String[][] fallbackLevel = {
            {
                    "gameAI_playerAttackedByNPC=0",
                    "gameAI_playerGasDurationOnPick=1.0",
                    "gameAI_roadItemPercentage=0.0",
                    "gameAI_roadItemTypePercentage=0.4,0.4,0.2",
                    "gameAI_npcCount=0",
                    "gameAI_npcAIMapping=0,0"
            }
    };
}
