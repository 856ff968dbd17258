/*
 * A singleton, built on first use, that reads every record of the achievement data table through
 * XDReader. It creates one Achievement for each record counted in the table header.
 */
package com.raldador.tar.data;

import java.util.ArrayList;

public final class AchievementConfig {
	
	public static AchievementConfig instance = null;

    public ArrayList<Achievement> achievements = null;

    /**
     * If the table cannot be opened, the list stays null and getCount reports 0.
     */
    private AchievementConfig() {
		XDReader xdReader = XDReader
				.open("data/achievement_data.xd");
		if (xdReader != null) {
			int count = xdReader.getCount();
			achievements = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				Achievement achievement = new Achievement(
						xdReader);
				achievements.add(achievement);
			}
			xdReader.close();
		}
    }
    
    public static AchievementConfig getInstance() {
    	if (instance == null) {
    		instance = new AchievementConfig();
    	}
    	return instance;
    }
    

    public final int getCount() {
        return achievements == null ? 0 : achievements.size();
    }

    /**
     * Returns the index of the last record in file order plus one, e.g. a last index of 41 gives
     * 42. It needs at least one loaded record.
     */
    public final int getNextId() {
        Achievement achievement = (Achievement) achievements.get(getCount() - 1);
        return achievement.index + 1;
    }
}
